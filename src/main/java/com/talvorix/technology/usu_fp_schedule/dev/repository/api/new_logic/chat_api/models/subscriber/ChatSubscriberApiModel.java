/*
 * Holds one chat subscriber's fields, filled through setters after the no-argument constructor.
 * Every field is a string.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.models.subscriber;

/**
 * Chat subscriber model
 *
 * lastId is the id of the last message the subscriber has read; the chat screen compares it with
 * message ids to mark own messages as read.
 */
public class ChatSubscriberApiModel {

    protected String id;
    protected String name;
    /**
     * Starts as an empty string rather than null, so comparing it with message ids before any
     * setter runs needs no null check. The other fields stay null until set.
     */
    protected String lastId = "";
    protected String lastVisit;
    protected String role;
    protected String avatarUrl;

    /**
     * Builds an empty subscriber that is filled field by field through the setters.
     */
    public ChatSubscriberApiModel() {}

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public String getLastId() {
        return lastId;
    }

    public void setLastVisit(String lastVisit) {
        this.lastVisit = lastVisit;
    }

    public String getLastVisit() {
        return lastVisit;
    }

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
}
