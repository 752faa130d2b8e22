/*
 * Presenter for one chat topic's message screen, bridging a ChatView and an AbstractTopicHandler
 * that makes the network calls and reports back through the callbacks below. The topic must be set
 * first: loadMessages fetches unread messages, then subscriber read marks and the first page of
 * history, and starts live listening. Messages live in chatMessages, with new arrivals put at the
 * front and older pages appended at the end. Sending queues attached file paths in preuploadFiles
 * and uploads them one at a time, compressing images, before publishing the message with the
 * collected URLs. A single selected own message can be edited or deleted.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.presenter;

import android.graphics.Bitmap;
import android.net.Uri;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.UserProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.GetTopicMessagesHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.GetTopicSubscribersInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.GetUnreadTopicMessagesHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.SendTopicMessageFileHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.models.message.ChatApiMessageModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.models.subscriber.ChatSubscriberApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.models.topic.ChatTopicModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.topic_handler.AbstractTopicHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.topic_handler.TopicHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.repository.storage.AbstractFileStorageHelper;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.holders.IFileListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.ChatView;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.preupload_file_adapter.PreviewFileModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.enums.ContentFileType;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model.IFilesMessage;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model.IGroupChatMessage;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model.Message;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model.MessageStatus;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model.User;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.StringUtil;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChatMessagesPresenter extends AbstractChatMessagesPresenter<ChatView> {

    Logger LOG = LoggerFactory.getLogger(this.getClass());

    /**
     * Checked in onAddFileBtnClick before the file picker is opened; files added through
     * onOneFileSelected are not counted against it there.
     */
    public static final int MAX_FILE_BUFFER_SIZE = 10; // max attached files count
    /**
     * Sent as the limit query parameter of each paginated history request.
     */
    public static final int ONE_REQUEST_MESSAGES_COUNT = 30; // max loading messages count for one request

    /**
     * Filled by setUserID from the stored profile; its id decides which messages count as the
     * user's own.
     */
    protected UserProfile currentUser;
    protected ChatTopicModel currentTopic;
    /**
     * Created in setChatTopic; every request and the live listening go through it, with this
     * presenter passed as the callback target in most calls.
     */
    protected AbstractTopicHandler chatHandler;

    /**
     * The outgoing message being built; it is kept across a failed file upload or send and reset
     * to null only after a successful send, so a retry reuses it.
     */
    protected ChatApiMessageModel newMessage;
    /**
     * Id of the message where unread messages begin; onReceiveMessagesSuccess looks for a message
     * with this id to scroll to, and onScrollDown moves it forward.
     */
    protected String unreadMessageThresholdTime;

    protected List<IGroupChatMessage> unreadMessages = new ArrayList<>(); // Unread messages list, to display the last read message
    /**
     * Index 0 holds the newest item: live unread messages are inserted at the front, while
     * paginated history is appended at the end.
     */
    protected List<IGroupChatMessage> chatMessages = new ArrayList<>(); // List with all chat items (notification, messages)
    /**
     * onMessageLongClick only lets one item in at a time, which is why edit, update and delete
     * read index 0.
     */
    protected List<IGroupChatMessage> itemsForEdit = new ArrayList<>(); // selected items list for action panel

    /**
     * Absolute local paths. It is also the upload queue: sendFile takes entry 0 and removes each
     * path once its upload succeeds.
     */
    protected List<String> preuploadFiles = new ArrayList<>(); // preloaded file list
    /**
     * Filled during one send and attached to the message when the upload queue empties; cleared on
     * send success.
     */
    protected List<String> uploadedFiles = new ArrayList<>(); // uploaded to file storages url's
    protected Uri photoURI = null; // if user take a new photo with camera
    /**
     * Guards against a second send while one is in flight; cleared on success, failure, file
     * upload failure and connection error.
     */
    protected boolean isSendingProcess = false;

    /**
     * True between onEditBtnClicked and the end of the edit; it routes the send button to
     * updateMessage and makes back cancel the edit.
     */
    protected boolean isMessageEditProcess = false;
    /**
     * True only when no unread messages are pending; onHide and onShow toggle the scroll button
     * only then.
     */
    protected boolean isMayHideToNewMessages = true;

    protected String lastViewedId = ""; // Last viewed message time (for subscriber and which user have send this message)
    protected int unreadMessagesCount = 0; // Count of unread message

    protected final Tiny compressor = Tiny.getInstance(); // Content compressor for images
    /**
     * Its width is set to MAX_IMAGE_WIDTH on each compressImageFile call.
     */
    protected Tiny.BitmapCompressOptions compressionOptions = new Tiny.BitmapCompressOptions(); // Compression options
    protected final int MAX_IMAGE_WIDTH = 1280; // Resize image to this side size

    protected AbstractFileStorageHelper fileStorageHelper;

    protected boolean isLoadMoreProcess = false;

    public ChatMessagesPresenter(AbstractFileStorageHelper fileStorageHelper) {
        this.fileStorageHelper = fileStorageHelper;
    }

    /**
     * Binds a new TopicHandler to the topic with this presenter as callback; must run before
     * loadMessages and the other calls that use currentTopic or chatHandler.
     */
    @Override
    public void setChatTopic(ChatTopicModel topicModel) {
        LOG.info("");

        currentTopic = topicModel;
        chatHandler = new TopicHandler(currentTopic, this);
    }

    /**
     * The current user comes from the profile held by UserDataRepo, not from the id argument.
     */
    @Override
    public void setUserID(int id) {
        LOG.info("");
        currentUser = UserDataRepo.getInstance().getCurrentUserProfile();
    }

    /**
     * Pushes topic settings and write permission to the view, fetches initial data only when no
     * messages are held yet, and always starts live listening. Errors thrown while issuing a
     * request are logged, not rethrown.
     */
    @Override
    public void loadMessages() {
        LOG.info("");

        getView().setTopicSettings(currentTopic);
        getView().setCanWrite(currentTopic.isCanWrite());

        if(chatMessages.isEmpty()){
            try {
                // The unread request runs first so its threshold is known before history arrives;
                // loadChatInfo follows on both success and failure.
                chatHandler.loadUnreadMessages(currentTopic.getUnreadMessagesUrl(), currentTopic.getUserToken(), new GetUnreadTopicMessagesHandler.Listener() {
                    @Override
                    public void onReceiveUnreadMessagesSuccess(List<ChatApiMessageModel> responseList) {
                        LOG.info("");
                        if(!responseList.isEmpty()){
                            // The first unread message is the threshold itself, so the count
                            // excludes it: 5 unread messages give a threshold at the first and a
                            // count of 4.
                            unreadMessageThresholdTime = responseList.get(0).getId();
                            unreadMessagesCount = responseList.size() - 1;

                            for (ChatApiMessageModel item: responseList) {
                                Message newMessage = mapOneMessage(item);
                                unreadMessages.add(newMessage);
                            }
                        }
                        loadChatInfo();
                    }

                    @Override
                    public void onReceiveUnreadMessagesFail() {
                        LOG.info("");
                        loadChatInfo();
                    }
                });
            }catch(Exception e){
                LOG.error("", e);
            }
        }

        // Runs whether or not the initial load above was issued, so reopening a screen that
        // already holds messages only resumes listening.
        try {
            chatHandler.startChatListening();
        }catch(Exception e){
            LOG.error("", e);
        }
    }

    /**
     * Issues the subscriber request and the first history page request together, without waiting
     * for either. Subscriber success only records the newest read mark; statuses of loaded
     * messages are set in mapOneMessage from the topic's last visit.
     */
    protected void loadChatInfo(){
        // Example: a messages URL ending in "/topic" gives "/topic/subscribers".
        String url = currentTopic.getMessagesUrl() + "/subscribers";
        chatHandler.loadChatSubscribersInfo(url, currentTopic.getUserToken(), new GetTopicSubscribersInfoHandler.Listener() {
            @Override
            public void onReceiveChatSubscribersSuccess(List<ChatSubscriberApiModel> items) {
                LOG.info("");
                checkLastViewedTime(items);
            }

            @Override
            public void onReceiveChatSubscribersFail() {
                LOG.info("");
            }
        });

        loadPaginatedMessages(new GetTopicMessagesHandler.Listener() {
            @Override
            public void onReceiveMessagesSuccess(List<ChatApiMessageModel> messages) {

                // Starts a fresh list and adapter for the first page, so a reload does not append
                // to earlier items; the shared handler then appends the page.
                ChatMessagesPresenter.this.chatMessages = new ArrayList<>();
                getView().initAdapter(currentUser.getId() + "");

                ChatMessagesPresenter.this.onReceiveMessagesSuccess(messages);
            }

            @Override
            public void onReceiveMessagesFail() {
                ChatMessagesPresenter.this.onReceiveMessagesFail();
            }
        });
    }

    @Override
    public void onDestroy() {
        LOG.info("");
        super.onDestroy();
    }

    /**
     * Requests a page of ONE_REQUEST_MESSAGES_COUNT messages. When messages are already held, the
     * id of the last (oldest) one is passed as "from" so the next older page is returned: with a
     * last id "m42" the suffix is "/reverse?limit=30&from=m42".
     */
    protected void loadPaginatedMessages(GetTopicMessagesHandler.Listener listener){
        LOG.info("");
        String url = currentTopic.getMessagesUrl() + String.format("/reverse?limit=%d", ONE_REQUEST_MESSAGES_COUNT);
        if(!chatMessages.isEmpty()){
            url += String.format("&from=%s", chatMessages.get(chatMessages.size() - 1).getId());
        }

        try {
            chatHandler.loadMessagesForChat(url, currentTopic.getUserToken(), listener);
        }catch (Exception e) {
            LOG.error("", e);
        }
    }

    /**
     * Converts an API model into a view Message with a sender User, text, date and one file entry
     * per URL. Ownership is decided by comparing sender and current user ids as ints, and for own
     * messages the read status is raised against the topic's last visit, or against an empty mark
     * when none is set.
     */
    protected Message mapOneMessage(ChatApiMessageModel item){
        User user = new User(item.getSenderId() + "",
                item.getSenderName(),
                item.getSenderAvatarUrl(),
                true);
        Message message = new Message(item.getId(), user, item.getMessage(), item.getMessageDate());

        for (String fileUrl : item.getFiles()){
            message.getFiles().add(new IFilesMessage.File(fileUrl));
        }

        message.setIsUserMessage(currentUser.getId() == item.getSenderId());
        if(isUserMessage(message)) {
            checkMessageState(message, currentTopic.getLastVisit() != null?currentTopic.getLastVisit(): "");
        }

        message.setGroupChat(getMessageChatType());
        return message;
    }

    /**
     * The status can only move to a mark with a higher index, never back, so a message already
     * marked read stays read.
     */
    protected void checkMessageState(IGroupChatMessage message, String lastViewedTimeMark) {
        // Check time when chat was viewed with message time mark
        MessageStatus resultMark = checkMessageForReadStatus(message.getId(), lastViewedTimeMark);

        // Get message status like enum (pattern)
        MessageStatus messageStatus = MessageStatus.getByStatusName(message.getMessageStatus());

        // Compare statuses and if status below to result status - replace actually message status to result status mark
        if(!resultMark.equals(messageStatus) && resultMark.index > messageStatus.index) {
            message.setMessageStatus(resultMark.name());
        }
    }

    /**
     * Back first leaves edit mode, then clears a selection, and closes the screen only when
     * neither is active.
     */
    @Override
    public void onBackPressed() {
        LOG.info("");
        if(isMessageEditProcess){
            onMessageEditCancelBtnClicked();
        }else if(!itemsForEdit.isEmpty()){
            onCancelEditBtnClicked();
        }else {
            getView().closeView();
        }
    }

    /**
     * Counterpart of startChatListening in loadMessages.
     */
    @Override
    public void onStop() {
        LOG.info("");
        try {
            chatHandler.stopChatListening();
        }catch(Exception e){
            LOG.error("", e);
        }
    }

    /**
     * A tap while a send is in flight is only logged, so the message is not sent twice.
     */
    @Override
    public void onSendMessageBtnClick() {
        LOG.info("");
        if(isSendingProcess){
            LOG.info("Is sending process");
        }else if(isMessageEditProcess){
            updateMessage();
        }else{
            onSubmitMessage();
        }
    }

    /**
     * Refuses to send when there is neither text nor a queued file. Text-only messages are
     * published directly; with files, the uploads run first and publishing happens in sendFile's
     * success handler. Either way the result returns through onSendMessageSuccess or
     * onSendMessageFail.
     */
    @Override
    public void onSubmitMessage() {
        LOG.info("");
        String messageText = this.getView().getEnteredText();
        if(messageText == null || messageText.isEmpty()){
            if( preuploadFiles == null || preuploadFiles.isEmpty()) {
                getView().showEmptyMessageView();
                return;
            }
        }

        isSendingProcess = true;
        int currentUserId = currentUser.getId();
        // Reusing the pending message on a retry keeps the files uploaded so far paired with it;
        // only the text is refreshed.
        if(newMessage == null) {
            newMessage = new ChatApiMessageModel(messageText);
            newMessage.setSenderId(currentUserId);
        }
        newMessage.setMessage(messageText);

        if(preuploadFiles.isEmpty()) {
            try {
                String url = currentTopic.getPublishUrl();
                chatHandler.sendMessage(newMessage, url, currentTopic.getUserToken(), this);
            } catch (Exception e) {
                LOG.error("", e);
            }
        }else{
            sendFile(preuploadFiles, newMessage);
        }
    }

    /**
     * Uploads the first queued path and, from its success callback, recurses for the next, so
     * files go up strictly one after another. When called from onSubmitMessage fileForSend is the
     * preuploadFiles list itself, so removals here also shrink the visible buffer. Once the queue
     * is empty the message is published with all collected URLs.
     */
    protected void sendFile(List<String> fileForSend, ChatApiMessageModel newMessage){
        SendTopicMessageFileHandler.Listener listener = new SendTopicMessageFileHandler.Listener() {
            @Override
            public void onSendMessageFileSuccess(String responce, File curFile, ChatApiMessageModel message) {
                LOG.info("");
                try {
                    // The upload response is JSON whose "url" field is the stored file's address.
                    JSONObject object = new JSONObject(responce);
                    String sentFileUrl = object.getString("url");
                    object.getString("name");

                    // Add uploaded file info to list of uploaded file urls
                    uploadedFiles.add(sentFileUrl);

                    // Check in adapter file url for replace to local image wrapper (for preuploading animation and errors)
                    try {
                        getView().hidePreloadItem(curFile.getAbsolutePath());
                        LOG.info(String.format("File for remove %s", curFile.getName()));
                        // Removal is by absolute path; compressImageFile puts the compressed
                        // file's path into the queue, so the path of the file actually uploaded is
                        // the one removed.
                        fileForSend.remove(curFile.getAbsolutePath());

                    }catch(Exception ex){
                        LOG.error("", ex);
                    }

                }catch(Exception ex){
                    LOG.error("", ex);

                }finally{
                    // Runs after each callback, including a failed response parse, so the chain
                    // either publishes or moves on.
                    if(fileForSend.isEmpty()) {
                        String url = currentTopic.getPublishUrl();
                        message.setFiles(uploadedFiles);
                        chatHandler.sendMessage(message, url, currentTopic.getUserToken(), ChatMessagesPresenter.this);
                    }else{
                        sendFile(fileForSend, newMessage);
                    }
                }
            }

            @Override
            public void onSendMessageFileFail(String error, File file) {
                LOG.info("");

                // Marks only the failed file; the rest of the queue is not uploaded in this send.
                getView().showErrorFileUploadingProgress(file.getAbsolutePath());
                // The sending flag is cleared, so the user can send again (the pending message
                // and the files already uploaded are kept for that retry).
                isSendingProcess = false;
            }

            @Override
            public void onRequestProgress(long bytesWritten, File bytesFileWritten, long totalBytesCount) {
                // Example: 512 of 2048 bytes gives 25.0, shown as 25 percent.
                float percentage = bytesWritten / (float) totalBytesCount * 100;
                LOG.info(String.format("Upload file %s with %.2f percent", bytesFileWritten.getName(), percentage));

                getView().updateFileUploadingProgress((int) percentage, bytesFileWritten.getAbsolutePath());
            }
        };

        String fileUploadingUrl = currentTopic.getUploadUrl();

        // With an empty queue nothing is uploaded and no callback follows.
        if(!fileForSend.isEmpty()){
            File file = new File(fileForSend.get(0));
            Uri fileUri = Uri.fromFile(file);

            String mediaType = fileStorageHelper.getMimeType(fileUri);
            // MIME types containing "image" are compressed first; everything else, including a
            // null type, is uploaded as is.
            if (mediaType != null && mediaType.contains("image")) {
                compressImageFile(file, mediaType, fileUploadingUrl, listener);
            }else {
                try {
                    chatHandler.sendFileForMessage(newMessage,
                            file, mediaType, fileUploadingUrl,
                            currentTopic.getUserToken(),
                            listener);
                }catch(Exception e){
                    LOG.error("",e);
                }
            }
        }
    }

    /**
     * Compresses an image to the configured width, saves it as a JPEG in the media directory,
     * swaps its path into the queue and uploads it. If compression, file creation or writing
     * fails, the original file is uploaded instead, so the listener still receives a result. With
     * a null file nothing is compressed or uploaded.
     */
    protected void compressImageFile(File sourceFile, String mediaContentType, String url, SendTopicMessageFileHandler.Listener listener) {
        LOG.info("");

        compressionOptions.width = MAX_IMAGE_WIDTH;
        if(sourceFile != null) {
            String sourceFilePath = sourceFile.getPath();
            compressor.source(sourceFilePath).asBitmap().withOptions(compressionOptions).compress(new BitmapCallback() {
                @Override
                public void callback(boolean isSuccess, Bitmap bitmap, Throwable t) {
                    if(isSuccess) {
                        try {
                            // Example: "IMG.photo.png" splits into three parts and yields
                            // "IMG_compressed.png", keeping the first and last parts.
                            String[] fileNameArray = sourceFile.getName().split("\\.");
                            String newFileName = fileNameArray[0] + "_compressed." + fileNameArray[fileNameArray.length - 1];
                            File newCompressedImageFile = fileStorageHelper.createFileInMediaDir(newFileName);
                            if (newCompressedImageFile.exists()) {
                                String newCompressedFilePath = newCompressedImageFile.getPath();

                                try (FileOutputStream fos = new FileOutputStream(newCompressedImageFile)) {
                                    // Always written as JPEG at quality 100, whatever extension
                                    // the new name carries.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                }
                                LOG.info(String.format("Compressed file %s to file %s", sourceFilePath, newCompressedFilePath));

                                Uri newImageFileUri = Uri.fromFile(newCompressedImageFile);
                                if(newImageFileUri!=null){
                                    // The swap happens before the upload so sendFile's success
                                    // handler finds and removes this same path.
                                    int indexOfSourceFile = preuploadFiles.indexOf(sourceFile.getAbsolutePath());

                                    // Replace source, heavy file with new, compressed on temporary array for sending to server
                                    preuploadFiles.set(indexOfSourceFile, newCompressedImageFile.getAbsolutePath());
                                    try {
                                        chatHandler.sendFileForMessage(newMessage, newCompressedImageFile, mediaContentType, url, currentTopic.getUserToken(), listener);
                                    }catch (Exception e){
                                        LOG.error("", e);
                                    }
                                    // Skips the fallback upload of the original file below.
                                    return;
                                }

                            }
                        } catch (IOException e) {
                            LOG.error("", e);
                        }
                    }else{
                        LOG.error("", t);
                    }

                    try {
                        chatHandler.sendFileForMessage(newMessage, sourceFile, mediaContentType, url, currentTopic.getUserToken(), listener);
                    }catch (Exception e){
                        LOG.error("", e);
                    }
                }
            });
        }
    }

    /**
     * Clears the file buffers, input and pending message so the next submit starts fresh, then
     * fetches unread messages, which brings the sent message into the list.
     */
    @Override
    public void onSendMessageSuccess() {
        LOG.info("");
        preuploadFiles.clear();
        uploadedFiles.clear();

        getView().clearEnteredText();
        getView().setPreuploadFilesPanelVisibility(false);
        newMessage = null;
        isSendingProcess = false;

        isMessageEditProcess = false;

        loadUnreadMessages();
    }

    /**
     * Unlike success, the pending message and buffered files are kept for a retry.
     */
    @Override
    public void onSendMessageFail() {
        LOG.info("");
        isSendingProcess = false;
        isMessageEditProcess = false;

        this.getView().showMessageNotSendErrorView();
    }

    /**
     * Sends the selected message's id and existing file paths with the new text to "/update/<topic
     * id>/<message id>" under the chat URL. An empty selection throws inside the try and is only
     * logged.
     */
    protected void updateMessage(){
        LOG.info("");
        try {
            // Get first selected item
            IFilesMessage item = itemsForEdit.get(0);
            ChatApiMessageModel message = new ChatApiMessageModel();
            message.setMessage(getView().getEnteredText());
            message.setId(item.getId());

            for (IFilesMessage.File file : item.getFiles()) {
                message.getFiles().add(file.getFilePath());
            }

            String url = URLSingleDb.getChatUrl() + String.format("/update/%s/%s", currentTopic.getId(), message.getId());
            chatHandler.updateMessage(message, url, currentTopic.getUserToken(), this);
        }catch(Exception e){
            LOG.error("", e);
        }
    }

    /**
     * The local copy is changed only if the edited message is still in chatMessages; edit mode is
     * left either way.
     */
    @Override
    public void onUpdateMessageSuccess() {
        LOG.info("");
        IFilesMessage message = itemsForEdit.get(0);

        // If message contains on current chat - update visuality model and redraw
        int index = chatMessages.indexOf(message);
        if(index != -1) {
            message.setText(getView().getEnteredText());
            getView().updateMessageView(message);
        }

        onMessageEditCancelBtnClicked();
    }

    @Override
    public void onUpdateMessageFail() {
        LOG.info("");
        getView().showMessageNotSendErrorView();
    }

    /**
     * True when at least one file is buffered.
     */
    @Override
    public boolean getHaveMult() {
        LOG.info("");
        return (preuploadFiles!=null && !preuploadFiles.isEmpty());
    }

    @Override
    public int getSelectedFilesBufferSize() {
        LOG.info("");
        return preuploadFiles.size();
    }

    @Override
    public void onMultiFilesSelected(List<Uri> uriList) {
        LOG.info("");
        // Proxy, if was multiselance
        for (Uri uri : uriList) {
            onOneFileSelected(uri);
        }
    }

    /**
     * Files the storage helper cannot resolve are ignored. Each added path refreshes the preview
     * list with the whole buffer.
     */
    @Override
    public void onOneFileSelected(Uri uri) {
        LOG.info("path: " + uri);

        File file = fileStorageHelper.getFileByUri(uri);
        if(file != null) {
            // Add file to preupload files array
            preuploadFiles.add(file.getAbsolutePath());

            this.getView().setPreuploadFilesPanelVisibility(true);
            this.getView().initPreuploadFilesList(preuploadFiles);
        }
    }

    @Override
    public void setPhotoURI(Uri uri) {
        LOG.info("");
        photoURI = uri;
    }

    @Override
    public IGroupChatMessage.ChatType getMessageChatType() {
        return IGroupChatMessage.ChatType.getTypeById(currentTopic.getId());
    }

    /**
     * Results go to onReceiveUnreadMessagesSuccess, which inserts them at the front of the list.
     */
    public void loadUnreadMessages() {
        LOG.info("");
        try {
            chatHandler.loadUnreadMessages(currentTopic.getUnreadMessagesUrl(), currentTopic.getUserToken(), ChatMessagesPresenter.this);
        }catch(Exception e){
            LOG.error("", e);
        }
    }

    /**
     * The parameter shadows the field, so this.unreadMessages is the pending list. Every message
     * is prepended, so a response [a, b, c] leaves the list starting c, b, a. Only other users'
     * messages become pending unread.
     */
    @Override
    public void onReceiveUnreadMessagesSuccess(List<ChatApiMessageModel> unreadMessages) {
        LOG.info("");
        List<IFilesMessage> newUnreadMessages = new ArrayList<>();

        for (ChatApiMessageModel item: unreadMessages) {
            Message newMessage = mapOneMessage(item);

            // You may add this one, because unread messages appear only then
            // when user stay on last message in RecyclerView
            newUnreadMessages.add(newMessage);
            chatMessages.add(0, newMessage);
            // The user's own messages are shown but never counted as unread.
            if(item.getSenderId() != currentUser.getId()){
                this.unreadMessages.add(newMessage);
            }
        }
        this.getView().addUnreadMessages(newUnreadMessages);

        // isMayHideToNewMessages is left as it was in this case.
        if(this.unreadMessages.isEmpty()){
            // If all messages list is empty, no matter
            // if user now stay on last message
            return;
        }

        // Check if user stay on the last one message in RecyclerView
        if(getView().lastMessageIsVisible()) {

            // Move threshold to the last unread message
            unreadMessageThresholdTime = this.unreadMessages.get(this.unreadMessages.size()-1).getId();
            this.unreadMessages.clear();

            // Hide scroll down button (button with 'jumping potato')
            getView().showUnreadMessageCountView(false);
            getView().showScrollToStartBtn(false);

        }else{
            // If unreadMessages count more 1 (first = threshold time)
            unreadMessageThresholdTime = this.unreadMessages.get(0).getId();
            unreadMessagesCount = this.unreadMessages.size() - 1;

            // Example: three pending messages set the threshold to the first and show a count of
            // 2; a single one shows no badge.
            if(unreadMessagesCount >= 1) {
                // Draw unread messages count in potato
                getView().showUnreadMessagesCount(unreadMessagesCount);

                // Show button in down right angle like button "go to the end"
                getView().showUnreadMessageCountView(true);
                getView().showScrollToStartBtn(true);
            }
        }
        // Becomes false whenever the user is not at the last message and unread messages are
        // pending.
        isMayHideToNewMessages  = this.unreadMessages.isEmpty();
    }

    @Override
    public void onReceiveUnreadMessagesFail() {
        LOG.error("");
    }

    /**
     * photoURI must have been set by setPhotoURI; it is consumed once and cleared.
     */
    @Override
    public void photoWasCreated() {
        LOG.info("");
        onOneFileSelected(photoURI);
        photoURI = null;
    }

    @Override
    public void onBackBtnClicked() {
        LOG.info("");
        getView().closeView();
    }

    @Override
    public void scrollEvent() {
        LOG.info("");
    }

    @Override
    public void onNewMessageBtnClick() {
        LOG.info("");
        getView().showScrollToStartBtn(false);
        getView().showUnreadMessageCountView(false);

        getView().scrollToBottom();
        // The pending list is not cleared here; onScrollDown later sets the count back from its
        // size.
        unreadMessagesCount = 0;
    }

    @Override
    public void onAddFileBtnClick() {
        LOG.info("");
        if(preuploadFiles.size() < MAX_FILE_BUFFER_SIZE) {
            getView().showFileSelectionView();
        }else{
            getView().showFileBufferIsFullView();
        }
    }

    /**
     * Fetches the next older page; unlike the first load, results are appended to the existing
     * list.
     */
    @Override
    public void onLoadMore(int page, int totalItemsCount) {
        LOG.info("");
        isLoadMoreProcess = true;
        loadPaginatedMessages(this);
    }

    /**
     * Appends mapped messages in order and remembers the first one whose id equals the unread
     * threshold. Scrolling to it happens only when this batch has more than 7 messages: a batch of
     * 30 holding the threshold scrolls, a batch of 5 does not.
     */
    @Override
    public void onReceiveMessagesSuccess(List<ChatApiMessageModel> chatMessages) {
        LOG.info("");

        this.isLoadMoreProcess = false;
        List<IFilesMessage> newMessages = new ArrayList<>();

        Message unreadLastMessage = null;
        for (ChatApiMessageModel item: chatMessages) {
            Message newMessage = mapOneMessage(item);
            this.chatMessages.add(newMessage);
            newMessages.add(newMessage);

            // Check messages for unread list and append to list last unread message
            if(newMessage.getId().equals(unreadMessageThresholdTime) && unreadLastMessage == null){
                // Identify last unread message
                unreadLastMessage = newMessage;
            }
        }
        this.getView().addMessages(newMessages);
        if(newMessages.size() > 7) {
            scrollToUnreadMessages(unreadLastMessage);
        }
    }

    /**
     * Does nothing without a threshold message; otherwise shows the badge when at least one unread
     * message follows it and scrolls to the message's position in chatMessages.
     */
    protected void scrollToUnreadMessages(Message unreadLastMessage){
        LOG.info("");
        if (unreadLastMessage != null) {
            if(unreadMessagesCount >= 1) {
                // Draw unread messages count in potato
                getView().showUnreadMessagesCount(unreadMessagesCount);

                // Show button in down right angle like button "go to the end"
                getView().showUnreadMessageCountView(true);
                getView().showScrollToStartBtn(true);
            }

            int targetPosition = this.chatMessages.indexOf(unreadLastMessage);
            getView().scrollToItem(targetPosition);
        }
    }

    @Override
    public void onReceiveMessagesFail() {
        LOG.info("");
        isLoadMoreProcess = false;
        this.getView().showLoadingMessagesFailView();
    }

    /**
     * Clears both process flags so the user can send or edit again after the error.
     */
    @Override
    public void onConnectionError(Throwable t) {
        LOG.info("");
        getView().showConnectionError();
        isSendingProcess = false;
        isMessageEditProcess = false;
    }

    /**
     * Codes 1, 2, 3 and 5 map to gallery, camera, video and file pickers; any other code, such as
     * 4, is ignored.
     */
    @Override
    public void onChooseFileType(int type) {
        LOG.info("");
        switch (type) {
            case 1:
                this.getView().onGalleryChooseFileType();
                break;
            case 2:
                this.getView().onCameraChooseFileType();
                break;
            case 3:
                this.getView().onVideoChooseFileType();
                break;
            case 5:
                this.getView().onFileChooseFileType();
                break;
        }
    }

    /**
     * Opens a viewer over all buffered files, starting at the tapped one.
     */
    @Override
    public void onPreloadItemClick(PreviewFileModel item) {
        LOG.info("");

        List<IFileListener.IFile> fileItems = new ArrayList<>();
        for (String file : preuploadFiles) {
            fileItems.add(new IFilesMessage.File(file));
        }

        this.getView().showMessageFiles(fileItems, new IFilesMessage.File(item.getFilePath()));
    }

    /**
     * Removes the first buffer entry equal to the item's path and hides the panel once the buffer
     * is empty.
     */
    @Override
    public void onRemovePreloadItemClick(PreviewFileModel item) {
        LOG.info("");
        preuploadFiles.remove(item.getFilePath());

        this.getView().initPreuploadFilesList(preuploadFiles);
        if(preuploadFiles.size() == 0){
            getView().setPreuploadFilesPanelVisibility(false);
        }
    }

    @Override
    public void onItemClick(IFilesMessage item) {
        LOG.info("");
    }

    /**
     * Selection for edit or delete is blocked while files are buffered; the user is asked to clear
     * them instead.
     */
    @Override
    public void onItemLongClick(IFilesMessage item) {
        LOG.info("");
        // If user have selected any items - other part of long click on item not run
        if(preuploadFiles.isEmpty()) {
            onMessageLongClick(item);
        }else{
            getView().showClearFileBufferMessage();
        }
    }

    /**
     * Images and videos open in a viewer holding only the image and video files of that message,
     * starting at the tapped one. Other types open in an external app, but only when a local copy
     * of the URL is found.
     */
    @Override
    public void onItemFileClick(IFilesMessage item, IFilesMessage.File fileItem) {
        LOG.info("");

        ContentFileType fileType = StringUtil.checkFileType(fileItem.getFilePath());
        List<IFileListener.IFile> files = new ArrayList<>();
        switch (fileType){
            case IMAGE_TYPE:
            case VIDEO_TYPE:
                for (IFileListener.IFile file : item.getFiles()) {
                    ContentFileType currentFileType = StringUtil.checkFileType(file.getFilePath());

                    if(currentFileType != ContentFileType.IMAGE_TYPE && currentFileType != ContentFileType.VIDEO_TYPE){
                        continue;
                    }

                    files.add(file);
                }
                this.getView().showMessageFiles(files, fileItem);
                break;
            default:
                Uri fileUri = fileStorageHelper.getLocalFileUriByUrl(fileItem.getFilePath());
                if(fileUri != null) {
                    File file = fileStorageHelper.getFileByUri(fileUri);
                    getView().openFileOnAnotherApp(file);
                }
                break;
        }
    }

    @Override
    public void onItemFileLongClick(IFilesMessage item, IFilesMessage.File fileItem) {
        LOG.info("");
        onMessageLongClick(item);
    }

    @Override
    public void onSelectionChanged(int selectedItemCount) {
        LOG.info("");
    }

    /**
     * Only own messages can be selected. A tap toggles selection when nothing is selected or the
     * item is already selected, so at most one message is ever in itemsForEdit.
     */
    public void onMessageLongClick(IFilesMessage item){
        LOG.info("");

        // Don't add other user messages for update or delete process
        if (!item.isUserMessage()) {
            return;
        }

        if(itemsForEdit.isEmpty() || itemsForEdit.contains(item)) {
            item.setIsSelected(!item.isSelected());
            if(item.isSelected()){
                itemsForEdit.add((IGroupChatMessage) item);
            }else{
                itemsForEdit.remove(item);
            }

            // The action panel stays visible while a message is selected.
            getView().setMessagesActionsPanelVisibility(!itemsForEdit.isEmpty());
        }
    }

    @Override
    public void onCancelEditBtnClicked() {
        LOG.info("");

        // Unselect all message's views
        for (IFilesMessage item :itemsForEdit) {
            item.setIsSelected(false);
        }
        itemsForEdit.clear();

        getView().setMessagesActionsPanelVisibility(false);
    }

    /**
     * Needs a selected message. Prefills the editor with its text and hides the attachment button,
     * so files cannot be added while editing.
     */
    @Override
    public void onEditBtnClicked() {
        LOG.info("");

        isMessageEditProcess = true;
        getView().setMessagesActionsPanelVisibility(false);
        getView().setEditMessagePanelVisibility(true);
        getView().setEditableMessageText(itemsForEdit.get(0).getText());
        getView().setAttachmentBtnVisibility(false);
    }

    @Override
    public void onMessageLinkBtnClicked() {
        LOG.info("");
    }

    @Override
    public void onMessageEditCancelBtnClicked() {
        LOG.info("");

        getView().setEditMessagePanelVisibility(false);
        getView().setEditableMessageText("");

        // Unselect all message's views
        for (IFilesMessage item :itemsForEdit) {
            item.setIsSelected(false);
        }
        itemsForEdit.clear();

        isMessageEditProcess = false;
        getView().setAttachmentBtnVisibility(true);
    }

    /**
     * Sends a delete for the selected message to "/drop/<topic id>/<message id>" under the chat
     * URL; an empty selection is only logged.
     */
    @Override
    public void onDeleteBtnClicked() {
        LOG.info("");
        try {
            // Get first selected item
            IFilesMessage item = itemsForEdit.get(0);

            String url = URLSingleDb.getChatUrl() + String.format("/drop/%s/%s", currentTopic.getId(), item.getId());
            chatHandler.deleteMessage(url, currentTopic.getUserToken(), this);
        }catch(Exception e){
            LOG.error("", e);
        }
    }

    /**
     * Removes the deleted message from the list and the view and closes the action panel.
     */
    @Override
    public void onDeleteMessageSuccess() {
        LOG.info("");
        IFilesMessage item = itemsForEdit.get(0);

        chatMessages.remove(item);
        getView().removeMessageView(item);

        itemsForEdit.clear();
        getView().setMessagesActionsPanelVisibility(false);
    }

    @Override
    public void onDeleteMessageFail() {
        LOG.info("");
        getView().showMessageNotDeleteErrorView();

    }

    @Override
    public void setLastMessageOfDay(IFilesMessage item) {
        LOG.info("");
    }

    /**
     * Statuses are recalculated only when the newest read mark has changed since the last call.
     */
    @Override
    public void onReceiveChatSubscribersSuccess(List<ChatSubscriberApiModel> items) {
        LOG.info("");

        // Check last message viewed time for set mark for user message
        if(checkLastViewedTime(items)) {
            // Recheck read status of all user messages
            updateMessagesStatus();
        }
    }

    /**
     * Finds the newest read mark among subscribers. With more than one, the caller's list is
     * sorted in place by lastId in descending string order, so index 0 holds the greatest. Returns
     * true and stores the mark only when it differs from lastViewedId; an empty list returns
     * false.
     */
    protected boolean checkLastViewedTime(List<ChatSubscriberApiModel> items){
        if(items.isEmpty()) {
            return false;
        }else if(items.size() != 1){
            // Sort all items descending by last id and get first
            Collections.sort(items, new Comparator<ChatSubscriberApiModel>() {
                @Override
                public int compare(ChatSubscriberApiModel o1, ChatSubscriberApiModel o2) {
                    return -(o1.getLastId().compareTo(o2.getLastId()));
                }
            });
        }

        String currentViewedTime = items.get(0).getLastId();
        if (lastViewedId.equals(currentViewedTime)){
            return false;
        }else{
            lastViewedId = currentViewedTime;
            return true;
        }
    }

    @Override
    public void onReceiveChatSubscribersFail() {
        LOG.error("");
    }

    /**
     * Walks from the end of the list to the front and sets each own message's status from the
     * stored read mark. Unlike checkMessageState this overwrites rather than only raising, so a
     * later mark can change a status either way.
     */
    protected void updateMessagesStatus(){
        LOG.error("");

        // If it is new chat - don't check the list messages
        if(chatMessages.isEmpty()){
            return;
        }

        // Reverse list walk, check state of each element
        for (int i = chatMessages.size() - 1; i >= 0; i--) {
            IGroupChatMessage message = chatMessages.get(i);

            // Check if message relates to current chat owner
            if(isUserMessage(message)) {
                MessageStatus.getByStatusName(message.getMessageStatus());
                MessageStatus resultMark = checkMessageForReadStatus(message.getId(), lastViewedId);

                if(resultMark != null) {
                    message.setMessageStatus(resultMark.name());
                }
            }
        }
    }

    /**
     * Ids are compared as strings, matching the User ids built in mapOneMessage.
     */
    protected boolean isUserMessage(IGroupChatMessage message){
        return message.getUser().getId().equals(currentUser.getId() + "");
    }

    /**
     * Compares two id strings character by character as time marks. Equal strings, or a first
     * differing character lower in the message id, give read; a higher one, or one string being a
     * prefix of the other, gives sent. Example: "1600" against "1650" differs at index 1, '0' <
     * '5', so read; "1700" against "1650" gives sent. Comparison is per character, not numeric, so
     * "999" against "1000" gives sent because '9' > '1'.
     */
    protected MessageStatus checkMessageForReadStatus(String messageTime, String lastViewedTime) {

        if (messageTime.equals(lastViewedTime)) {// Equals time
            return MessageStatus.MESSAGE_WAS_READ;
        }

        int iterationConstraint = messageTime.length() < lastViewedTime.length() ? messageTime.length() : lastViewedTime.length();
        for (int i = 0; i < iterationConstraint; i++) {
            char formerSymbol = messageTime.charAt(i);
            char latestSymbol = lastViewedTime.charAt(i);

            if (formerSymbol != latestSymbol) {
                if (formerSymbol > latestSymbol) {
                    // Message was created after lastViewedTime
                    return MessageStatus.MESSAGE_WAS_SEND;
                } else if (formerSymbol < latestSymbol) {
                    // Message was created before lastViewedTime
                    return MessageStatus.MESSAGE_WAS_READ;
                }
            }
        }

        // By default return delivered status
        return MessageStatus.MESSAGE_WAS_SEND;
    }


    @Override
    public void onUpScroll() {

    }

    @Override
    public void onDownScroll() {

    }

    /**
     * With unread messages pending, the scroll button is left unchanged by onHide and onShow.
     */
    @Override
    public void onHide() {
        if (isMayHideToNewMessages) {
            // Show scroll down button
            getView().showScrollToStartBtn(true);
        }
    }

    @Override
    public void onShow() {
        if(isMayHideToNewMessages) {
            // Hide scroll down button
            getView().showScrollToStartBtn(false);
        }
    }

    /**
     * Stores the current time as microseconds on the topic as its last visit; mapOneMessage then
     * uses it when marking the user's own messages. Example: 1234 milliseconds become "1234000".
     */
    @Override
    public void onScrollToNewMessages() {
        LOG.info("");
        String newLastVisitTime = System.currentTimeMillis() + "";
        newLastVisitTime = TimeUnit.MILLISECONDS.toMicros(Long.parseLong(newLastVisitTime)) + "";
        currentTopic.setLastVisit(newLastVisitTime);
    }

    /**
     * When the last visible item's index is below the unread count, the difference is dropped from
     * the front of the pending list, advancing the threshold to each dropped id: a count of 5 with
     * item 2 visible drops three. The loop stops early if the list runs out. The count, the hide
     * flag and the badge are then refreshed from what remains.
     */
    @Override
    public void onScrollDown() {
        if (unreadMessagesCount>0) {
            int lastVisibleItemForUser = getView().getLastVisibleItem();
            if (lastVisibleItemForUser < unreadMessagesCount) {
                int differenceLength = unreadMessagesCount - lastVisibleItemForUser;
                for (int removeCursor = 0; removeCursor < differenceLength; removeCursor++) {
                    try {
                        unreadMessageThresholdTime = unreadMessages.get(0).getId();
                        unreadMessages.remove(0);
                    }catch (Exception e){
                        LOG.error("",e);
                        break;
                    }
                }
            }

            if (unreadMessages.isEmpty()) {
                getView().showUnreadMessageCountView(false);
                getView().showScrollToStartBtn(false);
            }
        }
        // Also runs when the count was 0, such as after onNewMessageBtnClick, restoring it from
        // the pending list.
        unreadMessagesCount = unreadMessages.size();
        isMayHideToNewMessages = unreadMessages.isEmpty();
        getView().showUnreadMessagesCount(unreadMessagesCount);
    }
}
