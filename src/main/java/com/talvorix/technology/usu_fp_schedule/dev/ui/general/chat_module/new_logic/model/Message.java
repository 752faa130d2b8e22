/*
 * Concrete chat message holding id, author, text, timestamp, a file list, a status string, a chat
 * type and a selection flag. setText, setMessageStatus and setIsSelected store the new value first
 * and then notify the registered IStateListener. The other setters change their fields silently. A
 * listener is optional: with none set, changes are only stored.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Message implements IGroupChatMessage{

    protected String id;
    protected String text;
    protected User user;
    protected Date createdAt;
    /**
     * Starts empty, and getFiles returns this same list, so callers add files by changing it
     * directly.
     */
    protected List<File> files = new ArrayList<>();
    protected boolean isUserMessage;
    /**
     * Stays PRIVATE_CHAT until setGroupChat is called.
     */
    protected ChatType chatType = ChatType.PRIVATE_CHAT;
    protected boolean isSelected;
    /**
     * Empty string, not null, until a status is set.
     */
    protected String status = "";

    /**
     * Only one listener is held; setStateListener replaces any earlier one, and passing null stops
     * notifications.
     */
    protected IStateListener stateListener = null;

    public Message(String id, User user, String text, Date createdAt) {
        this.id = id;
        this.text = text;
        this.user = user;
        this.createdAt = createdAt;
    }

    public Message(String id, User user, String text) {
        // Stamps the message with the moment of construction.
        this(id, user, text, new Date());
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
        if (stateListener != null) stateListener.onChangeState();
    }

    @Override
    public Date getCreatedAt() {
        return createdAt;
    }

    @Override
    public User getUser() {
        return user;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public List<File> getFiles() {
        return files;
    }

    @Override
    public String getMessageStatus() {
        return status;
    }

    @Override
    public void setMessageStatus(String status) {
        this.status = status;
        if (stateListener != null) stateListener.onChangeState();
    }

    @Override
    public boolean isUserMessage() {
        return isUserMessage;
    }

    @Override
    public void setStateListener(IStateListener statusListener) {
        this.stateListener = statusListener;
    }

    public void setIsUserMessage(boolean isUserMessage) {
        this.isUserMessage = isUserMessage;
    }

    @Override
    public ChatType getGroupChatType() {
        return chatType;
    }

    public void setGroupChat(ChatType chatType){
        this.chatType = chatType;
    }

    @Override
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
        if (stateListener != null) stateListener.onChangeState();
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }
}
