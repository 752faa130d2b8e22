/*
 * Android fragment that renders the chat topics list and forwards user actions to a presenter,
 * which it creates and attaches in its constructor. The presenter calls back through the
 * IParentTopicsView methods to fill the RecyclerView, toggle selection mode, show yes/no dialogs
 * and open other screens. onStart reloads data every time. On its first run it also registers a
 * local broadcast receiver wired to the presenter, and onDestroy unregisters it. View references
 * are looked up once in initViews, so most view methods depend on onCreateView having run first.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.topics_new.parent_topics;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.abdularis.civ.AvatarImageView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.dtos.ChatItem;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.models.topic.ChatTopicModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.ChatMessagesActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.check_chat_topics_service.receiver.UpdateTopicsReceiver;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.ContactsActivityNew;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.topics_new.parent_topics.presenter.AParentTopicsPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.topics_new.parent_topics.presenter.ParentTopicsPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.topics_new.topics_adapters.ChatTopicsAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.base.IMainPageFragment;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.images_utils.GlideUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParentTopicsFragment extends Fragment implements IParentTopicsView, IMainPageFragment {

    /**
     * getClass() names the logger after the runtime class, so a subclass logs under its own name.
     */
    Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Created once per fragment instance in the constructor, so the same presenter survives when
     * onCreateView builds a new view hierarchy.
     */
    protected AParentTopicsPresenter<IParentTopicsView> mPresenter;

    protected SwipeRefreshLayout mRefreshLayout;
    protected FloatingActionButton mFloatingActionButton;
    protected AvatarImageView mChildAvatar;
    protected View mMenuContainer;
    protected RecyclerView.LayoutManager mLinearLayoutManager;
    protected RecyclerView mRecyclerView;
    protected ChatTopicsAdapter adapter;
    protected View chatNotWorkBanner;

    /**
     * Null until the first onStart; its being non-null is what stops onStart from registering a
     * second receiver.
     */
    protected UpdateTopicsReceiver updateTopicsReceiver;
    /**
     * Holds whichever alert is currently showing; the yes/no callbacks dismiss it through this
     * field and clear it, and opening a second alert overwrites the reference.
     */
    protected AlertDialog newAlertTypeDialog;

    /**
     * Fragments need a public no-argument constructor. The presenter is bound here, before any
     * view exists, so it can receive calls as soon as the fragment is created.
     */
    public ParentTopicsFragment() {
        this.mPresenter = new ParentTopicsPresenter();
        this.mPresenter.onAttach(this);
    }

    //--------------LIFE CYCLE--------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LOG.info("");
        // The style comes from StyleUtil and applies only to this inflation through the wrapper;
        // inflating with a null parent and attach false means the container's layout params are
        // not applied to the root.
        int chatTopicsStyle = StyleUtil.getChatTopicsFragmentStyle();
        ContextThemeWrapper wrapper = new ContextThemeWrapper(inflater.getContext(), chatTopicsStyle);
        View rootView = LayoutInflater.from(wrapper)
                .inflate(R.layout.fragment_chat_topics_new, null, false);
        initViews(rootView);
        return rootView;
    }

    protected void initViews(View rootView) {
        LOG.info("");
        chatNotWorkBanner = rootView.findViewById(R.id.chatNotWorkBanner);
        mFloatingActionButton = rootView.findViewById(R.id.contactsFab);
        mChildAvatar = rootView.findViewById(R.id.avatarView);
        mMenuContainer = rootView.findViewById(R.id.selectionModeMenu);
        // The selection menu starts hidden; showSelectionMode is what reveals it.
        mMenuContainer.setVisibility(View.GONE);
        mMenuContainer.findViewById(R.id.selectionModeActionsBtn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the popup offering delete and mark-read actions for the selected
                        // topics.
                        openPopupDeleteMenu(view);
                    }
                });
        mMenuContainer.findViewById(R.id.closeSelectionModeBtn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPresenter.onCloseSelectionModeBtnClicked();
                    }
                });

        mFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onContactsBtnClicked();
            }
        });

        mRecyclerView = rootView.findViewById(R.id.topicsRecycler);
        mRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the swipe indicator at once, so it never stays spinning while the
                // presenter refreshes; loading is shown through showProcessView instead.
                mRefreshLayout.setRefreshing(false);
                mPresenter.onRefreshAction();
            }
        });
    }

    @Override
    public void onStart() {
        LOG.info("");
        super.onStart();
        // Runs on every start, so coming back to this fragment reloads the topics.
        mPresenter.loadData();

        // The receiver is registered on the first onStart only and unregistered in onDestroy.
        // The action string must match the one the broadcast sender uses.
        if (updateTopicsReceiver == null) {
            updateTopicsReceiver = new UpdateTopicsReceiver();
            // The presenter is the receiver's listener, so topic-update broadcasts go straight to
            // it and bypass this fragment.
            updateTopicsReceiver.setListener(mPresenter);
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
                    updateTopicsReceiver, new IntentFilter("UpdateTopicsReceiver")
            );
        }
    }

    @Override
    public void onDestroy() {
        LOG.info("");
        if (updateTopicsReceiver != null) {
            try {
                // A failure here is logged instead of thrown, so super.onDestroy still runs.
                LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(updateTopicsReceiver);
            } catch (Exception e) {
                LOG.error("", e);
            }
        }
        super.onDestroy();
    }

    protected void openPopupDeleteMenu(View v) {
        LOG.info("");
        // Anchored to the tapped button, so the menu opens beside it.
        PopupMenu popup=new PopupMenu(requireActivity(), v);
        popup.inflate(R.menu.delete_read_channel_menu);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){
            public boolean onMenuItemClick(MenuItem item){
                // Returning true marks the click as handled; any other item falls through to
                // false.
                switch (item.getItemId()){
                    case R.id.delete_channel_item:
                        mPresenter.onDeleteSelectedChatsBtnClicked();
                        return true;
                    case R.id.read_channel_item:
                        mPresenter.onReadSelectedChatsBtnClicked();
                        return true;
                }
                return false;
            }});
        popup.show();
    }

    //--------------IParentTopicsView--------------
    @Override
    public void showProcessView(boolean isProcess) {
        try {
            // Looked up on every call; requireView throws when there is no view, and the empty
            // catch then makes the call do nothing.
            View processLayout = requireView().findViewById(R.id.loadingContainer);
            if(isProcess)
                processLayout.setVisibility(View.VISIBLE);
            else processLayout.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    @Override
    public void closeView() {
        // Delegates to the default closeView declared on the interface.
        IParentTopicsView.super.closeView();
    }

    /**
     * A connection error produces no visible change in this fragment.
     */
    @Override
    public void showConnectErrorView() {

    }

    @Override
    public void showDeleteSelectedTopicsAlert() {
        LOG.info("");
        // Builds the confirmation with the app's current dark-mode flag; on Yes, the presenter
        // deletes the selected topics, and the dialog is closed after that.
        YesNoDialogFragment dialogFragment = new YesNoDialogFragment(requireContext(), Application.getInstance().isDarkMode(), getString(R.string.do_you_want_delete_chat_text), new YesNoDialogListener() {
            @Override
            public void onYesBtnClicked() {
                try {
                    mPresenter.deleteSelectedTopics();
                    // Dismissal comes after the presenter call, so if deleteSelectedTopics throws,
                    // the catch skips it and the dialog stays open.
                    newAlertTypeDialog.dismiss();
                    newAlertTypeDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNoBtnClicked() {
                try {
                    newAlertTypeDialog.dismiss();
                    newAlertTypeDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialogFragment.setAttentionText(getString(R.string.attention_text));
        // The built dialog is stored before it is shown, because the Yes/No callbacks, which run
        // later, close it through this field.
        newAlertTypeDialog = dialogFragment.buildDialog();
        newAlertTypeDialog.show();
    }

    @Override
    public void showReadSelectedTopicsAlert() {
        LOG.info("");
        // Same flow as the delete alert, but Yes asks the presenter to mark the selected topics as
        // read.
        YesNoDialogFragment dialogFragment = new YesNoDialogFragment(requireContext(), Application.getInstance().isDarkMode(), getString(R.string.do_you_want_mark_chat_as_read_text), new YesNoDialogListener() {
            @Override
            public void onYesBtnClicked() {
                try {
                    // If this call throws, the dismissal below is skipped and the dialog stays
                    // visible.
                    mPresenter.markSelectedTopicsAsRead();
                    newAlertTypeDialog.dismiss();
                    newAlertTypeDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNoBtnClicked() {
                try {
                    newAlertTypeDialog.dismiss();
                    newAlertTypeDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialogFragment.setAttentionText(getString(R.string.attention_text));
        newAlertTypeDialog = dialogFragment.buildDialog();
        newAlertTypeDialog.show();
    }

    @Override
    public void setSelectedTopicsCount(int count) {
        LOG.info(""+count);
        ((TextView)mMenuContainer.findViewById(R.id.selectedItemsCounter)).setText(String.valueOf(count));
    }

    @Override
    public void showSelectionMode(boolean isSelectionMode) {
        LOG.info("");
        if (isSelectionMode) mMenuContainer.setVisibility(View.VISIBLE);
        else mMenuContainer.setVisibility(View.GONE);
    }

    @Override
    public void setTopics(List<ChatItem> topics) {
        LOG.info("");
        // The layout manager and adapter are created once, on the first call; later calls only
        // swap the items. Every call redraws the whole list through notifyDataSetChanged.
        if (mRecyclerView.getAdapter() == null) {
            mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(mLinearLayoutManager);
            // The adapter receives the presenter, so item taps and selection reach it directly,
            // not through this fragment.
            adapter = new ChatTopicsAdapter(mPresenter);
            mRecyclerView.setAdapter(adapter);
        }
        adapter.setItems(topics);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateTopicItem(ChatItem item) {
        LOG.info("");
        // The adapter is null until setTopics has run, so single-item updates that arrive before
        // the first list are dropped.
        if (adapter != null) {
            adapter.updateItem(item);
        }
    }

    @Override
    public void updateAllTopicItems() {
        LOG.info("");
        if (adapter != null) {
            // Rebinds every row against the adapter's current items, for changes such as leaving
            // selection mode that touch all rows at once.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showChatIsNotWorkView(boolean isNotWork) {
        LOG.info("");
        try {
            // The banner and the list are shown in turn, never together.
            if (isNotWork) {
                chatNotWorkBanner.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            } else {
                chatNotWorkBanner.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    @Override
    public void setUserAvatar(String avatarUrl, String name) {
        LOG.info("");
        GlideUtil.setPhotoAvatar(getContext(), mChildAvatar, avatarUrl, name);
    }

    @Override
    public void setUserName(String name, String surname) {
        // Only logs; this fragment does not display the name.
        LOG.info("");
    }

    @Override
    public void openContactsView() {
        LOG.info("");
        Intent intent = new Intent(requireContext(), ContactsActivityNew.class);
        // FLAG_ACTIVITY_NO_HISTORY keeps the contacts activity off the back stack once the user
        // leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        requireContext().startActivity(intent);
    }

    @Override
    public void openTopic(ChatItem topic) {
        LOG.info("");
        // The current user's id comes from the profile repository and is passed to the messages
        // screen together with the topic.
        int userId = UserDataRepo.getInstance().getCurrentUserProfile().getId();
        String topicJson = "";

        // Copies the ChatItem fields the messages screen needs into a ChatTopicModel, which is
        // then passed on as a JSON string.
        ChatTopicModel model = new ChatTopicModel();
        model.setId(topic.getId());
        model.setAvatarUrl(topic.getTitleAvatar());
        // Only the first subscriber's full name is carried; with an empty list the name is left
        // unset.
        if (!topic.getSubscribers().isEmpty()) {
            model.setFirstSubscriberName(topic.getSubscribers().get(0).getFullName());
        }
        model.setTitle(topic.getTitle());
        model.setInviteUrl(topic.getInviteUrl());
        model.setPublishUrl(topic.getPublishUrl());
        model.setUploadUrl(topic.getUploadFileUrl());
        model.setMessagesUrl(topic.getMessagesUrl());
        model.setFilesUrl(topic.getUploadFileUrl());
        model.setUnreadMessagesUrl(topic.getUnReadMessagesUrl());
        model.setUnsubscribeUrl(topic.getUnsubscribeUrl());
        model.setIsCanWrite(topic.isCanWrite());
        model.setUserToken(topic.getUserToken());
        model.setLastVisit(topic.getLastVisit());
        model.setLastMsgId(topic.getLastMsgId());

        try {
            // If Gson fails, the error is logged and the initial value of topicJson is passed on.
            topicJson = new Gson().toJson(model);
        } catch (Exception e) {
            LOG.error("", e);
        }

        ChatMessagesActivity.open(requireContext(), topicJson, userId);
    }

}
