/*
 * Shows the teacher's chat topics as a list and passes every user action to a presenter, while
 * acting as the ITeacherTopicsView that the presenter calls back into. The constructor creates and
 * attaches the presenter, onCreateView builds and wires the views, and onStart asks the presenter
 * to load data and registers a local broadcast receiver whose listener is the presenter. Topic
 * updates therefore flow from the receiver to the presenter to this view. Selection mode is shown
 * as a menu bar whose popup leads to yes/no dialogs that run the presenter's bulk delete or read.
 * Opening a topic serializes it to JSON for ChatMessagesActivity.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.topics_new.teacher_topics;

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
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.topics_new.teacher_topics.presenter.ATeacherTopicsPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.topics_new.teacher_topics.presenter.TeacherTopicsPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.topics_new.topics_adapters.ChatTopicsAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.images_utils.GlideUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TeacherTopicsFragment extends Fragment implements ITeacherTopicsView {
    Logger LOG = LoggerFactory.getLogger(getClass());
    /**
     * Besides driving this view, the presenter is also the adapter's item listener and the
     * broadcast receiver's listener.
     */
    protected ATeacherTopicsPresenter<ITeacherTopicsView> mPresenter;

    protected FloatingActionButton mFloatingActionButton;
    protected SwipeRefreshLayout mRefreshLayout;
    protected AvatarImageView mChildAvatar;
    protected RecyclerView.LayoutManager mLinearLayoutManager;
    protected RecyclerView mRecyclerView;
    protected View mMenuContainer;
    protected View chatNotWorkBanner;

    /**
     * Null until the first setTopics call creates it.
     */
    protected ChatTopicsAdapter topicsAdapter;
    /**
     * Holds the confirmation dialog shown most recently, so its button listener can dismiss it;
     * both the delete and the read alerts share this field, and it is set to null after a button
     * is pressed.
     */
    protected AlertDialog newAlertTypeDialog;
    protected UpdateTopicsReceiver updateTopicsReceiver;

    /**
     * The presenter is bound to this fragment at construction, before onCreateView has created any
     * of the views it will drive.
     */
    public TeacherTopicsFragment() {
        this.mPresenter = new TeacherTopicsPresenter();
        this.mPresenter.onAttach(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.info("");
        int theme = StyleUtil.getChatTopicsFragmentStyle();
        // The theme wrapper makes the layout use the chat topics style; inflating with no parent
        // leaves attachment to the fragment machinery that receives the returned view.
        View view = LayoutInflater.from(new ContextThemeWrapper(inflater.getContext(), theme)).inflate(R.layout.fragment_chat_topics_new, null, false);
        this.initViews(view);
        return view;
    }

    protected void initViews(View view) {
        LOG.info("");
        this.chatNotWorkBanner = view.findViewById(R.id.chatNotWorkBanner);
        mFloatingActionButton = (FloatingActionButton) view.findViewById(R.id.contactsFab);

        mChildAvatar = view.findViewById(R.id.avatarView);
        // The avatar view starts hidden, although setUserAvatar still loads an image into it.
        mChildAvatar.setVisibility(View.GONE);

        mMenuContainer = view.findViewById(R.id.selectionModeMenu);
        // The selection menu stays hidden until showSelectionMode(true) is called.
        mMenuContainer.setVisibility(View.GONE);
        mMenuContainer.findViewById(R.id.selectionModeActionsBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPopupDeleteMenu(view);
            }
        });
        mMenuContainer.findViewById(R.id.closeSelectionModeBtn).setOnClickListener(new View.OnClickListener() {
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
        mRecyclerView = (RecyclerView) view.findViewById(R.id.topicsRecycler);

        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once, and any further loading indicator is left
                // to the presenter's refresh handling.
                mRefreshLayout.setRefreshing(false);
                mPresenter.onRefreshAction();
            }
        });
    }

    /**
     * The receiver is registered on every start. A second onStart unregisters the earlier
     * receiver before replacing the field, and the last one is unregistered in onDestroy.
     */
    @Override
    public void onStart() {
        LOG.info("");
        super.onStart();
        // loadData runs on every start, not only the first one.
        mPresenter.loadData();
        if (this.updateTopicsReceiver != null)
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(this.updateTopicsReceiver);
        this.updateTopicsReceiver = new UpdateTopicsReceiver();
        this.updateTopicsReceiver.setListener(mPresenter);
        // Local broadcasts with the action "UpdateTopicsReceiver" reach the presenter through this
        // receiver.
        LocalBroadcastManager.getInstance(requireContext())
                .registerReceiver(this.updateTopicsReceiver, new IntentFilter("UpdateTopicsReceiver"));
    }

    @Override
    public void onDestroy() {
        LOG.info("");
        if(this.updateTopicsReceiver != null){
            // requireContext throws when the fragment is no longer attached; the catch logs that
            // so destroy still completes.
            try {
                LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(this.updateTopicsReceiver);
            } catch (Exception e){
                LOG.error("",e);
            }
        }

        super.onDestroy();
    }

    protected void openPopupDeleteMenu(View view) {
        LOG.info("");
        PopupMenu popup = new PopupMenu(requireActivity(), view);
        popup.inflate(R.menu.delete_read_channel_menu);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Menu items other than delete and read return false, so they are not treated as
                // handled.
                switch (item.getItemId()) {
                    case R.id.delete_channel_item:
                        mPresenter.onDeleteSelectedChatsBtnClicked();
                        return true;
                    case R.id.read_channel_item:
                        mPresenter.onReadSelectedChatsBtnClicked();
                        return true;
                }
                return false;
            }
        });

        popup.show();
    }

    @Override
    public void showDeleteSelectedTopicsAlert() {
        LOG.info("");
        // Yes runs the presenter's deletion first and only then dismisses the dialog; No just
        // dismisses it.
        YesNoDialogFragment dialogFragment = new YesNoDialogFragment(
                requireContext(),
                Application.getInstance().isDarkMode(),
                getString(R.string.do_you_want_delete_chat_text),
                new YesNoDialogListener() {
                    @Override
                    public void onYesBtnClicked() {
                        // The catch keeps a failure in the presenter, or a dialog field that is
                        // already null, from escaping the click handler.
                        try {
                            mPresenter.deleteSelectedTopics();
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
    public void showReadSelectedTopicsAlert() {
        LOG.info("");
        // Same flow as the delete alert, except that Yes marks the selected topics as read.
        YesNoDialogFragment dialogFragment = new YesNoDialogFragment(
                requireContext(),
                Application.getInstance().isDarkMode(),
                getString(R.string.do_you_want_mark_chat_as_read_text),
                new YesNoDialogListener() {
                    @Override
                    public void onYesBtnClicked() {
                        try {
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
    public void updateTopicItem(ChatItem topic) {
        LOG.info("");
        // topicsAdapter is created in setTopics; item updates come from adapter clicks, and those
        // can only happen once the adapter exists.
        topicsAdapter.updateItem(topic);
    }

    @Override
    public void updateAllTopicItems() {
        LOG.info("");
        // The null check covers leaving selection mode before setTopics has run.
        if (this.topicsAdapter != null)
            topicsAdapter.notifyDataSetChanged();
    }

    @Override
    public void setSelectedTopicsCount(int counter) {
        LOG.info("" + counter);
        ((TextView) mMenuContainer.findViewById(R.id.selectedItemsCounter)).setText(String.valueOf(counter));
    }

    @Override
    public void showSelectionMode(boolean isShowSelectionMode) {
        LOG.info("");

        if (isShowSelectionMode) mMenuContainer.setVisibility(View.VISIBLE);
        else mMenuContainer.setVisibility(View.GONE);
    }

    @Override
    public void setTopics(List<ChatItem> topics) {
        LOG.info("");
        // The layout manager and adapter are created on the first call only; later calls reuse the
        // adapter and only swap its items, so the presenter stays the single item listener.
        if (mRecyclerView.getAdapter() == null) {
            mLinearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            mRecyclerView.setLayoutManager(mLinearLayoutManager);
            this.topicsAdapter = new ChatTopicsAdapter(mPresenter);
            mRecyclerView.setAdapter(topicsAdapter);
        }

        topicsAdapter.setItems(topics);
        topicsAdapter.notifyDataSetChanged();
    }

    @Override
    public void showChatIsNotWorkView(boolean isShow) {
        LOG.info("");
        try {
            // The banner and the list are never visible together; an exception, such as views not
            // yet existing, is logged instead of thrown.
            if (isShow) {
                this.chatNotWorkBanner.setVisibility(View.VISIBLE);
                this.mRecyclerView.setVisibility(View.GONE);
            } else {
                this.chatNotWorkBanner.setVisibility(View.GONE);
                this.mRecyclerView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    @Override
    public void setUserAvatar(String avatarUri, String firstName) {
        LOG.info("");
        // requireActivity throws if the fragment is detached, so this only works while attached.
        GlideUtil.setPhotoAvatar(requireActivity(), mChildAvatar, avatarUri, firstName);
    }

    @Override
    public void openContactsView() {
        LOG.info("");
        Intent intent = new Intent(requireContext(), ContactsActivityNew.class);
        // FLAG_ACTIVITY_NO_HISTORY keeps the contacts activity out of the back stack once the user
        // leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        requireContext().startActivity(intent);
    }

    @Override
    public void openTopic(ChatItem topic) {
        LOG.info("");
        // The current user's id is passed to the chat screen along with the topic.
        int userId = UserDataRepo.getInstance().getCurrentUserProfile().getId();
        final ChatTopicModel topicModel = new ChatTopicModel();
        topicModel.setId(topic.getId());
        topicModel.setAvatarUrl(topic.getTitleAvatar());
        // Only the first subscriber's name is copied, and only when there is at least one
        // subscriber.
        if (!topic.getSubscribers().isEmpty())
            topicModel.setFirstSubscriberName(topic.getSubscribers().get(0).getFullName());
        topicModel.setTitle(topic.getTitle());
        topicModel.setInviteUrl(topic.getInviteUrl());
        topicModel.setPublishUrl(topic.getPublishUrl());
        topicModel.setUploadUrl(topic.getUploadFileUrl());
        topicModel.setMessagesUrl(topic.getMessagesUrl());
        topicModel.setFilesUrl(topic.getUploadFileUrl());
        topicModel.setUnreadMessagesUrl(topic.getUnReadMessagesUrl());
        topicModel.setUnsubscribeUrl(topic.getUnsubscribeUrl());
        topicModel.setIsCanWrite(topic.isCanWrite());
        topicModel.setUserToken(topic.getUserToken());
        topicModel.setLastVisit(topic.getLastVisit());
        topicModel.setLastMsgId(topic.getLastMsgId());

        // If Gson serialization fails, the chat screen is opened with an empty string.
        String topicStr = "";
        try {
            topicStr = new Gson().toJson(topicModel);
        } catch (Exception e) {
            LOG.error("", e);
        }
        // The topic reaches ChatMessagesActivity as JSON text rather than as an object.
        ChatMessagesActivity.open(requireContext(), topicStr, userId);
    }

    @Override
    public void showConnectErrorView() {
    }

    @Override
    public void showProcessView(boolean isShow) {
        // requireView throws when no view exists; the empty catch makes calls that come before
        // onCreateView or after the view is gone do nothing.
        try{
            View processContainer = requireView()
                    .findViewById(R.id.loadingContainer);
            if (isShow) {
                processContainer.setVisibility(View.VISIBLE);
            } else {
                processContainer.setVisibility(View.GONE);
            }
        }
        catch (Exception notImportant){}
    }
}
