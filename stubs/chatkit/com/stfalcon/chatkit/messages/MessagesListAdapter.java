// Stand-in for com.stfalcon.chatkit.messages.MessagesListAdapter (ChatKit), which no registry serves: the rows of
// a reversed message list (position 0 is the newest message, at the bottom), with a date header above the
// first message of each day; a message is outgoing when its user's id is the sender id.
package com.stfalcon.chatkit.messages;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MessagesListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_DATE_HEADER = 0;

    private final String mSenderId;
    private final MessageHolders mHolders;
    /** Messages and Date headers, newest first. */
    private final List<Object> mItems = new ArrayList<>();
    private LinearLayoutManager mLayoutManager;
    private OnLoadMoreListener mLoadMoreListener;
    private DateFormatter.Formatter mDateHeadersFormatter;

    /** The image loader of ChatKit's own rows; the app's rows load their images themselves. */
    public MessagesListAdapter(String senderId, MessageHolders holders, Object imageLoader) {
        mSenderId = senderId;
        mHolders = holders;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        mLoadMoreListener = loadMoreListener;
    }

    public void setDateHeadersFormatter(DateFormatter.Formatter formatter) {
        mDateHeadersFormatter = formatter;
    }

    void setLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    public LinearLayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    /** Adds a newer message at the bottom, after a date header when it starts a new day. */
    public void addToStart(MESSAGE message, boolean scroll) {
        boolean newDay = mItems.isEmpty() || !(mItems.get(0) instanceof IMessage)
                || !DateFormatter.isSameDay(((IMessage) mItems.get(0)).getCreatedAt(), message.getCreatedAt());
        if (newDay) {
            mItems.add(0, message.getCreatedAt());
        }
        mItems.add(0, message);
        notifyItemRangeInserted(0, newDay ? 2 : 1);
        if (scroll && mLayoutManager != null) {
            mLayoutManager.scrollToPosition(0);
        }
    }

    /** Adds older messages at the top; they come newest first unless reverse is set. */
    public void addToEnd(List<MESSAGE> messages, boolean reverse) {
        if (messages.isEmpty()) {
            return;
        }
        if (reverse) {
            Collections.reverse(messages);
        }
        int last = mItems.size() - 1;
        if (last >= 0 && mItems.get(last) instanceof Date
                && DateFormatter.isSameDay((Date) mItems.get(last), messages.get(0).getCreatedAt())) {
            // the older messages go on the same day: its header moves above them
            mItems.remove(last);
            notifyItemRemoved(last);
        }
        int oldSize = mItems.size();
        for (int i = 0; i < messages.size(); i++) {
            MESSAGE message = messages.get(i);
            mItems.add(message);
            if (i == messages.size() - 1
                    || !DateFormatter.isSameDay(message.getCreatedAt(), messages.get(i + 1).getCreatedAt())) {
                mItems.add(message.getCreatedAt());
            }
        }
        notifyItemRangeInserted(oldSize, mItems.size() - oldSize);
    }

    /** Replaces the message with the same id. */
    public void update(MESSAGE message) {
        int position = getMessagePosition(message.getId());
        if (position >= 0) {
            mItems.set(position, message);
            notifyItemChanged(position);
        }
    }

    /** Removes the message with the same id, and its date header when no message of that day is left. */
    public void delete(MESSAGE message) {
        int position = getMessagePosition(message.getId());
        if (position < 0) {
            return;
        }
        mItems.remove(position);
        notifyItemRemoved(position);
        // a header stays only when a message of its day is right below it
        if (position < mItems.size() && mItems.get(position) instanceof Date
                && (position == 0 || mItems.get(position - 1) instanceof Date)) {
            mItems.remove(position);
            notifyItemRemoved(position);
        }
    }

    private int getMessagePosition(String id) {
        for (int i = 0; i < mItems.size(); i++) {
            Object item = mItems.get(i);
            if (item instanceof IMessage && ((IMessage) item).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    int getMessagesCount() {
        int count = 0;
        for (Object item : mItems) {
            if (item instanceof IMessage) {
                count++;
            }
        }
        return count;
    }

    void onLoadMore(int page) {
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(page, getMessagesCount());
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = mItems.get(position);
        if (item instanceof Date) {
            return VIEW_TYPE_DATE_HEADER;
        }
        IMessage message = (IMessage) item;
        boolean outcoming = message.getUser() != null && mSenderId != null
                && mSenderId.equals(message.getUser().getId());
        return mHolders.getViewType(message, outcoming);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_DATE_HEADER) {
            // A date header here is a plain centred TextView built in code, while ChatKit inflates
            // its own date-header layout styled by the list's attributes.
            TextView header = new TextView(parent.getContext());
            header.setGravity(Gravity.CENTER);
            header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            header.setAlpha(0.7f);
            int padding = (int) (8 * parent.getResources().getDisplayMetrics().density);
            header.setPadding(padding, padding, padding, padding);
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return mHolders.createHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = mItems.get(position);
        if (item instanceof Date) {
            Date date = (Date) item;
            ((TextView) holder.itemView).setText(mDateHeadersFormatter != null
                    ? mDateHeadersFormatter.format(date)
                    : DateFormatter.format(date, DateFormatter.Template.STRING_DAY_MONTH_YEAR));
        } else {
            ((MessageHolders.BaseMessageViewHolder<MESSAGE>) holder).onBind((MESSAGE) item);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page, int totalItemsCount);
    }

    /**
     * No method in this stub takes this listener, so selection mode is not available, unlike
     * ChatKit's adapter, which turns it on through enableSelectionMode.
     */
    public interface SelectionListener {
        void onSelectionChanged(int count);
    }

    public interface Formatter<MESSAGE> {
        String format(MESSAGE message);
    }
}
