/*
 * Shows the contacts of one group in a pull-to-refresh list and leaves the data work to a
 * presenter. newInstance puts the group and contact type in the arguments, and onViewCreated reads
 * them back into a new ContactsGroupPresenter attached to this view. onStart, a swipe and
 * setContactsType each call loadData, and the presenter answers through the IContactsGroupView
 * callbacks, which fill the list, toggle the empty and loading views, open a chat or draw an
 * avatar. Those calls use mPresenter directly, so they rely on the fragment being built with
 * arguments.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.for_teacher.class_list_fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.dtos.ChatItem;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.models.topic.ChatTopicModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.ChatMessagesActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.for_teacher.class_list_fragment.adapters.ContactsAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.for_teacher.class_list_fragment.presenter.AbstractContactsGroupPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.for_teacher.class_list_fragment.presenter.ContactsGroupPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.models.ContactItem;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.models.ContactsGroup;
import com.talvorix.technology.usu_fp_schedule.dev.ui.views.avatar_generator_view.AvatarGeneratorUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Фрагмент вывода списка контактов для указаной группы.
 */
public class ContactsGroupFragment
        extends Fragment
        implements IContactsGroupView {

    Logger LOG = LoggerFactory.getLogger(getClass());

    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected RecyclerView contactsRecycler;

    /**
     * Created in onViewCreated only when arguments exist; it is also the click listener of every
     * ContactsAdapter built in initListView.
     */
    protected AbstractContactsGroupPresenter<IContactsGroupView> mPresenter;

    /**
     * The keys "group" and "contactType" must match the ones read in onViewCreated; the arguments
     * Bundle is kept by the framework when the fragment is recreated.
     */
    public static ContactsGroupFragment newInstance(ContactsGroup contactsGroup, int contactsType) {
        ContactsGroupFragment fragment = new ContactsGroupFragment();
        Bundle args = new Bundle();
        args.putParcelable("group", contactsGroup);
        args.putInt("contactType", contactsType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LOG.info("");

        // The ContextThemeWrapper makes theme attributes in the layout resolve against the chat
        // contacts style rather than the activity theme; with a null parent the root's layout_
        // attributes are not applied.
        int chatContactsStyle = StyleUtil.getChatContactsStyle();
        LayoutInflater lf = LayoutInflater.from(new ContextThemeWrapper(inflater.getContext(), chatContactsStyle));
        View view = lf.inflate(R.layout.fragment_contats_group_new, null, false);

        contactsRecycler = view.findViewById(R.id.contactsRecycler);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary_color_light);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops as soon as loadData returns, not when data arrives; the
                // separate loading view is driven through showProcessView.
                mPresenter.loadData();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter is attached to this view before it receives the group and the contact
        // type.
        Bundle args = getArguments();
        if (args != null) {
            ContactsGroup group = args.getParcelable("group");
            int contactsType = args.getInt("contactType");

            mPresenter = new ContactsGroupPresenter();
            mPresenter.onAttach(this);
            mPresenter.setGroup(group);
            mPresenter.setContactsType(contactsType);
        }
    }

    /**
     * Runs each time the fragment is started again, so the list is reloaded, for example after
     * returning from ChatMessagesActivity.
     */
    @Override
    public void onStart() {
        super.onStart();
        mPresenter.loadData();
    }

    /**
     * Lets the host change the contact type of an existing fragment and reloads at once, so it
     * must be called only after onViewCreated has created the presenter.
     */
    public void setContactsType(int type) {
        mPresenter.setContactsType(type);
        mPresenter.loadData();
    }

    /**
     * The null check covers a fragment created without arguments or destroyed before onViewCreated
     * ran.
     */
    @Override
    public void onDestroy() {
        if (mPresenter != null)
            mPresenter.onDetach();
        super.onDestroy();
    }

    /**
     * requireView throws IllegalStateException when there is no view, so this and showEmptyList
     * must be called only between onCreateView and onDestroyView.
     */
    @Override
    public void showProcessView(boolean accept) {
        View progress = requireView().findViewById(R.id.loadingContainer);
        if (accept)
            progress.setVisibility(View.VISIBLE);
        else
            progress.setVisibility(View.GONE);
    }

    /**
     * Each call builds a new ContactsAdapter and replaces the previous adapter and layout manager,
     * so the list is rebuilt from the start, not updated in place.
     */
    @Override
    public void initListView(List<ContactItem> items) {
        LOG.info("");
        ContactsAdapter adapter = new ContactsAdapter(mPresenter);
        adapter.setItems(items);
        contactsRecycler.setAdapter(adapter);
        contactsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void showEmptyList(boolean accept) {
        View view = requireView().findViewById(R.id.emptyDataText);
        if (accept)
            view.setVisibility(View.VISIBLE);
        else
            view.setVisibility(View.GONE);
    }

    /**
     * Copies the chosen ChatItem into a ChatTopicModel, turns it into JSON with Gson and opens
     * ChatMessagesActivity with that string and the current user's id. The first subscriber's name
     * is set only when there are subscribers; for subscribers [A, B] it is A's full name.
     */
    @Override
    public void openChatView(ChatItem item) {
        LOG.info("");

        int userId = UserDataRepo.getInstance().getCurrentUserProfile().getId();

        ChatTopicModel topicModel = new ChatTopicModel();
        topicModel.setId(item.getId());
        topicModel.setAvatarUrl(item.getTitleAvatar());
        if (!item.getSubscribers().isEmpty())
            topicModel.setFirstSubscriberName(item.getSubscribers().get(0).getFullName());
        topicModel.setTitle(item.getTitle());
        topicModel.setInviteUrl(item.getInviteUrl());
        topicModel.setPublishUrl(item.getPublishUrl());
        topicModel.setUploadUrl(item.getUploadFileUrl());
        topicModel.setMessagesUrl(item.getMessagesUrl());
        topicModel.setFilesUrl(item.getUploadFileUrl());
        topicModel.setUnreadMessagesUrl(item.getUnReadMessagesUrl());
        topicModel.setUnsubscribeUrl(item.getUnsubscribeUrl());
        topicModel.setIsCanWrite(item.isCanWrite());
        topicModel.setUserToken(item.getUserToken());
        topicModel.setLastVisit(item.getLastVisit());
        topicModel.setLastMsgId(item.getLastMsgId());

        // If serialisation throws, the error is logged and the chat is still opened with an empty
        // topic string.
        String topic = "";
        try {
            Gson gson = new Gson();
            topic = gson.toJson(topicModel);
        } catch (Exception e) {
            LOG.error("", e);
        }

        ChatMessagesActivity.open(requireContext(), topic, userId);
    }

    @Override
    public void generateAvatar(String text) {
        Context context = requireContext();
        // getDimension returns a float pixel size already scaled for screen density, and the int
        // cast truncates it, so 48.75 becomes 48.
        int width = (int) context.getResources().getDimension(R.dimen.itemWidthBig1);
        int height = (int) context.getResources().getDimension(R.dimen.itemHeightBig1);

        AvatarGeneratorUtil.generateAvatar(context, width, height, text, 16, context.getResources().getColor(R.color.white));
    }
}
