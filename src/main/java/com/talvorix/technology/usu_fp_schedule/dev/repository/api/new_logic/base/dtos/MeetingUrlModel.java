/*
 * Carries a meeting link's type, URL and whether the user may start or join it, filled by parse
 * from JSON, where absent keys give empty strings and false flags.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.dtos;

import org.json.JSONObject;

public class MeetingUrlModel {


    public String type;
    public String url;
    public boolean can_start;
    public boolean can_join;

    public void parse(JSONObject object) {
        type=object.optString("type", "");
        url=object.optString("url", "");
        can_start=object.optBoolean("can_start",false);
        can_join=object.optBoolean("can_join",false);
    }
}
