/*
 * Backs one class's contact list for a teacher. It fetches the class's children and their parents
 * through ClassInfoHelper, flattens them into one list of ContactItem values tagged 1 for a child
 * and 2 for a parent, and caches that list in the current ContactsGroup. The view shows only the
 * entries whose type matches the selected contact type. setGroup, and optionally setContactsType,
 * must be called before loadData. Tapping or long-pressing an entry sends a chat invite; the
 * returned topic id is used to load the topic, which opens in the view titled with that contact's
 * name and avatar.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.for_teacher.class_list_fragment.presenter;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneChild;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.ChatApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.IChatApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.dtos.ChatContact;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.dtos.ChatItem;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.GetTopicsInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.for_teacher.class_list_fragment.IContactsGroupView;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.for_teacher.helper.ClassInfoHelper;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.models.ContactItem;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.models.ContactsGroup;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.check_online.CheckOnline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContactsGroupPresenter
    extends AbstractContactsGroupPresenter<IContactsGroupView> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Created per presenter instance; being protected, a subclass can replace either before
     * loadData or a click.
     */
    protected ClassInfoHelper classInfoHelper = new ClassInfoHelper();
    protected IChatApiHelper chatApiHelper = new ChatApiHelper();

    // 1 = children, 2 = parents
    protected int currentContactType = 1;
    /**
     * Set by setGroup; it also caches the parsed contacts, so a later loadData on the same group
     * reuses them instead of requesting again.
     */
    protected ContactsGroup currentGroup;

    /**
     * Remembered when a chat is opened so the later topic callback can title the chat; each newer
     * click overwrites it.
     */
    protected ContactItem selectedContact;

    @Override
    public void setGroup(ContactsGroup group) {
        currentGroup = group;
    }

    @Override
    public void setContactsType(int type) {
        currentContactType = type;
    }



    @Override
    public void loadData() {
        // An empty cache triggers a network load; a class that returned no children stays empty,
        // so every loadData call for it requests again.
        if (currentGroup.getContacts().isEmpty())
            classInfoHelper.loadChildrenAndParentsForClass(currentGroup.getSchoolId(),
                    currentGroup.getClassId(), new ClassInfoHelper.IListener() {
                        @Override
                        public void onLoadingStart() {
                            try {
                                getView().showProcessView(true);
                            } catch (Exception e) {
                                LOG.error("", e);
                            }
                        }

                        @Override
                        public void onLoadingStop() {
                            try {
                                getView().showProcessView(false);
                            } catch (Exception e) {
                                LOG.error("", e);
                            }
                        }

                        @Override
                        public void onReceiveClassInfoSuccess(List<OneChild> children) {
                            List<ContactItem> contacts = parseGroupContacts(children);
                            // Stored before filtering, so a later contact-type switch followed by
                            // loadData filters the cached list without a request.
                            currentGroup.setContacts(contacts);
                            prepareContacts(contacts);
                        }

                        @Override
                        public void onReceiveClassInfoFail() {
                            // A transport failure, a non-200 response and an unreadable body
                            // all land here.
                            LOG.error("");
                            // Only an error notice is shown; the cached list stays empty, so the
                            // next loadData retries.
                            CheckOnline.getInstance().showConnectError();
                        }
                    });
        else prepareContacts(currentGroup.getContacts());
    }

    /**
     * Flattens children and their parents into one list in encounter order, each parent once.
     * Example: children A and B that both list parent P give [A, P, B], with P linked to both A
     * and B.
     */
    protected List<ContactItem> parseGroupContacts(List<OneChild> children) {
        List<ContactItem> res = new ArrayList<>();
        // Keyed by parent id so a parent shared by siblings yields a single ContactItem.
        Map<Integer, ContactItem> mParentsList = new HashMap<>();
        for (OneChild c : children) {
            ContactItem child = new ContactItem();
            child.setId(c.getId());
            child.setAvatar(c.getAvatarUrl());
            child.setName(c.getFullName());
            child.setType(1);

            // Called once per child and once per distinct parent; a detached view is logged and
            // skipped here.
            try {
                getView().generateAvatar(c.getFullName());
            } catch (Exception e) {
                LOG.error("", e);
            }

            res.add(child);

            // A child with a null parents list is added without parents.
            if (c.getParents() != null)
                for (ChatContact pc : c.getParents()) {
                    ContactItem parent = mParentsList.get(pc.getId());
                    if (parent == null) {
                        parent = new ContactItem();
                        parent.setId(pc.getId());
                        parent.setAvatar(pc.getAvatar());
                        parent.setName(pc.getName());
                        parent.setType(2);

                        try {
                            getView().generateAvatar(pc.getName());
                        } catch (Exception e) {
                            LOG.error("", e);
                        }

                        res.add(parent);
                    }
                    // Runs for both new and already-seen parents, so each parent collects every
                    // child that lists it.
                    parent.addLinkedContact(child);
                    mParentsList.put(pc.getId(), parent);
                }
        }
        return res;
    }

    /**
     * Filters by currentContactType at call time, so setContactsType must come first to change
     * what is shown. Example: [A, P, B] with type 2 shows [P]; with type 1 it shows [A, B].
     */
    protected void prepareContacts(List<ContactItem> items) {
        LOG.info("");
        List<ContactItem> contacts = new ArrayList<>();
        for (ContactItem item : items) {
            if (item.getType() == currentContactType)
                contacts.add(item);
        }
        try {
            // An empty filtered list still initialises the list view, and then the empty-state
            // view is switched on.
            getView().initListView(contacts);
            getView().showEmptyList(contacts.isEmpty());
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    @Override
    public void onItemClick(ContactItem item) {
        LOG.info("");
        openContactChat(item);
    }

    /**
     * Long clicks behave exactly like plain clicks and open the chat.
     */
    @Override
    public void onItemLongClick(ContactItem item) {
        LOG.info("");
        openContactChat(item);
    }

    protected void openContactChat(ContactItem item) {
        // Stored for onInviteTopicSuccess, which reads the name and avatar from it once the topic
        // loads.
        selectedContact = item;
        getView().showProcessView(true);
        // This presenter is the invite listener, so the result arrives in onInviteTopicSuccess or
        // onInviteTopicFail.
        chatApiHelper.sendInvite(URLSingleDb.getInnviteChatUrl(),
                item.getId(), UserDataRepo.getInstance().getUserToken(), this);
    }

    @Override
    public void onInviteTopicSuccess(String topicId) {
        LOG.info(""+topicId);
        // Second request: the invite yields only a topic id, and the topic details the chat view
        // needs come from this load.
        chatApiHelper.loadTopicInfo(topicId, UserDataRepo.getInstance().getUserToken(), new GetTopicsInfoHandler.Listener() {
            @Override
            public void onReceiveChatInfoSuccess(List<ChatItem> topics) {
                try {
                    getView().showProcessView(false);
                    // Only the first returned topic is opened; if none comes back, the progress
                    // view is hidden and nothing opens.
                    if (!topics.isEmpty()) {
                        ChatItem item = topics.get(0);
                        item.setTitle(selectedContact.getName());
                        item.setTitleAvatar(selectedContact.getAvatar());
                        item.setUserToken(UserDataRepo.getInstance().getUserToken());
                        getView().openChatView(item);
                    }
                } catch (Exception e) {
                    LOG.error("", e);
                }
            }

            @Override
            public void onReceiveChatInfoFail() {
                try {
                    getView().showProcessView(false);
                } catch (Exception e) {
                    LOG.error("", e);
                }
                LOG.error("");
            }
        });
    }

    @Override
    public void onInviteTopicFail() {

    }
}
