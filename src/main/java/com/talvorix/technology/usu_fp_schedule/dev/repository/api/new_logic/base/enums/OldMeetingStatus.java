/*
 * Meeting states coded as integers, mapped onto MeetingStatus by
 * MeetingStatus.fromOldMeetingStatus.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.enums;

public enum OldMeetingStatus {
    Created(4),
    Started(1),
    StartedZoom(3),
    Canceled(0),
    Stopped(2),
    Empty(-1),
    ;

    public final int value;

    OldMeetingStatus(int s) {
        value = s;
    }


    /**
     * Linear search by code; an unlisted integer such as 5 returns Empty, whose own code is -1.
     */
    public static OldMeetingStatus findByValue(int typeName) {
        for (OldMeetingStatus status : values()) {
            if (status.value == typeName) {
                return status;
            }
        }
        return Empty;
    }
}
