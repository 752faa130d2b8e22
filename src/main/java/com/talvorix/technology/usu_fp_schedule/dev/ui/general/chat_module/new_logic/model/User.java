/*
 * Chat author for the ChatKit message list that does not change once built: the IUser id, name and
 * avatar, plus an online flag that is not part of IUser.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model;

import com.stfalcon.chatkit.commons.models.IUser;

/**
 * Author of a chat message; the id is the sender's user id as a string, the form the message list
 * compares with the current user's id.
 */
public class User implements IUser {

    /**
     * Kept as a string and compared as one, so "7" and "07" are different users.
     */
    protected String id;
    protected String name;
    protected String avatar;
    protected boolean online;

    public User(String id, String name, String avatar, boolean online) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.online = online;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    public boolean isOnline() {
        return online;
    }
}
