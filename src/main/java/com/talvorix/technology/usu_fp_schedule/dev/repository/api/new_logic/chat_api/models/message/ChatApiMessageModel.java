package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.models.message;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Chat message model
 *
 */
public class ChatApiMessageModel implements IModel {

    protected String senderName;
    protected String senderAvatarUrl;
    protected int senderId;
    protected String id;
    /**
     * Starts as an empty list, so getFiles is never null unless setFiles is given null.
     */
    protected List<String> files = new ArrayList<>();
    protected String message;
    protected Date messageDate;

    /**
     * Preformatted time text kept apart from messageDate; nothing here keeps the two in step.
     */
    protected String messageTimeString;

    /**
     * Set sender name
     * @param senderName
     */
    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    /**
     * Get sender name
     * @return
     */
    public String getSenderName() {
        return senderName;
    }

    /**
     * Set sender avatar url.
     * @param senderAvatarUrl
     */
    public void setSenderAvatarUrl(String senderAvatarUrl) {
        this.senderAvatarUrl = senderAvatarUrl;
    }

    /**
     * Get sender avatar url.
     * @return
     */
    public String getSenderAvatarUrl() {
        return senderAvatarUrl;
    }

    /**
     * Set sender id
     * @param senderId
     */
    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    /**
     * Get sender id
     * @return
     */
    public int getSenderId() {
        return senderId;
    }

    /**
     * Set message id
     * @param id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Get message id
     * @return
     */
    public String getId() {
        return id;
    }

    /**
     * Set attached files list
     * @param files
     */
    public void setFiles(List<String> files) {
        // Stores the caller's list itself, so later changes to that list show up here.
        this.files = files;
    }

    /**
     * Get attached files list
     * @return
     */
    public List<String> getFiles() {
        return files;
    }

    /**
     * Set message text
     * @param message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Get message text
     * @return
     */
    public String getMessage() {
        return message;
    }

    public void setMessageTimeString(String messageTimeString) {
        this.messageTimeString = messageTimeString;
    }

    public String getMessageTimeString() {
        return messageTimeString;
    }

    /**
     * Empty constructor leaves every field unset except the empty files list.
     */
    public ChatApiMessageModel() {}

    public ChatApiMessageModel(String message) {
        this.message = message;
    }

    /**
     * The adapter identifies this model by its message id, so messages without an id share a null
     * key.
     */
    @Override
    public String generateModelId() {
        return id;
    }

    public Date getMessageDate() {
        return messageDate;
    }

    public void setMessageDate(Date messageDate) {
        this.messageDate = messageDate;
    }
}
