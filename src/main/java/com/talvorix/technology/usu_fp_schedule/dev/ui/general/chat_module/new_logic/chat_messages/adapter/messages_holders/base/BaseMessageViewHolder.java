/*
 * Binds the parts that every chat message row shares: bubble tap and long press, sender name and
 * avatar by chat type, text, send time, the sent or read icon and the selection highlight. init
 * looks up all views by id in both constructors. The bind steps cope with views the layout lacks
 * by null checks or caught exceptions. onBind records the message in item and registers a state
 * listener on it. That listener redraws the status and selection only while this holder still
 * shows that message. The tap listener comes from the constructor payload.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.messages_holders.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.abdularis.civ.AvatarImageView;
import com.stfalcon.chatkit.commons.models.IUser;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.utils.DateFormatter;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.IChatMessageListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model.IGroupChatMessage;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model.IStateMessage;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model.MessageStatus;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.images_utils.GlideUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseMessageViewHolder<MESSAGE extends IGroupChatMessage> extends MessageHolders.BaseMessageViewHolder<MESSAGE> {

    /**
     * Static and shared by every instance, unlike the per-class logger of
     * BaseFilesMessageViewHolder.
     */
    static Logger LOG = LoggerFactory.getLogger(BaseMessageViewHolder.class);

    protected ViewGroup messageBackground, bubble;
    protected TextView text, senderName, messageTime;
    protected AvatarImageView messageUserAvatar;
    protected AppCompatImageView messageStatus;

    /**
     * Set only by the payload constructor; it stays null when the holder is built from a view
     * alone.
     */
    protected IChatMessageListener listener;

    /**
     * The message currently bound, compared in the state callback to detect that the holder was
     * reused.
     */
    protected MESSAGE item;


    public BaseMessageViewHolder(View itemView) {
        super(itemView);
        init(itemView);
    }

    public BaseMessageViewHolder(View itemView, Object payload) {
        super(itemView, payload);
        init(itemView);
        try {
            // A payload that is not an IChatMessageListener throws ClassCastException, which is
            // logged and leaves listener null. A null payload simply gives null.
            listener = (IChatMessageListener) payload;
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    @Override
    public void onBind(MESSAGE message) {
        // Set before anything else, because the state callback below and the subclass adapter
        // setup read item.
        item = message;

        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the message captured by this bind; listener itself is read at tap time.
                listener.onItemClick(message);
            }
        });

        bubble.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongClick(message);
                // Returning true consumes the long press, so no plain click follows it.
                return true;
            }
        });

        bindIsGroupMessage(message);

        bindMessageText(message);

        bindMessageTime(message);

        bindMessageState(message);

        bindSelectionMessageState(message);

        message.setStateListener(new IStateMessage.IStateListener() {
            @Override
            public void onChangeState() {
                // The holder may have been reused for another message while this one still calls
                // back; in that case the view is left alone.
                if (item != message) {
                    return;
                }
                bindMessageState(message);
                bindSelectionMessageState(message);
            }
        });
    }

    protected void bindSelectionMessageState(MESSAGE message) {
        try {
            if (message.isSelected()) {
                // Selection tints the row and makes the text selectable; deselection reverts both.
                messageBackground.setBackgroundResource(R.color.trans_accent);
                text.setTextIsSelectable(true);
            } else {
                messageBackground.setBackgroundResource(R.color.trans);

                text.setTextIsSelectable(false);
            }
        } catch (Exception ignore) {}
    }

    protected void bindMessageState(MESSAGE message) {
        try {
            if (messageStatus == null) {
                return;
            }
            // Hidden by default, so only the user's own messages show an icon.
            messageStatus.setVisibility(View.GONE);
            if (message.isUserMessage()) {
                messageStatus.setVisibility(View.VISIBLE);
                // Every status other than MESSAGE_WAS_READ keeps the sent icon.
                int icon = R.drawable.ic_message_sended;
                MessageStatus messageStatusEnum = MessageStatus.getByStatusName(message.getMessageStatus());
                switch (messageStatusEnum) {
                    case MESSAGE_WAS_READ: {
                        icon = R.drawable.ic_message_readed;
                        break;
                    }
                }

                messageStatus.setImageResource(icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void bindMessageTime(MESSAGE message) {
        try {
            if (messageTime != null) {
                // Shows only the time of day of getCreatedAt, through the TIME template.
                String formattedTime = DateFormatter.format(message.getCreatedAt(), DateFormatter.Template.TIME);
                messageTime.setText(formattedTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void bindIsGroupMessage(MESSAGE message) {
        try {
            IGroupChatMessage.ChatType groupChatType = message.getGroupChatType();
            // A null chat type throws here. The exception is printed and the views keep their
            // previous visibility.
            switch (groupChatType) {

                // Any type not listed below hides both name and avatar. Placing default first does
                // not change how cases match.
                default: {
                    if (senderName != null) {
                        senderName.setVisibility(View.GONE);
                    }

                    if (messageUserAvatar != null) {
                        messageUserAvatar.setVisibility(View.GONE);
                    }
                    break;
                }

                case SCHOOL_CHAT: {
                    if (senderName != null) {
                        // In school chats the name is shown only for senders whose name contains
                        // this fixed marker. Those senders also get the support avatar instead of
                        // their own.
                        if (message.getUser().getName().contains("Єдина Школа")) {
                            senderName.setVisibility(View.VISIBLE);
                            senderName.setText(message.getUser().getName());
                        } else {
                            senderName.setVisibility(View.GONE);
                        }
                    }

                    if (messageUserAvatar != null) {
                        messageUserAvatar.setVisibility(View.VISIBLE);
                        if (message.getUser().getName().contains("Єдина Школа")) {
                            GlideUtil.setSupportAvatar(itemView.getContext(), messageUserAvatar);
                        } else {
                            loadAvatarImage(messageUserAvatar, message.getUser());
                        }
                    }
                    break;
                }

                // Both types always show the sender's name and personal avatar.
                case MANAGE_CHAT:
                case CLASS_CHAT: {
                    if (senderName != null){
                        senderName.setVisibility(View.VISIBLE);
                        senderName.setText(message.getUser().getName());
                    }

                    if (messageUserAvatar != null){
                        messageUserAvatar.setVisibility(View.VISIBLE);
                        loadAvatarImage(messageUserAvatar, message.getUser());
                    }
                    break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadAvatarImage(AvatarImageView messageUserAvatar, IUser user) {
        // The photo comes from the user's avatar; the name is passed along with it to GlideUtil.
        GlideUtil.setPhotoAvatar(messageUserAvatar, user.getAvatar(), user.getName());
    }

    public static void loadAppAvatarImage(AvatarImageView messageUserAvatar) {
        try {
            RequestOptions options = new RequestOptions();
            options.circleCrop();

            // Loads the launcher icon, circle-cropped and with all variants cached on disk, and
            // then sets the view's state to 2.
            Glide.with(messageUserAvatar.getContext())
                    .load(R.mipmap.ic_launcher)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(options)
                    .into(messageUserAvatar);

            messageUserAvatar.setState(2);
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    protected void bindMessageText(MESSAGE message) {
        try {
            // Empty text hides the view. A null text throws here, and the exception is printed.
            if (message.getText().isEmpty()) {
                text.setVisibility(View.GONE);
            } else {
                text.setVisibility(View.VISIBLE);

                if (text != null) {
                    text.setText(message.getText());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected void init(View itemView) {
        // An id absent from the layout leaves its field null, which the bind methods check for or
        // catch.
        messageBackground = itemView.findViewById(R.id.messageBackground);
        bubble = itemView.findViewById(R.id.bubble);
        text = itemView.findViewById(R.id.messageText);
        senderName = itemView.findViewById(R.id.senderName);
        messageTime = itemView.findViewById(R.id.messageTime);
        messageStatus = itemView.findViewById(R.id.messageStatus);
        messageUserAvatar = itemView.findViewById(R.id.messageUserAvatar);
    }
}
