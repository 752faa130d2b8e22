/*
 * Holds one pass record with identifiers, time and direction. Only time and direction can be read
 * back here; the three ids can only be set.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IModel;

/**
 * One turnstile (SKUD) pass of a child: time as "dd.MM.yyyy HH:mm", direction 1 = in, 2 = out.
 */
public class SkudApiModel implements IModel {
    /**
     * uid, skdID and turniketID stay null until their setters run and have no getters in this
     * class.
     */
    protected String uid;
    protected String skdID;
    protected String time = "";
    /**
     * An int field defaults to 0 when never set, which is neither of the two direction codes.
     */
    protected int direction;
    protected String turniketID;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSkdID(String skdID) {
        this.skdID = skdID;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setTurniketID(String turniketID) {
        this.turniketID = turniketID;
    }
}
