/*
 * Drives the teacher chat topics screen. loadData shows the cached teacher's avatar and asks
 * chatTopicsHelper for topics. Topic lists then arrive in onReceiveMessages, where they are
 * filtered by user type and pushed to the view. A long tap turns on selection mode, which is kept
 * in isSelectionProcess and selectedTopics. The delete and read actions each first show an alert
 * in the view; a separate step sends the request, and its callback asks for updated topics and
 * closes selection mode. Topic lists that arrive while selection mode is on are dropped.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.topics_new.teacher_topics.presenter;

import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.dtos.ChatItem;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.check_chat_topics_service.ChatTopicsHelper;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.topics_new.teacher_topics.ITeacherTopicsView;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.utils.TopicsCheckerUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Topics presenter for a teacher account
 */
public class TeacherTopicsPresenter extends ATeacherTopicsPresenter<ITeacherTopicsView> {
    Logger LOG = LoggerFactory.getLogger(getClass());
    /**
     * Last filtered list handed to the view; it is replaced on each accepted topic update.
     */
    protected List<ChatItem> mOneChatTopics = new ArrayList<>();
    /**
     * Holds the same ChatItem objects whose isSelected flag is set, so clearing selection must
     * reset the flags on these objects as well as empty the list.
     */
    protected List<ChatItem> selectedTopics = new ArrayList<>();
    protected boolean isSelectionProcess = false;
    /**
     * Read from UserDataRepo once, when the presenter is created; both the avatar and the topic
     * filtering use this instance.
     */
    protected TeacherProfile mUserProfile = UserDataRepo.getInstance().getTeacherProfile();
    protected ChatTopicsHelper chatTopicsHelper = Application.getInstance().getChatTopicsHelper();

    public TeacherTopicsPresenter() {
    }

    @Override
    public void loadData() {
        LOG.info("");
        String photoUri = mUserProfile.getDisplayParams().getPhotoUri();
        String nicknameOrFullName = mUserProfile.getDisplayParams().getNicknameOrFullName();
        getView().setUserAvatar(photoUri, nicknameOrFullName);
        //Send Intent to get all actual dialogs
        chatTopicsHelper.sendIntentForGetTopics();
    }

    /**
     * After receive intent with topics list
     * @param topics - result list of topics
     */
    @Override
    public void onReceiveMessages(List<ChatItem> topics) {
        LOG.info("");
        // Skipping updates here keeps the list and the selected objects stable while the user is
        // choosing topics; new data is taken only after selection mode is closed.
        if (isSelectionProcess)
            return;
        mOneChatTopics = TopicsCheckerUtil.filtrateTopics(topics, mUserProfile.getUserType());
        getView().setTopics(mOneChatTopics);
        getView().showProcessView(false);
        getView().showChatIsNotWorkView(false);
    }

    public void onContactsBtnClicked() {
        LOG.info("");
        getView().openContactsView();
    }

    @Override
    public void onItemClick(ChatItem item) {
        LOG.info("");
        if (isSelectionProcess) {
            onSelectionModeItemClicked(item);
            getView().setSelectedTopicsCount(selectedTopics.size());
        } else {
            getView().openTopic(item);
            // Outside selection mode a tap opens the topic and tells the helper that this topic id
            // was opened.
            chatTopicsHelper.setWasOpenTopicStatus(item.getId());
        }
    }


    @Override
    public void onItemLongClick(ChatItem item) {
        LOG.info("");
        // A long tap both enters selection mode, if it is not on yet, and toggles the pressed
        // item, so the first long tap already selects one topic.
        if (!isSelectionProcess) {
            isSelectionProcess = true;
            getView().showSelectionMode(isSelectionProcess);
        }
        onSelectionModeItemClicked(item);
        getView().setSelectedTopicsCount(selectedTopics.size());
    }

    protected void onSelectionModeItemClicked(ChatItem item) {
        LOG.info("");
        // Toggles the flag first and then syncs the list with it; removal relies on ChatItem
        // equality.
        item.setIsSelected(!item.getIsSelected());
        if (item.getIsSelected()) {
            selectedTopics.add(item);
        } else {
            selectedTopics.remove(item);
        }
        getView().updateTopicItem(item);
    }


    //******** DELETE process

    /**
     * On click "Delete" btn in selection mode (Delete selected topics button)
     */
    @Override
    public void onDeleteSelectedChatsBtnClicked() {
        LOG.info("");
        //Show alert dialog for confirm deleting
        getView().showDeleteSelectedTopicsAlert();
    }

    /**
     * After confirmed alert for deleting
     */
    public void deleteSelectedTopics() {
        LOG.info("");
        ArrayList<String> list = new ArrayList<String>();
        // Only topics that TopicsCheckerUtil allows to be deleted are sent; the others are
        // silently left out.
        for (int i = 0; i < selectedTopics.size(); i++) {
            ChatItem item = selectedTopics.get(i);
            if (TopicsCheckerUtil.isMayDeleteTopic(item)) {
                list.add(item.getId());
            }
        }
        if (!list.isEmpty()) {
            getView().showProcessView(true);
            chatTopicsHelper.deleteTopics(list);
        } else {
            // If no selected topic may be deleted, no request is made and selection mode simply
            // closes.
            onCloseSelectionModeBtnClicked();
        }
    }

    @Override
    public void selectedTopicsWasDelete() {
        LOG.info("");
        // Runs after the helper reports the deletion: it asks for fresh topics, then clears the
        // selection.
        chatTopicsHelper.sendIntentForUpdateTopics();
        onCloseSelectionModeBtnClicked();
    }

    //******* Read process

    @Override
    public void onReadSelectedChatsBtnClicked() {
        LOG.info("");
        getView().showReadSelectedTopicsAlert();
    }

    public void markSelectedTopicsAsRead() {
        LOG.info("");
        // Unlike deletion, every selected id is sent without a check; with nothing selected an
        // empty array is passed.
        String[] strings = new String[selectedTopics.size()];
        for (int i = 0; i < selectedTopics.size(); i++) {
            strings[i] = selectedTopics.get(i).getId();
        }
        getView().showProcessView(true);
        chatTopicsHelper.setWasReadTopicStatus(strings);
    }

    @Override
    public void selectedTopicsWasRead() {
        LOG.info("");
        chatTopicsHelper.sendIntentForUpdateTopics();
        onCloseSelectionModeBtnClicked();
    }

    //******* Common


    public void showConnectionError() {
        LOG.info("");
        getView().showProcessView(false);
        getView().showConnectErrorView();
    }

    public void onCloseSelectionModeBtnClicked() {
        LOG.info("");
        // The flag is cleared first, so topic updates are accepted again; the flags are then reset
        // on each selected object before the list is emptied and all rows are redrawn.
        isSelectionProcess = false;
        getView().showSelectionMode(isSelectionProcess);
        for (ChatItem itemList : selectedTopics) {
            itemList.setIsSelected(false);
        }
        selectedTopics.clear();
        getView().setSelectedTopicsCount(selectedTopics.size());
        getView().updateAllTopicItems();
    }

    @Override
    public void onRefreshAction() {
        LOG.info("");
        // Selection mode is closed before the update request, otherwise onReceiveMessages would
        // ignore the refreshed list.
        onCloseSelectionModeBtnClicked();
        //Send Intent to get all actual dialogs
        getView().showProcessView(true);
        chatTopicsHelper.sendIntentForUpdateTopics();
    }
}
