/*
 * Known meeting platforms, each keyed by its string value.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.enums;

public enum MeetingType {
    Zoom("Zoom"),
    GoogleMeet("GoogleMeet"),
    Teams("Teams"),
    ;

    public final String value;

    MeetingType(String s) {
        value = s;
    }


    /**
     * Returns null rather than a default when nothing matches exactly, so MeetingInfoModel.type
     * can be null after parsing.
     */
    public static MeetingType findByValue(String groupName) {
        for (MeetingType group : values()) {
            if (group.value.equals(groupName)) {
                return group;
            }
        }
        return null;
    }
}
