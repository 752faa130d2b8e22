/*
 * Shows one chat topic as a message list with an input bar and acts as the passive view for a chat
 * presenter. It parses the topic from JSON in the launching intent, hands the topic and user id to
 * the presenter, and forwards every button press, scroll and picker result to it. The presenter
 * calls back through the view interface to add, update or remove messages in a ChatKit adapter,
 * toggle panels, show dialogs and toasts, and drive a horizontal strip of files waiting to upload.
 * Attaching a file runs permission checks, launches a gallery, file, video or camera picker, and
 * returns the chosen URIs through onActivityResult. The adapter exists only after initAdapter is
 * called, and the newest message sits at position 0.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.abdularis.civ.AvatarImageView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;
import com.stfalcon.chatkit.utils.DateFormatter;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.models.topic.ChatTopicModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.holders.IFileListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.old.BaseAppCompatActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.base_dialog.YesDialogBtnListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.yes_no_dialog.NewYesNoDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.base_dialog.attention_dialog.BaseAttentionDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.base_dialog.attention_dialog.BaseAttentionDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_open_file_fragment.FileSelectionTypeFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.messages_holders.base.FilesMessageViewHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.preupload_file_adapter.PreviewFileModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.preupload_file_adapter.PreviewFilesForUploadAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.presenter.AbstractChatMessagesPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.presenter.ChatMessagesPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.scroll_listeners.HidingScrollListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model.IFilesMessage;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model.Message;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.images_utils.GlideUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.StringUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Also serves as the date header formatter for the message list: initAdapter registers this
 * activity through setDateHeadersFormatter, and the result is computed in format(Date) at the end
 * of the class.
 */
public class  ChatMessagesActivity extends BaseAppCompatActivity implements ChatView,
        DateFormatter.Formatter {

    /**
     * Intent extra key for the current user's id. The stored key string is USER_TOPIC_ID, so code
     * that builds intents must use this constant rather than the field name.
     */
    public static final String USER_ID = "USER_TOPIC_ID";
    /**
     * Intent extra key whose value is the whole topic serialized as a JSON string, not just an id;
     * onCreate parses it into a ChatTopicModel with Gson.
     */
    public static final String CHAT_TOPIC_ID = "CHAT_TOPIC_ID";
    /**
     * Request code shared by the any-file picker and the video picker; processedActivityResult
     * handles both through the same single-URI branch.
     */
    public static final int ONE_FILE_PICK_CODE = 201;
    /**
     * Handled together with MULTI_BUF_FILES_PICK_CODE in processedActivityResult, so such a result
     * also goes through the Matisse list-or-single-URI path.
     */
    public static final int ONE_IMG_PICK_CODE = 203;
    /**
     * Request code for the Matisse gallery picker opened in onGalleryChooseFileType.
     */
    public static final int MULTI_BUF_FILES_PICK_CODE = 200;
    /**
     * Request code for the camera capture. The photo is written to the URI given through
     * EXTRA_OUTPUT, so the result may arrive with null data.
     */
    public static final int REQUEST_CODE_PHOTO = 321;
    /**
     * Used when the launching intent carries no USER_ID extra; this value is passed to the
     * presenter unchanged.
     */
    public static final int DEFAULT_USER_ID = -1;
    public static final int UPDATE_TOPIC_TIME = 15;
    protected static final int TOTAL_MESSAGES_COUNT = 100;

    /**
     * Packs the topic JSON and user id into an intent and starts the activity. A null context is
     * silently ignored and nothing is started.
     */
    public static void open(Context context, String data, int userId) {
        if (context != null) {
            Intent intent = new Intent(context, ChatMessagesActivity.class);
            intent.putExtra(CHAT_TOPIC_ID, data);
            intent.putExtra(USER_ID, userId);
            context.startActivity(intent);
        }
    }

    Logger LOG = LoggerFactory.getLogger(getClass());
    protected ImageButton mAddFileBtn;
    protected MessagesList messagesList;
    protected TextInputEditText mInputMessage;
    protected ImageButton mSendBtn;
    /**
     * Screen-dim wake lock created in onCreate; onStart acquires it again, and onStop and
     * onDestroy release it.
     */
    protected PowerManager.WakeLock mWakeLock;
    protected AvatarImageView avatarImageView;
    protected AlertDialog mPermAlert;
    /**
     * Stays null until initAdapter runs. The visibility helpers below catch the exception a null
     * adapter causes, but the add and update methods do not.
     */
    protected MessagesListAdapter<IFilesMessage> messagesAdapter;
    protected Menu menu;
    protected androidx.appcompat.app.AlertDialog newAlertTypeDialog;
    /**
     * Holds the load-failure dialog while it is on screen; non-null means one is already shown,
     * and showLoadingMessagesFailView uses that to avoid stacking duplicates.
     */
    protected androidx.appcompat.app.AlertDialog messagesNotLoadAlertDialog;
    /**
     * Created on the first call to initPreuploadFilesList; the progress and hide methods skip
     * their work while it is still null.
     */
    protected PreviewFilesForUploadAdapter mPreloadFilesAdapter;
    protected RecyclerView mFilesRecyclerView;
    protected ImageView mScrollDownBtn;
    protected TextView mNewMessagesCountText;
    protected ConstraintLayout newMessagesCountContainer;
    protected ConstraintLayout mGoToNewMessagesContainer;
    /**
     * Receives every user action from this view and drives it back through the ChatView callbacks;
     * assigned in onCreate before any listener that uses it is registered.
     */
    protected AbstractChatMessagesPresenter<ChatView> mPresenter;
    protected final String TASK_LIST_STATE = "TASK_LIST_STATE";
    protected Date lastLoadedDate;
    protected TextView editableTextView;

    //  ----------------- PERMISSIONS
    protected final ArrayList<String> storagePermissions = new ArrayList<>();
    /**
     * Checked and requested only by the camera flow, and always as a single-element array.
     */
    protected final String[] cameraPermissions = {Manifest.permission.CAMERA};
    // ---------------- PERMISSIONS END

    protected Parcelable mListState;
    /**
     * Bundle key for the saved layout manager state of the message list.
     */
    protected final String LIST_STATE_KEY = "LIST_STATE_KEY";

    /**
     * Upper bound on files per message; the gallery picker may select only the remainder. For
     * example, with 3 files already buffered it allows 10 - 3 = 7 more.
     */
    public final int MAX_FILES_IN_ONE_MESSAGE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout inflates with the chat theme's
        // attributes.
        setTheme(StyleUtil.getChatTheme());
        setContentView(R.layout.activity_default_messages_new);
        // Both extras are read from the launching intent. If the topic extra is absent, Gson
        // returns null for a null JSON string, and that null is handed to setChatTopic.
        String topicData = getIntent().getStringExtra(CHAT_TOPIC_ID);
        int userId = getIntent().getIntExtra(USER_ID, DEFAULT_USER_ID);

        LOG.info("TOPIC: " + topicData);
        ChatTopicModel chatTopic = new Gson().fromJson(topicData, ChatTopicModel.class);
        // The presenter is created and bound to this view before any view lookup, so none of its
        // callbacks may touch the views during onAttach, setChatTopic or setUserID.
        mPresenter = new ChatMessagesPresenter(Application.getInstance().getFileStorageHelper());
        mPresenter.onAttach(this);
        mPresenter.setChatTopic(chatTopic);
        mPresenter.setUserID(userId);
        // Switches the default locale to Ukrainian. Locale.getDefault() in the message formatter
        // and in createImageFile then uses it.
        setLocale();


        messagesList = findViewById(R.id.messagesList);
        messagesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Captures the scroll position on every scroll-state change, so the next
                // addMessages call can restore it after appending older messages.
                mListState = messagesList.getLayoutManager().onSaveInstanceState();

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Once scrolling settles with the newest message (position 0) on screen, the
                    // presenter is told the user has reached the new messages.
                    if (lastMessageIsVisible() && mPresenter != null){
                        mPresenter.onScrollToNewMessages();
                    }
                }
            }
        });
        // Gets the presenter instance that already exists at this point; replacing mPresenter
        // later would not update this listener.
        messagesList.addOnScrollListener(new HidingScrollListener(this.mPresenter));
        messagesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only positive vertical deltas are reported; scrolling the other way and
                // horizontal-only moves produce no call.
                if (dy > 0) {
                    mPresenter.onScrollDown();
                }
            }
        });

        mSendBtn = findViewById(R.id.sendBtn);
        mSendBtn.setOnClickListener(v -> mPresenter.onSendMessageBtnClick());
        mInputMessage = findViewById(R.id.messageText);
        avatarImageView = findViewById(R.id.topbar_avatar);

        mAddFileBtn = findViewById(R.id.addFileBtn);
        mAddFileBtn.setOnClickListener(v -> mPresenter.onAddFileBtnClick());
        mFilesRecyclerView = findViewById(R.id.filesForSendingRecyclerView);
        mScrollDownBtn = findViewById(R.id.scrollDownBtn);
        mNewMessagesCountText = findViewById(R.id.newMessagesCount);
        newMessagesCountContainer = findViewById(R.id.newMessagesCountContainer);
        mGoToNewMessagesContainer = findViewById(R.id.newMessagesContainer);
        // Tapping the jump-to-new-messages container asks the presenter to handle the jump; the
        // scrolling itself arrives later through scrollToBottom or scrollToItem.
        mGoToNewMessagesContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onNewMessageBtnClick();
            }
        });

        // Both panels only wire click listeners to presenter calls; their visibility is switched
        // later by setMessagesActionsPanelVisibility and setEditMessagePanelVisibility.
        initMessageActionsPanel();
        initEditMessagePanel();

        try {
            // The screen is kept on while the chat is open. The wake lock taken here is released
            // in onStop and taken again in onStart; not counted, so one release frees it.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = powerManager
                    .newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK , "My Tag");
            mWakeLock.setReferenceCounted(false);
            mWakeLock.acquire();
        } catch (Exception e){
        }

        // The on-screen back arrow and the system back key both go to the presenter's
        // onBackPressed, so closing happens only when the presenter calls closeView.
        findViewById(R.id.topbar_back).setOnClickListener(v -> mPresenter.onBackPressed());

        // Runtime storage permissions depend on the API level. Write is requested on API 23 to 29
        // and read on 23 to 32. For example, on API 29 both go in, on API 31 only read, and on API
        // 33 the list stays empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= 29)
            storagePermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= 32)
            storagePermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Wires the edit panel's link and cancel buttons to the presenter and caches the preview text
     * view that setEditableMessageText fills.
     */
    protected void initEditMessagePanel() {
        LOG.info("");
        editableTextView = findViewById(R.id.editableTextView);
        findViewById(R.id.msgLinkBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onMessageLinkBtnClicked();
            }
        });
        findViewById(R.id.cancelEditBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onMessageEditCancelBtnClicked();
            }
        });
    }

    /**
     * Maps each button of the message actions panel to its presenter call. The attached-files
     * indicator is routed to onCancelEditBtnClicked.
     */
    protected void initMessageActionsPanel() {
        findViewById(R.id.attachedFilesIndicator)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.onCancelEditBtnClicked();
                    }
                });
        findViewById(R.id.editBtn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.onEditBtnClicked();
                    }
                });
        findViewById(R.id.deleteBtn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.onDeleteBtnClicked();
                    }
                });
    }
    
    /**
     * Only the two-argument, persistable variant is overridden, and the list position goes into
     * outState only when a persistent bundle is supplied.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @Nullable PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        if(outPersistentState != null) {
            mListState = messagesList.getLayoutManager().onSaveInstanceState();
            outState.putParcelable(LIST_STATE_KEY, mListState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            mListState = savedInstanceState.getParcelable(LIST_STATE_KEY);
        }
    }

    /**
     * Locale.setDefault changes the default locale for the whole process, not just this screen.
     * Each step has its own try so a failure in one still lets the other run.
     */
    protected void setLocale() {
        Locale myLocale = new Locale("uk");

        try {
            Locale.setDefault(myLocale);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Configuration conf = getResources().getConfiguration();
        try {
            conf.setLocale(myLocale);
            conf.setLayoutDirection(myLocale);
            // The returned context is not kept, so this call leaves the resources of this activity
            // unchanged; only conf, which is this activity's own Configuration object, is changed
            // in place.
            createConfigurationContext(conf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTopicSettings(ChatTopicModel topicSettings) {
        LOG.info("");
        bindTopicAvatar(topicSettings);
        bindTopicTitle(topicSettings);
    }

    /**
     * Chooses the title in order: topic title, then the first subscriber's name, then an empty
     * string. A null or empty title with subscriber name Olena yields Olena; both missing yields a
     * blank title.
     */
    protected void bindTopicTitle(ChatTopicModel topicSettings){
        String topicTitle = "";
        if(!StringUtil.getNotNullString(topicSettings.getTitle()).isEmpty())
            topicTitle = topicSettings.getTitle();
        else if(!StringUtil.getNotNullString(topicSettings.getFirstSubscriberName()).isEmpty())
            topicTitle = topicSettings.getFirstSubscriberName();
        ((TextView) findViewById(R.id.fragmentTitle)).setText(topicTitle);
    }

    /**
     * Resolves the same fallback title as bindTopicTitle and passes it to the avatar loader. Topic
     * ids containing SUPPORT get the fixed support avatar.
     */
    protected void bindTopicAvatar(ChatTopicModel topicSettings) {
        String topicTitle = "";
        if(!StringUtil.getNotNullString(topicSettings.getTitle()).isEmpty())
            topicTitle = topicSettings.getTitle();
        else if(!StringUtil.getNotNullString(topicSettings.getFirstSubscriberName()).isEmpty())
            topicTitle = topicSettings.getFirstSubscriberName();
        LOG.info("topic title = " + topicTitle);
        if(topicSettings.getId().contains("SUPPORT"))
            GlideUtil.setSupportAvatar(this, avatarImageView);
        else {
            String avatarLink = topicSettings.getAvatarUrl();
            // A missing avatar URL falls back to the topic id as the avatar link; loader failures
            // are logged rather than thrown.
            if(avatarLink == null || avatarLink.isEmpty())
                avatarLink = topicSettings.getId();
            try {
                GlideUtil.setPhotoAvatar(this, avatarImageView, avatarLink, topicTitle);
            } catch (Exception e){
                LOG.error("",e);
            }
        }
    }

    @Override
    public void onHideTop(boolean needHide) {
        LOG.info("");
        findViewById(R.id.topbar);
    }

    @Override
    protected void onStart() {
        // Each start registers this activity as the application's current work activity and
        // reloads messages, so returning from a picker or the background also triggers a load.
        super.onStart();
        Application.getInstance().setWorkActivity(this);
        mPresenter.loadMessages();
        mWakeLock.acquire();
    }

    @Override
    protected void onStop() {
        // The presenter is stopped before the wake lock is released; onStart reverses both.
        super.onStop();
        mPresenter.onStop();
        mWakeLock.release();
    }

    @Override
    public void onBackPressed() {
        mPresenter.onBackPressed();
    }

    /**
     * Builds a plain-text line as name: text (date), with the date in the default locale. A
     * message with null text, such as a files-only one, shows the literal [attachment] in place of
     * the text.
     */
    protected MessagesListAdapter.Formatter<Message> getMessageStringFormatter() {
        return new MessagesListAdapter.Formatter<Message>() {
            @Override
            public String format(Message message) {
                String createdAt = new SimpleDateFormat("MMM d, EEE 'at' h:mm a", Locale.getDefault())
                        .format(message.getCreatedAt());
                String text = message.getText();
                if (text == null) text = "[attachment]";
                return String.format(Locale.getDefault(), "%s: %s (%s)",
                        message.getUser().getName(), text, createdAt);
            }
        };
    }

    @Override
    public void addMessageForSend(Message message) {
        messagesAdapter.addToStart(message, true);
    }

    @Override
    public void addMessages(List<IFilesMessage> messages) {
        LOG.info("");
        messagesAdapter.addToEnd(messages, false);
        if(mListState != null)
            messagesList.getLayoutManager().onRestoreInstanceState(mListState);
    }

    @Override
    public void addUnreadMessages(List<IFilesMessage> messages) {
        LOG.info("");
        for(IFilesMessage msg : messages){
            messagesAdapter.addToStart(msg, lastMessageIsVisible());
        }
    }

    @Override
    public void initAdapter(String senderId) {
        MessageHolders holdersConfig = new MessageHolders();

        Class incomingTextType = FilesMessageViewHolder.class;
        Class outcomingTextType = FilesMessageViewHolder.class;

        MessageHolders.ContentChecker checker = new MessageHolders.ContentChecker<IFilesMessage>() {
            @Override
            public boolean hasContentFor(IFilesMessage message, byte type) {
                switch (type){
                    case 1:
                        return message.getFiles().isEmpty();
                    case 2:
                        return !message.getFiles().isEmpty();
                }
                return false;
            }
        };

        holdersConfig.registerContentType(
                (byte)1,
                incomingTextType, mPresenter,
                R.layout.item_incoming_text_message_new,
                outcomingTextType, mPresenter,
                R.layout.item_outcoming_text_message_new,
                checker);

        Class incomingFileType = FilesMessageViewHolder.class;
        Class outcomingFileType = FilesMessageViewHolder.class;
        holdersConfig.registerContentType(
                (byte)2,
                incomingFileType, mPresenter,
                R.layout.item_incoming_files_message_new,
                outcomingFileType, mPresenter,
                R.layout.item_outcoming_files_message_new,
                checker);

        // senderId lets the adapter tell outgoing from incoming messages. The presenter also
        // serves as the load-more listener, so reaching the end of the list asks it for older
        // pages.
        messagesAdapter = new MessagesListAdapter<>(senderId, holdersConfig, null);
        messagesAdapter.setLoadMoreListener(mPresenter);
        messagesAdapter.setDateHeadersFormatter(this);
        messagesList.setAdapter(messagesAdapter);
    }

    @Override
    public void showFileSelectionView() {
        LOG.info("");
        FileSelectionTypeFragment bottomSheetDialog =
                new FileSelectionTypeFragment(mPresenter, mPresenter.getHaveMult());
        bottomSheetDialog.show(getSupportFragmentManager(), bottomSheetDialog.getTag());
    }

    @Override
    public void showFileBufferIsFullView() {
        LOG.info("");
        Toast.makeText(this, getResources()
                .getString(R.string.files_buffer_for_send_is_full_text), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMessageNotSendErrorView() {
        LOG.info("");
        Toast.makeText(this, getResources()
                .getString(R.string.message_not_send_text),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void initPreuploadFilesList(List<String> filesPathsForUploading) {
        LOG.info("");
        List<PreviewFileModel> uploadingFiles = new ArrayList<>();
        for(String itemPath : filesPathsForUploading) {
            uploadingFiles.add(new PreviewFileModel(itemPath));
        }
        if(mPreloadFilesAdapter == null) {
            mPreloadFilesAdapter = new PreviewFilesForUploadAdapter(mPresenter);
            mFilesRecyclerView.setAdapter(mPreloadFilesAdapter);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            mFilesRecyclerView.setLayoutManager(mLayoutManager);
            mPreloadFilesAdapter.setItems(uploadingFiles);
        }
        mPreloadFilesAdapter.setNewItems(uploadingFiles);
    }

    @Override
    public void updateFileUploadingProgress(final int percent, final String fileAbsolutePath) {
        LOG.info("");
        if(mPreloadFilesAdapter != null)
            runOnUiThread(new Runnable() {
                public void run() {
                    mPreloadFilesAdapter.updateUploadingFileProgress(percent, fileAbsolutePath);
                }
            });
    }

    @Override
    public void hidePreloadItem(final String filePath) {
        LOG.info("");
        if(mPreloadFilesAdapter != null)
            runOnUiThread(new Runnable() {
                public void run() {
                    mPreloadFilesAdapter.hidePreloadItem(filePath);
                }
            });
    }

    @Override
    public void showErrorFileUploadingProgress(String filePath) {
        LOG.info("");
        Toast.makeText(
                this,
                String.format("Помилка завантаження файлу %s.\n Спробуйте ще.", filePath),
                Toast.LENGTH_LONG)
                .show();
    }

    @Override
    public void setPreuploadFilesPanelVisibility(boolean tryShow) {
        LOG.info("");
        ViewGroup filesPanel = findViewById(R.id.filesForSendingContainer);
        if(tryShow){
            filesPanel.setVisibility(View.VISIBLE);
        } else {
            filesPanel.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        if(mPresenter != null)
            mPresenter.onDestroy();
        mWakeLock.release();
        super.onDestroy();
    }

    @Override
    public void showLoadingMessagesFailView() {
        LOG.info("");
        if(messagesNotLoadAlertDialog == null) {
            BaseAttentionDialogFragment<BaseAttentionDialogListener> dialog
                    = new BaseAttentionDialogFragment<BaseAttentionDialogListener>(
                    this,
                    Application.getInstance().isDarkMode(),
                    getString(R.string.bad_server_connection),
                    new BaseAttentionDialogListener() {
                        @Override
                        public void onCancel() {
                            try {
                                messagesNotLoadAlertDialog.dismiss();
                                messagesNotLoadAlertDialog = null;
                            } catch (Exception e) {
                                LOG.error("", e);
                            }
                        }
                    });
            dialog.setAttentionText(getString(R.string.attention_text));
            messagesNotLoadAlertDialog = dialog.buildDialog();
            messagesNotLoadAlertDialog.show();
        }
    }

    @Override
    public void showMessageFiles(List<IFileListener.IFile> messageFiles, IFileListener.IFile selectedFile) {
        LOG.info("");
        Application.getInstance().openFileSliderActivity(
                this,
                messageFiles, selectedFile);
    }

    @Override
    public void openFileOnAnotherApp(File file) {
        LOG.info("");
        Application.openFile(file, this);
    }

    @Override
    public void showVideoView(Uri videoUri) {
        LOG.info("");
        String[] path = new String[]{videoUri.getPath()};
        Application.getInstance().openFileSliderActivity(this, path, videoUri.toString());
    }

    @Override
    public String getEnteredText() {
        return String.valueOf(mInputMessage.getText()).trim();
    }

    @Override
    public void showEmptyMessageView() {
        LOG.info("");
        Toast.makeText(this, getResources()
                .getString(R.string.empty_message_context),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void showConnectionError(){
        LOG.info("");
        YesNoDialogFragment dialog = new YesNoDialogFragment(
                this,
                Application.getInstance().isDarkMode(),
                getString(R.string.bad_server_connection), new YesNoDialogListener() {
            @Override
            public void onYesBtnClicked() {
                newAlertTypeDialog.dismiss();
                newAlertTypeDialog = null;
            }
            @Override
            public void onNoBtnClicked() { }
        });
        dialog.setNoBtnText(null);
        dialog.setYesBtnText(getString(R.string.button_ok));
        newAlertTypeDialog = dialog.buildDialog();
        newAlertTypeDialog.show();
    }

    @Override
    public void clearEnteredText() {
        mInputMessage.setText("");
    }

    public void showToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Returns true below API 23, where permissions are granted at install, and for an empty array.
     * Otherwise it returns false on the first permission not granted.
     */
    public boolean isPermissionGranted(String[] permissions){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for(String permission : permissions){
                if (!(checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED))
                    return false;
            }
        }
        return true;
    }

    /**
     * Camera and storage requests share request code 332, and the result handler does not look at
     * the code.
     */
    protected void requestCameraPermissions(){
        ActivityCompat.requestPermissions(this,
                cameraPermissions,
                332);
    }

    /**
     * Copies the API-dependent list into an array; on API 33 and up this asks for nothing.
     */
    protected void requestStoragePermissions(){
        String[] arr = new String[storagePermissions.size()];
        storagePermissions.toArray(arr);
        ActivityCompat.requestPermissions(this,
                arr,
                332);
    }

    public boolean isCameraPermissionGranted() {
        LOG.info("");
        return isPermissionGranted(cameraPermissions);
    }

    /**
     * Checks each storage permission only on API 23 to 32, the range in which onCreate fills the
     * list; outside that range it returns true without checking.
     */
    public boolean isStoragePermissionGranted() {
        LOG.info("");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= 32) {
            Activity activity = requireActivity();
            for(String permission : storagePermissions){
                if (!(activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionProcessing(grantResults, permissions);
    }

    /**
     * A single denied entry is enough to show the settings prompt once. An empty result array, as
     * when the request is interrupted, shows nothing.
     */
    protected void permissionProcessing(int[] grantResults, String[] permissions){
        for(int permissionRequest : grantResults) {
            if (!(permissionRequest == PackageManager.PERMISSION_GRANTED)) {
                showNotHavePermissionsView();
                return;
            }
        }
    }

    /**
     * The fragment tag is built from the current time so that repeated denials do not reuse the
     * same tag. Its yes button opens this app's system settings page.
     */
    public void showNotHavePermissionsView() {
        LOG.info("");
        NewYesNoDialogFragment bottomSheetDialog =
                new NewYesNoDialogFragment(getString(R.string.need_permissions_text));
        bottomSheetDialog.setYesBtnListener(new YesDialogBtnListener() {
            @Override
            public void onYesBtnClicked() {
                try {
                    openApplicationSettings();
                } catch (Exception e){
                    LOG.error("", e);
                }
            }
        });
        bottomSheetDialog.setYesBtnText(getResources().getString(R.string.open_app_settings_text));
        bottomSheetDialog.setAttentionText(getString(R.string.attention_text));
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.show(getSupportFragmentManager(), "" + System.currentTimeMillis());
    }

    /**
     * Opens the system details screen for this package so the user can grant permissions by hand;
     * request code 332 is reused, and no branch in processedActivityResult handles it.
     */
    public void openApplicationSettings() {
        Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName()));
        startActivityForResult(appSettingsIntent, 332);
    }

    @Override
    public void onGalleryChooseFileType() {
        if (isStoragePermissionGranted()) {
            Set<MimeType> mimeTypes = MimeType.ofImage();
            Matisse.from(this)
                    .choose(mimeTypes)
                    .originalEnable(false)
                    .countable(true)
                    .maxSelectable(MAX_FILES_IN_ONE_MESSAGE - mPresenter.getSelectedFilesBufferSize())
                    .gridExpectedSize(200)
                    .restrictOrientation(-1)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideEngine())
                    .showPreview(false)
                    .forResult(MULTI_BUF_FILES_PICK_CODE);
        } else {
            requestStoragePermissions();
        }
    }

    @Override
    public void onFileChooseFileType() {
        if (isStoragePermissionGranted()) {
            Intent chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
            chooseFile.setType("*/*");
            chooseFile.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(
                    Intent.createChooser(chooseFile, ""),
                    ONE_FILE_PICK_CODE
            );
        } else {
            requestStoragePermissions();
        }
    }

    @Override
    public void onVideoChooseFileType() {
        if (isStoragePermissionGranted()) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("video/*");
            startActivityForResult(intent, ONE_FILE_PICK_CODE);
        } else {
            requestStoragePermissions();
        }
    }

    @Override
    public void onCameraChooseFileType() {
        LOG.info("");
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
            }
            if (photoFile != null) {
                // The authority string must match a FileProvider declared in the app manifest, or
                // getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(this, "com.talvorix.technology.usu_fp_schedule.fileprovider", photoFile);
                mPresenter.setPhotoURI(photoURI);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            }
        }
        if (isStoragePermissionGranted()) {
            if(isCameraPermissionGranted()) {
                startActivityForResult(takePictureIntent, REQUEST_CODE_PHOTO);
            } else {
                requestCameraPermissions();
            }
        } else {
            requestStoragePermissions();
        }
    }

    @Override
    public void closeView() {
        LOG.info(" finish");
        finish();
    }

    /**
     * Creates an empty file named JPEG_, a timestamp, an underscore, a random part from
     * createTempFile and .jpg, inside the app-specific Pictures directory, so no storage
     * permission is needed to write it.
     */
    protected File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName,  ".jpg", storageDir);
        LOG.info("New photo" + image.getAbsolutePath());
        return image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOG.info("");
        LOG.info(" requestCode --> " + requestCode);
        LOG.info(" resultCode --> " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        try {
            processedActivityResult(requestCode, resultCode, data);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only RESULT_OK results are dispatched. Null data is normal for the camera because the photo
     * went to the EXTRA_OUTPUT URI, so the presenter is told the photo exists; for the other codes
     * null data is only logged.
     */
    protected void processedActivityResult(int requestCode, int resultCode, Intent data){
        LOG.info("");
        if (resultCode == RESULT_OK) {
            if(data == null){
                LOG.error("onActivityResult: DATA == NULL!!!");
                if (requestCode == REQUEST_CODE_PHOTO) {
                    mPresenter.photoWasCreated();
                }
                return;
            }
            if (requestCode == MULTI_BUF_FILES_PICK_CODE || requestCode == ONE_IMG_PICK_CODE) {
                List<Uri> filesPaths = new ArrayList<>();
                // Matisse results are tried first; a null list means the data came from an
                // ordinary picker, and its single URI is wrapped into a one-element list.
                if(Matisse.obtainResult(data) != null){
                    filesPaths = Matisse.obtainResult(data);
                }
                else {
                    Uri selectedUri = data.getData();
                    filesPaths.add(selectedUri);
                }
                mPresenter.onMultiFilesSelected(filesPaths);
            }
            else if (requestCode == ONE_FILE_PICK_CODE) {
                // Resolves one URI in order: a file path under the fileUri extra, then the data
                // URI, then a URI string under the output extra. When all three are missing it
                // logs and returns without calling the presenter.
                Uri path = null;
                String attachmentPath = data.getStringExtra("fileUri");
                if (attachmentPath != null && !attachmentPath.isEmpty())
                    path = Uri.fromFile(new File(attachmentPath));
                else{
                    path = data.getData();
                    if(path == null){
                        String photoPathString = data.getStringExtra("output");
                        if(photoPathString != null && !photoPathString.isEmpty()){
                            path = Uri.parse(photoPathString);
                        } else {
                            LOG.error("path is empty or null");
                            return;
                        }
                    }
                }
                mPresenter.onOneFileSelected(path);
            }
            else if(requestCode == REQUEST_CODE_PHOTO){
                // For a camera result with data, only the notification is sent; the image location
                // is the URI stored earlier through setPhotoURI.
                mPresenter.photoWasCreated();
            } else {
                LOG.error("default: requestCode: " + requestCode);
            }
            LOG.error("onActivityResult: requestCode: " + requestCode);
        } else if (resultCode == RESULT_CANCELED) {
            LOG.info("Canceled");
        }
    }

    @Override
    public void setCanWrite(boolean canWrite){
        ViewGroup inputPanel = findViewById(R.id.container_input_message);
        if(canWrite) {
            inputPanel.setVisibility(View.VISIBLE);
        } else {
            inputPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void showUnreadMessageCountView(boolean tryShow) {
        LOG.info("");
        if(tryShow){
            newMessagesCountContainer.setVisibility(View.VISIBLE);
        }
        else {
            newMessagesCountContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showUnreadMessagesCount(int count) {
        String msg = count + "";
        LOG.info(msg);
        mNewMessagesCountText.setText(msg);
    }

    @Override
    public void showScrollToStartBtn(boolean tryShow) {
        if(tryShow){
            mGoToNewMessagesContainer.setVisibility(View.VISIBLE);
        }
        else {
            mGoToNewMessagesContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void scrollToBottom() {
        LOG.info("");
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                messagesList.smoothScrollToPosition(0);
            }
        }, 100);
    }

    @Override
    public void setMessagesActionsPanelVisibility(boolean tryShow) {
        LOG.info("");
        ViewGroup msgActionsPanel = findViewById(R.id.messageActionsPanel);
        if(tryShow){
            msgActionsPanel.setVisibility(View.VISIBLE);
        } else {
            msgActionsPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateMessageView(int position) {
        LOG.info("");
        // Rebinds the row at the given adapter position.
        messagesAdapter.notifyItemChanged(position);
    }

    @Override
    public void removeMessageView(IFilesMessage message) {
        LOG.info("");
        // Removes the matching message from the adapter by ChatKit's own lookup.
        messagesAdapter.delete(message);
    }

    @Override
    public void showMessageNotDeleteErrorView() {
        Toast.makeText(this, getResources()
                .getString(R.string.message_not_delete_text),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean lastMessageIsVisible() {
        try {
            return messagesAdapter.getLayoutManager().findFirstVisibleItemPosition() == 0;
        } catch (Exception e){
            LOG.error("", e);
            return false;
        }
    }

    @Override
    public void updateMessageView(IFilesMessage updatedMessage) {
        // Replaces the stored message matched by the adapter, as opposed to the position-based
        // overload above.
        messagesAdapter.update(updatedMessage);
    }

    @Override
    public void scrollToItem(int pos){
        LOG.info("");
        messagesList.scrollToPosition(pos);
    }

    @Override
    public int getLastVisibleItem() {
        try {
            return messagesAdapter.getLayoutManager().findFirstVisibleItemPosition();
        } catch (Exception e){
            LOG.error("", e);
            return 0;
        }
    }

    @Override
    public int getFirstVisibleItem() {
        try {
            return messagesAdapter.getLayoutManager().findLastVisibleItemPosition();
        } catch (Exception e){
            LOG.error("", e);
            return 0;
        }
    }

    @Override
    public void setAttachmentBtnVisibility(boolean show) {
        LOG.info("");
        if(show)
            mAddFileBtn.setVisibility(View.VISIBLE);
        else
            mAddFileBtn.setVisibility(View.GONE);
    }

    @Override
    public void showClearFileBufferMessage() {
        LOG.info("");
        showToast(
                getString(R.string.send_message_or_clear_files_buffer_text)
        );
    }

    @Override
    public void setEditMessagePanelVisibility(boolean show) {
        LOG.info("");
        ViewGroup editPanel = findViewById(R.id.msgEditPanel);
        if(show){
            editPanel.setVisibility(View.VISIBLE);
        } else {
            editPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void setEditableMessageText(String text) {
        LOG.info("");
        editableTextView.setText(text);
        mInputMessage.setText(text);
    }

    @Override
    public String format(Date date) {
        if (DateFormatter.isToday(date)) {
            return getString(R.string.date_header_today);
        } else if (DateFormatter.isYesterday(date)) {
            return getString(R.string.date_header_yesterday);
        } else {
            return DateFormatter.format(date, DateFormatter.Template.STRING_DAY_MONTH_YEAR);
        }
    }
}
