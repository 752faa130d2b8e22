// Stand-in for com.stfalcon.chatkit.messages.MessageHolders (ChatKit), which no registry serves: the registered
// content types of a message list, each with an incoming and an outgoing row (holder class, its payload and
// layout) and the checker that says which type a message is; rows are built by reflection from the holder's
// (View, Object payload) constructor, or its (View) one.
package com.stfalcon.chatkit.messages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.models.IMessage;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class MessageHolders {
    private final List<ContentTypeConfig> mContentTypes = new ArrayList<>();
    private ContentChecker mContentChecker;

    public MessageHolders registerContentType(byte type,
                                              Class<? extends BaseMessageViewHolder> incomingHolder,
                                              Object incomingPayload, int incomingLayout,
                                              Class<? extends BaseMessageViewHolder> outcomingHolder,
                                              Object outcomingPayload, int outcomingLayout,
                                              ContentChecker contentChecker) {
        if (type == 0) {
            throw new IllegalArgumentException("content type must not be 0");
        }
        mContentTypes.add(new ContentTypeConfig(type,
                new HolderConfig(incomingHolder, incomingLayout, incomingPayload),
                new HolderConfig(outcomingHolder, outcomingLayout, outcomingPayload)));
        mContentChecker = contentChecker;
        return this;
    }

    /** The view type of a message row: its content type, negative for incoming rows. */
    @SuppressWarnings("unchecked")
    int getViewType(IMessage message, boolean outcoming) {
        for (ContentTypeConfig config : mContentTypes) {
            if (mContentChecker.hasContentFor(message, config.mType)) {
                return outcoming ? config.mType : -config.mType;
            }
        }
        // This stub throws here, where the library's MessageHolders falls back to its built-in
        // text or image row.
        throw new IllegalStateException("No content type registered for message " + message.getId());
    }

    RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        for (ContentTypeConfig config : mContentTypes) {
            if (Math.abs(viewType) == config.mType) {
                return (viewType > 0 ? config.mOutcoming : config.mIncoming).create(parent);
            }
        }
        throw new IllegalArgumentException("Unknown view type " + viewType);
    }

    public interface ContentChecker<MESSAGE extends IMessage> {
        boolean hasContentFor(MESSAGE message, byte type);
    }

    /** The row of one message. */
    public abstract static class BaseMessageViewHolder<MESSAGE extends IMessage> extends RecyclerView.ViewHolder {
        public BaseMessageViewHolder(View itemView) {
            super(itemView);
        }

        public BaseMessageViewHolder(View itemView, Object payload) {
            // This stub drops the payload; the library's holder keeps it in a protected payload
            // field for subclasses.
            super(itemView);
        }

        public abstract void onBind(MESSAGE message);
    }

    private static class ContentTypeConfig {
        final byte mType;
        final HolderConfig mIncoming;
        final HolderConfig mOutcoming;

        ContentTypeConfig(byte type, HolderConfig incoming, HolderConfig outcoming) {
            mType = type;
            mIncoming = incoming;
            mOutcoming = outcoming;
        }
    }

    private static class HolderConfig {
        final Class<? extends BaseMessageViewHolder> mHolder;
        final int mLayout;
        final Object mPayload;

        HolderConfig(Class<? extends BaseMessageViewHolder> holder, int layout, Object payload) {
            mHolder = holder;
            mLayout = layout;
            mPayload = payload;
        }

        RecyclerView.ViewHolder create(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(mLayout, parent, false);
            try {
                if (mPayload != null) {
                    try {
                        Constructor<? extends BaseMessageViewHolder> withPayload =
                                mHolder.getDeclaredConstructor(View.class, Object.class);
                        withPayload.setAccessible(true);
                        return withPayload.newInstance(view, mPayload);
                    } catch (NoSuchMethodException ignored) {
                        // falls back to the (View) constructor
                    }
                }
                Constructor<? extends BaseMessageViewHolder> plain = mHolder.getDeclaredConstructor(View.class);
                plain.setAccessible(true);
                return plain.newInstance(view);
            } catch (Exception e) {
                throw new IllegalStateException("Cannot create holder " + mHolder.getName(), e);
            }
        }
    }
}
