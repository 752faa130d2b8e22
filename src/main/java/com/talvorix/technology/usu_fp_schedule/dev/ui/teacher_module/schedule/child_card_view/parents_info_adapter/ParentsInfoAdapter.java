/*
 * Lists a child's parent contacts in a RecyclerView, showing each contact's name, phone and email
 * only when they hold a value, and lets the teacher open a chat with that parent. Tapping a row's
 * chat button stores the contact in selectedContact and sends an invite for the contact's id. The
 * adapter is its own invite listener. On success it loads the returned topic's info, titles the
 * topic with the stored contact's full name and avatar, and passes it to openChat. openChat copies
 * the chat item into a ChatTopicModel, serializes it with Gson and starts ChatMessagesActivity.
 * findOldTopic offers another route that opens an existing one-to-one topic from TopicsHandler
 * instead of sending an invite.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.child_card_view.parents_info_adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DisplayParams;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.ChatApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.dtos.ChatContact;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.dtos.ChatItem;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.dtos.ChatSubscriber;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.GetTopicsInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.InviteTopicHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.models.topic.ChatTopicModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.topics_hadler.TopicsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.ChatMessagesActivity;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParentsInfoAdapter extends RecyclerView.Adapter<ParentsInfoAdapter.ViewHolder> implements InviteTopicHandler.Listener  {
    Logger LOG = LoggerFactory.getLogger(this.getClass());

    protected LayoutInflater mInflater;

    protected Activity mActivity;
    protected boolean isMustPay;
    protected List<ChatContact> mParents;
    protected ChatApiHelper chatApiHelper = new ChatApiHelper();
    /**
     * Contact whose chat button was tapped most recently; it is written in the click handler and
     * read later in onInviteTopicSuccess, so the chat title comes from whichever contact was
     * tapped last.
     */
    protected ChatContact selectedContact;

    /**
     * The list is kept by reference rather than copied, and dara.size() is logged at once, so a
     * null list throws here.
     */
    public ParentsInfoAdapter(Activity aActivity, List<ChatContact>  dara, boolean aIsMustPay){
        isMustPay = aIsMustPay;
        Log.e(this.getClass().getName(), "parents.size(): "+dara.size());
        mActivity = aActivity;
        mInflater = LayoutInflater.from(mActivity);
        mParents = dara;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int stile = StyleUtil.getStyle();

        // Wrapping the parent's context in the theme from StyleUtil makes the inflated row resolve
        // its attributes against that style rather than the host's theme.
        Context contextThemeWrapper = new ContextThemeWrapper(parent.getContext(), stile);
        LayoutInflater inflater = LayoutInflater.from(contextThemeWrapper);
        View view = inflater.inflate(R.layout.one_item_parent_in_child_info_new, null, false);
        ViewHolder myHolder = new ViewHolder(view);

        return myHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        ChatContact model = mParents.get(position);
        DisplayParams data = model.getDisplayParams();

        final View mItemView;
        final LinearLayout mNameContainer,mPhoneContainer,mEmailContainer;
        final TextView  mNameText,  mPhoneText,   mEmailText;
        final View mDivider;
        final AppCompatImageView mChatOpenBtn;

        mItemView = holder.mItemView;
        mNameContainer = holder.mNameContainer;
        mPhoneContainer = holder.mPhoneContainer;
        mEmailContainer = holder.mEmailContainer;
        mNameText = holder.mNameText;
        mPhoneText = holder.mPhoneText;
        mEmailText = holder.mEmailText;
        mDivider = holder.mDivider;
        mChatOpenBtn = holder.mChatOpenBtn;

        String full_name = data.getNicknameOrFullName();
        String phone = data.getPhone();
        String email = data.getEmail();
        boolean mustshow = false;

        // Only the last row hides its divider; with 3 parents, positions 0 and 1 show it and
        // position 2 does not.
        if (position < mParents.size()-1) {
            mDivider.setVisibility(View.VISIBLE);
        } else {
            mDivider.setVisibility(View.GONE);
        }


        // Each field is handled on its own and both branches set visibility, so a recycled holder
        // never keeps a container from a previous contact.
        if (isDisplayString(full_name)) {
            mNameContainer.setVisibility(View.VISIBLE);
            mustshow = true;
            mNameText.setText(full_name);
        }else {
            mNameContainer.setVisibility(View.GONE);
        }


        if (isDisplayString(phone)) {
            mPhoneContainer.setVisibility(View.VISIBLE);
            mustshow = true;
            mPhoneText.setText(phone);
        }else {
            mPhoneContainer.setVisibility(View.GONE);
        }


        if (isDisplayString(email)) {
            mEmailContainer.setVisibility(View.VISIBLE);
            mustshow = true;
            mEmailText.setText(email);
        }else {
            mEmailContainer.setVisibility(View.GONE);
        }


        // If name, phone and email are all missing, the whole row is set to GONE, though it still
        // counts in getItemCount.
        if (mustshow) {
            mItemView.setVisibility(View.VISIBLE);
        }else {
            mItemView.setVisibility(View.GONE);
        }

        mChatOpenBtn.setVisibility(View.VISIBLE);
        mChatOpenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contact must be stored before the invite is sent, because the success
                // callback reads selectedContact to title the chat.
                selectedContact=model;
                openChatWithUserId(model.getId());
            }
        });
    }

    public void openChatWithUserId(int userId){
        // The invite goes out with the current user's token, and its result comes back through
        // onInviteTopicSuccess or onInviteTopicFail on this adapter.
        chatApiHelper.sendInvite(URLSingleDb.getInnviteChatUrl(), userId, UserDataRepo.getInstance().getUserToken(),this);
    }

    @Override
    public int getItemCount() {
        return mParents.size();
    }

    /**
     * Also rejects the literal text "null", so a value serialized from a missing field counts as
     * absent.
     */
    protected boolean isDisplayString(String aData){
        if (aData!=null && !aData.isEmpty() && !aData.equals("null")){
            return true;
        }else return false;
    }


    /**
     * Scans the cached topics, skips ids with the class, school, support and news prefixes, and
     * opens the first remaining topic whose only subscriber has this id; returns true once a chat
     * is opened, false if none matches.
     */
    protected boolean findOldTopic(int aId){

        List<ChatItem> topics = TopicsHandler.getInstance().getTopics();

        for (ChatItem item : topics){

            if (!item.getId().startsWith("CLASS_") &&
                    !item.getId().startsWith("SCHOOL_") &&
                    !item.getId().startsWith("SUPPORT") &&
                    !item.getId().startsWith("NEWS_") &&
                        haveThisUserId(aId, item) ){
                //we have the room
                openChat(item);
                return true;
            }
        }


        return false;
    }

    @Override
    public void onInviteTopicSuccess(String topicId) {

        LOG.info("" + topicId);

            // A second request turns the invited topic id into full chat info before anything is
            // shown.
            chatApiHelper.loadTopicInfo(topicId, UserDataRepo.getInstance().getUserToken(), new GetTopicsInfoHandler.Listener() {
                @Override
                public void onReceiveChatInfoSuccess(List<ChatItem> body) {
                    // An empty response opens nothing; otherwise only the first item is used.
                    if(!body.isEmpty()) {
                        ChatItem chatItem = body.get(0);
                        // The title uses the contact's full name, not the nickname-or-full-name
                        // shown in the row.
                        String title = selectedContact.getDisplayParams().getFullName();
                        chatItem.setTitle(title);
                        String imgUrl = selectedContact.getDisplayParams().getAvatarPath();
                        chatItem.setTitleAvatar(imgUrl);
                        chatItem.setUserToken(UserDataRepo.getInstance().getUserToken());
                        openChat(chatItem);
                    }
                }

                @Override
                public void onReceiveChatInfoFail() {
                    LOG.error("");
                }
            });
    }

    @Override
    public void onInviteTopicFail() {

    }

    /**
     * Only a topic with exactly one subscriber can match; a null list or any other size returns
     * false before the loop.
     */
    protected static boolean haveThisUserId(int aId, ChatItem aItem){

        if (aItem.getSubscribers() == null || aItem.getSubscribers().size()!=1){
            return false;
        }

        for (ChatSubscriber subscriber : aItem.getSubscribers()){
            if (subscriber.getId() == aId){
                return true;
            }
        }
        return false;
    }

    public void openChat(ChatItem item){

        // The current user's id is passed to the chat screen alongside the serialized topic.
        int userId = UserDataRepo.getInstance().getCurrentUserProfile().getId();

        ChatTopicModel chatModel = new ChatTopicModel();
        chatModel.setId(item.getId());
        chatModel.setAvatarUrl(item.getTitleAvatar());

        // The first subscriber's name is copied only when the list is non-empty.
        if (!item.getSubscribers().isEmpty()) {
            ChatSubscriber chatSubscriber = item.getSubscribers().get(0);
            chatModel.setFirstSubscriberName(chatSubscriber.getFullName());
        }

        chatModel.setTitle(item.getTitle());


        chatModel.setInviteUrl(item.getInviteUrl());
        chatModel.setPublishUrl(item.getPublishUrl());
        chatModel.setUploadUrl(item.getUploadFileUrl());
        chatModel.setMessagesUrl(item.getMessagesUrl());
        chatModel.setFilesUrl(item.getUploadFileUrl());
        chatModel.setUnreadMessagesUrl(item.getUnReadMessagesUrl());
        chatModel.setUnsubscribeUrl(item.getUnsubscribeUrl());
        chatModel.setIsCanWrite(item.isCanWrite());
        chatModel.setUserToken(item.getUserToken());
        chatModel.setLastVisit(item.getLastVisit());
        chatModel.setLastMsgId(item.getLastMsgId());



        // Create a Gson instance
        Gson gson = new Gson();
        // Convert the chatModel object to JSON
        String json = "";
        // If Gson throws, json stays an empty string and the chat screen is still opened with it.
        try {
            json = gson.toJson(chatModel);
        }catch (Exception e){

        }


        //open message controller message room
        ChatMessagesActivity.open(mActivity, json, userId);
        // The unread count is cleared on the item after the chat screen is launched.
        item.setNewMessgesCount(0);
    }

    /**
     * Looks up each row's views once when it is created, so onBindViewHolder can fill the row
     * without repeated findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        final View mItemView;

        final LinearLayout mNameContainer,mPhoneContainer,mEmailContainer;
        final TextView  mNameText,  mPhoneText,   mEmailText;
        final View mDivider;
        final AppCompatImageView mChatOpenBtn;

        public ViewHolder(View itemView) {
            super(itemView);

            mItemView = itemView;

            mNameContainer = itemView.findViewById(R.id.parent_full_name_container);
            mPhoneContainer = itemView.findViewById(R.id.parent_phone_container);
            mEmailContainer = itemView.findViewById(R.id.parent_email_container);

            mNameText = itemView.findViewById(R.id.parent_full_name);
            mPhoneText = itemView.findViewById(R.id.parent_phone);
            mEmailText = itemView.findViewById(R.id.parent_email);

            mDivider = itemView.findViewById(R.id.divider);
            mChatOpenBtn = itemView.findViewById(R.id.sendBtn);

        }
    }
}
