/*
 * Holds one chat channel's data as a mutable bean: identifiers, title, access-related strings,
 * last-visit and last-message markers, a set of URL-named string fields, a write flag and a user
 * token. It does no parsing or validation; every setter stores its argument as given and every
 * getter returns the stored reference. All state is therefore filled by outside code and shared by
 * every holder of the same instance.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.models.topic;

/**
 * Chat channel model
 *
 */
public class ChatTopicModel {

    protected String id;
    protected String firstSubscriberName;
    protected String lastVisit;
    protected String lastId;
    protected String title; // Channel title
    protected String permission;
    protected String type;
    /**
     * Unlike the other strings, role starts as an empty string, so getRole returns null only after
     * setRole(null); the other reference fields start as null and canWrite as false.
     */
    protected String role = "";

    protected String listId;
    protected String listVisit;

    /**
     * Typed as Object, so callers must know and cast the stored type; nothing here converts it.
     */
    protected Object lastMessage;
    protected String lastMsgId;

    /**
     * These are plain strings stored as given; nothing here checks their format or builds them
     * from id.
     */
    protected String messagesUrl;
    protected String filesUrl;
    protected String publishUrl;
    protected String inviteUrl;
    protected String unsubscribeUrl;
    protected String uploadUrl;
    protected String unreadMessagesUrl;
    protected boolean canWrite;
    protected String avatarUrl;

    /**
     * Private, unlike the protected fields, so subclasses reach it only through getUserToken and
     * setUserToken.
     */
    private String userToken;

    public void setRole(String role) {
        this.role = role;
    }

    public String getRole() {
        return role;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    public String getListId() {
        return listId;
    }

    public void setListVisit(String listVisit) {
        this.listVisit = listVisit;
    }

    public String getListVisit() {
        return listVisit;
    }

    public void setFirstSubscriberName(String firstSubscriberName) {
        this.firstSubscriberName = firstSubscriberName;
    }

    public String getFirstSubscriberName() {
        return firstSubscriberName;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setInviteUrl(String inviteUrl) {
        this.inviteUrl = inviteUrl;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public void setPublishUrl(String publishUrl) {
        this.publishUrl = publishUrl;
    }

    public String getPublishUrl() {
        return publishUrl;
    }

    public void setMessagesUrl(String messagesUrl) {
        this.messagesUrl = messagesUrl;
    }

    public String getMessagesUrl() {
        return messagesUrl;
    }

    public void setFilesUrl(String filesUrl) {
        this.filesUrl = filesUrl;
    }

    public String getFilesUrl() {
        return filesUrl;
    }

    public void setUnsubscribeUrl(String unsubscribeUrl) {
        this.unsubscribeUrl = unsubscribeUrl;
    }

    public String getUnsubscribeUrl() {
        return unsubscribeUrl;
    }

    public void setUnreadMessagesUrl(String unreadMessagesUrl) {
        this.unreadMessagesUrl = unreadMessagesUrl;
    }

    public String getUnreadMessagesUrl() {
        return unreadMessagesUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setLastMessage(Object lastMessage) {
        this.lastMessage = lastMessage;
    }

    /**
     * Returns the very reference that was set, so changes to a mutable object show through every
     * holder of this model.
     */
    public Object getLastMessage() {
        return lastMessage;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setLastVisit(String lastVisit) {
        this.lastVisit = lastVisit;
    }

    public String getLastVisit() {
        return lastVisit;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public String getLastId() {
        return lastId;
    }

    public boolean isCanWrite() {
        return canWrite;
    }

    public void setIsCanWrite(boolean canWrite) {
        this.canWrite = canWrite;
    }

    public void setLastMsgId(String lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public String getLastMsgId() {
        return lastMsgId;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String token) {
        userToken = token;
    }
}
