/*
 * Drives the parent's chat topics screen: it sets the avatar, asks ChatTopicsHelper for topics,
 * shows the filtered list it gets back, and runs a selection mode for deleting topics or marking
 * them as read. Results arrive later through listener callbacks (onReceiveMessages,
 * selectedTopicsWasDelete, selectedTopicsWasRead, showConnectionError), and each one updates the
 * view. The isSelectionProcess flag, the selectedTopics list and each ChatItem's selected flag are
 * shared state kept in step. A long click enters selection mode, and the only place that leaves it
 * is onCloseSelectionModeBtnClicked, which resets all three.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.topics_new.parent_topics.presenter;

import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ParentProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.dtos.ChatItem;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.check_chat_topics_service.ChatTopicsHelper;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.topics_new.parent_topics.IParentTopicsView;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.utils.TopicsCheckerUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParentTopicsPresenter extends AParentTopicsPresenter<IParentTopicsView> {
    Logger LOG = LoggerFactory.getLogger(getClass());
    /**
     * Topics currently shown, already filtered by user type; the whole list is replaced on each
     * update received outside selection mode.
     */
    protected List<ChatItem> mOneChatTopics = new ArrayList<>();
    /**
     * Holds the same ChatItem objects as the shown list whose selected flag is true, in the order
     * they were selected.
     */
    protected List<ChatItem> selectedTopics = new ArrayList<>();
    protected boolean isSelectionProcess = false;
    /**
     * Fetched once at construction; the user type and the parent's display params are read from
     * this instance.
     */
    protected ParentProfile mUserProfile = UserDataRepo.getInstance().getParentProfile();

    protected ChatTopicsHelper chatTopicsHelper = Application.getInstance().getChatTopicsHelper();

    @Override
    public void loadData() {
        LOG.info("");
        try {
            String avatarUrl = mUserProfile.getDisplayParams().getPhotoUri();
            String firstName = mUserProfile.getDisplayParams().getAvatarName();
            // For a parent account the avatar shows the chosen child, read again from
            // UserDataRepo, instead of the parent's own picture.
            if (mUserProfile.isParent()) {
                Child choosedChild = UserDataRepo.getInstance().getParentProfile().getChoosedChild();
                avatarUrl = choosedChild.getDisplayParams().getPhotoUri();
                firstName = choosedChild.getDisplayParams().getAvatarName();
            }
            getView().setUserAvatar(avatarUrl, firstName);
            // Topics come back later through onReceiveMessages; an exception anywhere above also
            // skips this request, because it is logged and swallowed.
            chatTopicsHelper.sendIntentForGetTopics();
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    @Override
    public void onReceiveMessages(List<ChatItem> topics) {
        LOG.info("count:" + topics.size());
        // Updates are dropped while selecting, so the selected ChatItem objects stay the ones on
        // screen; onRefreshAction leaves selection mode first so its refresh is not dropped.
        if (this.isSelectionProcess) return;
        this.mOneChatTopics = TopicsCheckerUtil.filtrateTopics(topics, mUserProfile.getUserType());

        // A successful list also hides the loading view and the chat-unavailable banner.
        getView().setTopics(this.mOneChatTopics);
        getView().showProcessView(false);
        getView().showChatIsNotWorkView(false);
    }

    @Override
    public void onContactsBtnClicked() {
        LOG.info("");
        getView().openContactsView();
    }

    @Override
    public void onItemClick(ChatItem topics) {
        LOG.info("");
        if (isSelectionProcess) {
            this.onSelectionModeItemClicked(topics);
            getView().setSelectedTopicsCount(selectedTopics.size());
        } else {
            getView().openTopic(topics);
            // Records by id that this topic was opened.
            chatTopicsHelper.setWasOpenTopicStatus(topics.getId());
        }
    }

    @Override
    public void onItemLongClick(ChatItem topics) {
        LOG.info("");
        // Enters selection mode if needed, then toggles the pressed item, so a long click on an
        // already selected item deselects it.
        if (!isSelectionProcess) {
            isSelectionProcess = true;
            getView().showSelectionMode(isSelectionProcess);
        }
        this.onSelectionModeItemClicked(topics);
        getView().setSelectedTopicsCount(selectedTopics.size());
    }

    protected void onSelectionModeItemClicked(ChatItem topics) {
        LOG.info("");
        // The item's flag and selectedTopics change together; remove finds the object through
        // ChatItem equality.
        topics.setIsSelected(!topics.getIsSelected());
        if (topics.getIsSelected()) selectedTopics.add(topics);
        else selectedTopics.remove(topics);
        getView().updateTopicItem(topics);
    }

    @Override
    public void onDeleteSelectedChatsBtnClicked() {
        LOG.info("");
        getView().showDeleteSelectedTopicsAlert();
    }

    @Override
    public void deleteSelectedTopics() {
        LOG.info("");
        // Only topics that TopicsCheckerUtil allows are sent; for example, three selected topics
        // with one deletable sends one id. If none qualify, selection mode just closes and no
        // request is made.
        ArrayList<String> deleteScheduleIds = new ArrayList<>();
        for (int i = 0; i < selectedTopics.size(); i++) {
            ChatItem topic = selectedTopics.get(i);
            if (TopicsCheckerUtil.isMayDeleteTopic(topic))
                deleteScheduleIds.add(topic.getId());
        }

        if (!deleteScheduleIds.isEmpty()) {
            // Selection mode stays open until the helper reports back through
            // selectedTopicsWasDelete.
            getView().showProcessView(true);
            chatTopicsHelper.deleteTopics(deleteScheduleIds);
        } else this.onCloseSelectionModeBtnClicked();
    }

    @Override
    public void selectedTopicsWasDelete() {
        LOG.info("");
        // Asks for a fresh list, then leaves selection mode, which onReceiveMessages needs before
        // it will accept a new list.
        chatTopicsHelper.sendIntentForUpdateTopics();
        this.onCloseSelectionModeBtnClicked();
    }

    @Override
    public void onReadSelectedChatsBtnClicked() {
        LOG.info("");
        getView().showReadSelectedTopicsAlert();
    }

    @Override
    public void markSelectedTopicsAsRead() {
        LOG.info("");
        // Unlike deletion, every selected topic id is sent with no per-topic check; with nothing
        // selected the array is empty.
        String[] topicsIds = new String[selectedTopics.size()];
        for (int i = 0; i < selectedTopics.size(); i++)
            topicsIds[i] = selectedTopics.get(i).getId();
        getView().showProcessView(true);
        chatTopicsHelper.setWasReadTopicStatus(topicsIds);
    }

    @Override
    public void selectedTopicsWasRead() {
        LOG.info("");
        chatTopicsHelper.sendIntentForUpdateTopics();
        this.onCloseSelectionModeBtnClicked();
    }

    @Override
    public void showConnectionError() {
        LOG.info("");
        getView().showProcessView(false);
        getView().showConnectErrorView();
    }

    @Override
    public void onCloseSelectionModeBtnClicked() {
        LOG.info("");
        this.isSelectionProcess = false;
        getView().showSelectionMode(this.isSelectionProcess);
        // Flags are cleared before the list is emptied, because the list is the only record of
        // which items were flagged; the counter then shows 0 and the whole list is redrawn.
        for (ChatItem item : selectedTopics) item.setIsSelected(false);
        this.selectedTopics.clear();
        getView().setSelectedTopicsCount(selectedTopics.size());
        getView().updateAllTopicItems();
    }

    @Override
    public void onRefreshAction() {
        LOG.info("");
        // Selection mode is closed first; otherwise onReceiveMessages would ignore the refreshed
        // topics.
        this.onCloseSelectionModeBtnClicked();
        getView().showProcessView(true);
        chatTopicsHelper.sendIntentForUpdateTopics();
    }
}
