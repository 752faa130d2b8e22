/*
 * Lists the chosen child's teachers for a parent and opens a chat when one of them is tapped.
 * loadData sorts the teachers by full name, moves a class owner to the front and hands the list to
 * the view. A click or long click stores the contact, shows progress and sends an invite. On
 * success the topic info is loaded, and the first chat item is given the stored contact's name and
 * avatar before the view opens it. Each failure path hides the progress view.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.for_parent.presenter;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ParentProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.SchoolTeacher;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.ChatApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.IChatApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.dtos.ChatItem;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.GetTopicsInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.for_parent.IParentContactsView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParentContactsPresenter extends AParentContactsPresenter<IParentContactsView> {
    Logger LOG = LoggerFactory.getLogger(getClass());
    @Override
    public void onItemClick(SchoolTeacher item) {
        LOG.info("");
        openContactChat(item);
    }

    @Override
    public void onItemLongClick(SchoolTeacher item) {
        LOG.info("");
        openContactChat(item);
    }

    /**
     * Shared between openContactChat and the asynchronous callbacks. A second tap before the first
     * invite returns overwrites it, so the chat that opens carries the latest tapped name.
     */
    protected SchoolTeacher selectedContact;

    protected void openContactChat(SchoolTeacher item) {
        selectedContact = item;
        getView().showProcessView(true);
        // The presenter passes itself as the listener, so the result arrives in
        // onInviteTopicSuccess or onInviteTopicFail.
        chatApiHelper.sendInvite(URLSingleDb.getInnviteChatUrl(),
                item.getId(),
                UserDataRepo.getInstance().getUserToken(),
                this
        );
    }

    protected IChatApiHelper chatApiHelper = new ChatApiHelper();
    protected ParentProfile mProfile;

    protected Child mChooseChild;
    /**
     * The constructor dereferences the parent profile, so a profile must exist before the
     * presenter is built. mChooseChild is fixed here, but loadData reads the teacher list through
     * mProfile.getChoosedChild() again.
     */
    public ParentContactsPresenter(){
        mProfile = UserDataRepo.getInstance().getParentProfile();
        mChooseChild = mProfile.getChoosedChild();
    }

    @Override
    public void onInviteTopicSuccess(String topicId) {
        LOG.info(""+topicId);
        chatApiHelper.loadTopicInfo(topicId,
                UserDataRepo.getInstance().getUserToken(),
                new GetTopicsInfoHandler.Listener() {
                    @Override
                    public void onReceiveChatInfoSuccess(List<ChatItem> items) {
                        // Progress is hidden before the emptiness check, so an empty result ends
                        // without opening anything.
                        getView().showProcessView(false);
                        if(!items.isEmpty()){
                            // Only the first item is used, and its title and avatar are taken from
                            // the tapped contact rather than from the response.
                            ChatItem chatItem = items.get(0);
                            chatItem.setTitle(selectedContact.getDisplayParams().getFullName());
                            chatItem.setTitleAvatar(selectedContact.getDisplayParams().getAvatarPath());
                            chatItem.setUserToken(UserDataRepo.getInstance().getUserToken());
                            getView().openChatView(chatItem);
                        }
                    }

                    @Override
                    public void onReceiveChatInfoFail() {
                        LOG.error("");
                        getView().showProcessView(false);
                    }
                });

    }

    @Override
    public void onInviteTopicFail() {
        LOG.info("");
        getView().showProcessView(false);
    }
    @Override
    public void loadData() {
        LOG.info("");
        List<SchoolTeacher> teacherList = null;
        // Any exception in this block, such as a missing child or missing display params, is
        // logged and leaves teacherList null, which the view then shows as an empty list.
        try {
            getView().initAvatar(mChooseChild.getDisplayParams());
            teacherList = mProfile.getChoosedChild().getOneTeachers();
        } catch (Exception ex){
            LOG.error("", ex);
        }
        getView().showEmptyList(teacherList == null || teacherList.isEmpty());
        if(teacherList != null){
            // Sorts in place the list that the child returned, using case-sensitive
            // String.compareTo, so "Zed" sorts before "adam".
            Collections.sort(teacherList, new Comparator<SchoolTeacher>() {
                @Override
                public int compare(SchoolTeacher obj1, SchoolTeacher obj2) {
                    return obj1.getDisplayParams().getFullName().compareTo(obj2.getDisplayParams().getFullName());
                }
            });
            SchoolTeacher classOwner = null;
            // If several teachers are flagged, the last one in sorted order wins, and only that
            // one moves. For example, [Adams, Baker(owner), Clark] becomes [Baker, Adams, Clark].
            for(SchoolTeacher teacher: teacherList){
                if(teacher.isClassOwner()){
                    classOwner = teacher;
                }
            }
            if(classOwner != null){
                // Removing the owner and inserting it at index 0 keeps the remaining teachers in
                // alphabetical order.
                teacherList.remove(classOwner);
                teacherList.add(0, classOwner);
            }
            getView().initListView(teacherList);
        }
    }
}
