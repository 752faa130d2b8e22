/*
 * Meeting states as string values, with two lookups that never return null: unmatched names and a
 * null old status both map to Empty.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.enums;

public enum MeetingStatus {
    Created("Created"),
    Started("Started"),
    Canceled("Canceled"),
    Stopped("Stopped"),
    Empty(""),
    ;

    public final String value;

    MeetingStatus(String s) {
        value = s;
    }


    /**
     * Matches case-sensitively on value, so a name such as "started" falls through to Empty.
     */
    public static MeetingStatus findByValue(String statusName) {
        for (MeetingStatus status : values()) {
            if (status.value.equals(statusName)) {
                return status;
            }
        }
        return Empty;
    }

    /**
     * Started and StartedZoom both collapse to Started; Empty and anything not listed return
     * Empty.
     */
    public static MeetingStatus fromOldMeetingStatus(OldMeetingStatus type) {
        if (type == null) return Empty;
        switch (type) {
            case Created:
                return Created;
            case Started:
            case StartedZoom:
                return Started;
            case Stopped:
                return Stopped;
            case Canceled:
                return Canceled;
        }
        return Empty;
    }
}
