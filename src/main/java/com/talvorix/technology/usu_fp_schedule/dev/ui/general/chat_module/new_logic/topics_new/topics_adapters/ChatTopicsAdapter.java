/*
 * Shows chat topics in a RecyclerView. setItems copies a list into mItems, onCreateViewHolder
 * inflates a themed row, and ViewHolder.bind fills each row from a ChatItem with its title,
 * avatar, last message, time, unread badge and selection marker. updateItem redraws one row after
 * an item's fields change, such as its selection flag. Taps reach the IItemListener given to the
 * constructor through the base adapter and holder.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.topics_new.topics_adapters;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.github.abdularis.civ.AvatarImageView;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.dtos.ChatItem;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.dtos.ChatSubscriber;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseRecyclerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseViewHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.views.avatar_generator_view.AvatarGeneratorUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.images_utils.GlideUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChatTopicsAdapter extends BaseRecyclerAdapter<ChatItem, ChatTopicsAdapter.IItemListener, ChatTopicsAdapter.ViewHolder> {
    Logger LOG = LoggerFactory.getLogger(getClass());

    public ChatTopicsAdapter(IItemListener itemListener) {
        super(itemListener);
    }

    @Override
    public void setItems(List<ChatItem> items) {
        // Replaces the contents of mItems with a copy of the given list; this method itself issues
        // no change notification.
        mItems.clear();
        mItems.addAll(validation(items));
    }

    protected List<ChatItem> validation(List<ChatItem> channels) {
        // Copies every item unchanged; a null list fails at the for-each with a
        // NullPointerException.
        List<ChatItem> newList = new ArrayList<>();
        for (ChatItem item :
                channels) {
            newList.add(item);
        }
        return newList;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        int chatTopicsFragmentStyle = StyleUtil.getChatTopicsFragmentStyle();
        // Wrapping the parent context in the style from StyleUtil makes the row inflate with that
        // theme instead of the parent's.
        View view = LayoutInflater.from(new ContextThemeWrapper(parent.getContext(), chatTopicsFragmentStyle))
                .inflate(R.layout.one_chat_topic_new, null, false);
        // With a null root, inflate gives the view no layout params, so full width and
        // wrap-content height are set here.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view, itemListener);
    }

    public void updateItem(ChatItem t) {
        // The row is found by ChatItem equality; an item not in mItems is ignored.
        if (mItems.contains(t)) {
            int index = mItems.indexOf(t);
            LOG.info("Update item:" + index);
            notifyItemChanged(index);
        }
    }


    class ViewHolder extends BaseViewHolder<ChatItem, IItemListener> {
        Logger LOG = LoggerFactory.getLogger(getClass());
        protected final AvatarImageView mTopicAvatar;
        protected final TextView mTitleContact;
        protected final View mIsTeacher;
        protected final TextView mTimeLastMsg;
        protected final TextView mLastMessageTitle;
        protected final TextView mIsReaded;
        protected final TextView mTeacherStatus;
        protected final View messageCountContainer;
        protected final AppCompatImageView mSelectIndicator;

        /**
         * mIsTeacher and mTeacherStatus are looked up here, but bind always hides them.
         */
        public ViewHolder(View itemView, IItemListener listener) {
            super(itemView, listener);
            mTopicAvatar = itemView.findViewById(R.id.avatarView);
            mTitleContact = itemView.findViewById(R.id.title_contact);
            mIsTeacher = itemView.findViewById(R.id.is_teacher);
            mTimeLastMsg = itemView.findViewById(R.id.time_last_message);
            mLastMessageTitle = itemView.findViewById(R.id.last_message_title);
            mIsReaded = itemView.findViewById(R.id.is_readed);
            messageCountContainer = itemView.findViewById(R.id.messageCountContainer);
            mTeacherStatus = itemView.findViewById(R.id.tacher_status);
            mSelectIndicator = itemView.findViewById(R.id.select_indicator);
        }

        @Override
        public void bind(ChatItem item) {
            super.bind(item);
            bindAvatarView(item);
            bindLastMessage(item);
            bindDateTimeInfo(item);
            bindNewMessagesCountInfo(item);
            bindSelectionIndicator(item);
            //Generate avatars for the subscribers of the topic
            generateSubscribersAvatars(itemView.getContext(), item);
        }

        /**
         * Color indicator of selection one of the topic
         */
        protected void bindSelectionIndicator(ChatItem item) {
            if (item.getIsSelected()){
                mSelectIndicator.setVisibility(View.VISIBLE);
            }
            else {
                mSelectIndicator.setVisibility(View.GONE);
            }
        }

        /**
         * Load avatar by glide library
         */
        protected void bindAvatarView(ChatItem item) {
            // The title falls back to the first subscriber's full name when empty; with no
            // subscribers the exception is caught and logged, and the empty or null title is
            // shown.
            String topicName = item.getTitle();
            String url = item.getTitleAvatar();
            List<ChatSubscriber> subscribers = item.getSubscribers();
            mIsTeacher.setVisibility(View.GONE);
            if (topicName == null || topicName.isEmpty()) {
                try {
                    topicName = subscribers.get(0).getFullName();
                } catch (Exception e) {
                    LOG.error("", e);
                }
            }
            mTitleContact.setText(topicName);

            // Topics with id SUPPORT get a fixed avatar and return early, so the log line below is
            // skipped for them.
            if (item.getId().equals("SUPPORT")) {
                GlideUtil.setSupportAvatar(itemView.getContext(), mTopicAvatar);
                return;
            } else {

                // With exactly one subscriber, that person's avatar URL replaces the topic avatar,
                // even when theirs is null; an empty or null URL then falls back to the topic id,
                // which is passed on together with the title.
                if (subscribers.size() == 1) {
                    url = subscribers.get(0).getAvatarUrl();
                }
                if (url == null || url.isEmpty())
                    url = item.getId();
                GlideUtil.setPhotoAvatar(itemView.getContext(), mTopicAvatar, url, topicName);
            }
            LOG.info(String.format("\ntopic title = %s \navatar url =%s ", topicName, url));
        }


        /**
         * Bind Date status info for item
         */
        protected void bindDateTimeInfo(ChatItem item) {
            Calendar dateTime = Calendar.getInstance();
            DateClass lastMsgTime = item.getDateClass();
            DateClass dateClass = new DateClass(dateTime);

            //Bind date of last message
            if (dateClass.compareTo(lastMsgTime) == 0) {
                mTimeLastMsg.setText(item.getDisplayTime());
            } else if (dateTime.get(Calendar.WEEK_OF_YEAR) == lastMsgTime.toCalendar().get(Calendar.WEEK_OF_YEAR)) {
                String mgs = DateTimeUtil.format(lastMsgTime.toDate(), "E");
                mTimeLastMsg.setText(mgs);
            } else {
                String mgs = DateTimeUtil.format(lastMsgTime.toDate(), "dd.MM.yyyy");
                mTimeLastMsg.setText(mgs);
            }
            // Whichever text was chosen above, a display time of exactly 0:00 hides the time view.
            if (item.getDisplayTime().equals("0:00")) {
                mTimeLastMsg.setVisibility(View.GONE);
            } else {
                mTimeLastMsg.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Bind last message
         */
        protected void bindLastMessage(ChatItem item) {
            mLastMessageTitle.setText(item.getLastMsg());
        }

        /**
         * Bind message count info
         */
        protected void bindNewMessagesCountInfo(ChatItem item) {
            // When the count is 0 the badge container is hidden; otherwise it is shown with the
            // count as text, for example 3 gives "3".
            mTeacherStatus.setVisibility(View.GONE);
            if (item.getNewMessgesCount() == 0) {
                messageCountContainer.setVisibility(View.GONE);
            } else {
                messageCountContainer.setVisibility(View.VISIBLE);
                mIsReaded.setText(String.valueOf(item.getNewMessgesCount()));
            }
        }

        /**
         * Generate avatars for the subscribers' names
         */
        protected void generateSubscribersAvatars(Context context, ChatItem item) {
            List<ChatSubscriber> subscribers = item.getSubscribers();
            // Each subscriber is handled in its own try, so a failure for one name is printed and
            // the loop continues with the rest.
            for (ChatSubscriber s : subscribers) {
                try {
                    AvatarGeneratorUtil.generateAvatar(context, (int) context.getResources().getDimension(R.dimen.itemWidthBig1), (int) context.getResources().getDimension(R.dimen.itemHeightBig1),
                            s.getFullName(), 16, context.getResources().getColor(R.color.white));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Adds nothing to IRecyclerListener<ChatItem>; ATeacherTopicsPresenter takes it on, so
     * TeacherTopicsPresenter handles the row taps and long taps.
     */
    public interface IItemListener extends IRecyclerListener<ChatItem> {

    }
}
