/*
 * Declares the contract for a chat-messages presenter as a set of abstract methods with no shared
 * code or state. A concrete subclass gets two things from it: the input hooks the view can call
 * (back, send, add file, scroll, selected files, photo handling, user ID and topic setup), and
 * every callback interface it must answer. Because one presenter implements all of those
 * interfaces, that single object can be passed as the listener to the message adapter, the scroll
 * listeners, the file-type chooser, the topic handler and each chat API handler.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.presenter;

import android.net.Uri;

import com.stfalcon.chatkit.messages.MessagesListAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.DeleteTopicMessageHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.GetTopicMessagesHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.GetTopicSubscribersInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.GetUnreadTopicMessagesHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.SendTopicMessageHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.UpdateTopicMessageHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.models.topic.ChatTopicModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.topic_handler.AbstractTopicHandler;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.AbstractPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_open_file_fragment.FileSelectionTypeFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.IChatMessageListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.preupload_file_adapter.IPreloadItemListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.scroll_listeners.HidingScrollListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.scroll_listeners.SimpleScrollListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model.IGroupChatMessage;

import java.util.List;

/**
 * The implements list joins chatkit's MessagesListAdapter selection and load-more callbacks, the
 * two scroll listener callbacks, the preload and message item listeners, and the result listeners
 * of six topic-message handlers, so a subclass must provide bodies for all of them as well as the
 * abstract methods below.
 */
public abstract class AbstractChatMessagesPresenter<IView> extends AbstractPresenter<IView>
        implements IChatMessageListener, IPreloadItemListener, FileSelectionTypeFragment.IFileTypeChooser,
        MessagesListAdapter.SelectionListener, MessagesListAdapter.OnLoadMoreListener, SimpleScrollListener.Listener,
        HidingScrollListener.Listener, AbstractTopicHandler.IChatHandlerListener, IMessageActionsListener, IMessagesEditListener,
        GetTopicMessagesHandler.Listener, GetUnreadTopicMessagesHandler.Listener, DeleteTopicMessageHandler.Listener,
        SendTopicMessageHandler.Listener, GetTopicSubscribersInfoHandler.Listener, UpdateTopicMessageHandler.Listener {

    public abstract int getSelectedFilesBufferSize();

    public abstract void onBackBtnClicked();

    public abstract void loadMessages();

    /**
     * Picked files come in two shapes: a single Uri here, or a list through onMultiFilesSelected,
     * and a subclass handles each separately.
     */
    public abstract void onOneFileSelected(Uri uri);

    public abstract void onMultiFilesSelected(List<Uri> uris);

    public abstract boolean getHaveMult();

    /**
     * A subclass receives the Uri through setPhotoURI, and a separate call to photoWasCreated
     * follows, so any state between the two calls is the subclass's to hold.
     */
    public abstract void setPhotoURI(Uri uri);

    public abstract void photoWasCreated();

    public abstract void onScrollToNewMessages();

    public abstract void onNewMessageBtnClick();

    public abstract void onScrollDown();

    public abstract void scrollEvent();

    public abstract void onSendMessageBtnClick();

    public abstract IGroupChatMessage.ChatType getMessageChatType();


    public abstract void onBackPressed();

    /**
     * The user ID and chat topic are passed in through these setters rather than through a
     * constructor, so a subclass must cope with calls that arrive before both are set.
     */
    public abstract void setUserID(int userId);

    public abstract void setChatTopic(ChatTopicModel chatTopic);

    public abstract void onAddFileBtnClick();

    public abstract void onSubmitMessage();
}
