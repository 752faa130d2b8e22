/*
 * Declares what the chat screen must offer to the code that drives it, on top of the base IView
 * contract. Most calls push things into the screen: messages, scroll positions, panel visibility,
 * upload progress and error notices. A few read state back, namely the entered text, whether the
 * last message is visible and which list positions are visible. Upload progress and upload errors
 * both name the file by its path.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages;

import android.net.Uri;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.models.topic.ChatTopicModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.holders.IFileListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.IView;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model.IFilesMessage;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model.Message;

import java.io.File;
import java.util.List;

public interface ChatView extends IView {

    //region initAdapter
    void initAdapter(String topicId);
    //endregion

    //region Methods
    void updateFileUploadingProgress(int percent, String path);

    void showErrorFileUploadingProgress(String path);

    void setCanWrite(boolean canWrite);

    void setMessagesActionsPanelVisibility(boolean nands);

    void setEditableMessageText(String messageText);

    void showVideoView(Uri uri);

    void showMessageFiles(List<IFileListener.IFile> fileList, IFileListener.IFile choosenFile);

    void showUnreadMessagesCount(int count);

    void clearEnteredText();

    String getEnteredText();

    boolean lastMessageIsVisible();

    void addUnreadMessages(List<IFilesMessage> messageList);

    void onHideTop(boolean flag);

    void initPreuploadFilesList(List<String> uris);

    void addMessageForSend(Message message);

    void setPreuploadFilesPanelVisibility(boolean isVisibility);

    void openFileOnAnotherApp(File file);

    //endregion

    //region Simples
    void scrollToBottom();

    void scrollToItem(int fetchStartMessPosition);

    void addMessages(List<IFilesMessage> unreadMessageList);

    void setEditMessagePanelVisibility(boolean isVisibility);

    void showMessageNotDeleteErrorView();

    void showMessageNotSendErrorView();

    int getLastVisibleItem();

    /**
     * Two overloads refresh one message row: this one takes its adapter position, and the one
     * below takes the message object itself.
     */
    void updateMessageView(int layoutPosition);

    void hidePreloadItem(String preloadImageName);

    void updateMessageView(IFilesMessage message);

    void showFileBufferIsFullView();

    void removeMessageView(IFilesMessage message);

    void setTopicSettings(ChatTopicModel topic);

    void onVideoChooseFileType();

    void onCameraChooseFileType();

    void onGalleryChooseFileType();

    void showFileSelectionView();

    void onFileChooseFileType();

    void showClearFileBufferMessage();


    void showEmptyMessageView();


    int getFirstVisibleItem();

    void showLoadingMessagesFailView();

    void showUnreadMessageCountView(boolean flag);

    void showConnectionError();

    void setAttachmentBtnVisibility(boolean flag);

    /**
     * Re-declared from IView with the same signature.
     */
    @Override
    void closeView();

    void showScrollToStartBtn(boolean flag);
    //endregion
}
