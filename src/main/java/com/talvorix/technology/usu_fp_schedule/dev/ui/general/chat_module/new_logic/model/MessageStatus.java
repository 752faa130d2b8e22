/*
 * Numbered message delivery states with two lookups, by index and by constant name. Both scan
 * values() in order and return NONE for unknown input; a null name also gives NONE.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model;

public enum MessageStatus {
    NONE(0),
    MESSAGE_SEND_PROCESS(1),
    MESSAGE_WAS_SEND(2),
    MESSAGE_NEW(3),
    MESSAGE_WAS_READ(4);

    public int index;

    MessageStatus(int index) {
        this.index = index;
    }

    public static MessageStatus getByIndex(int index){
        for (MessageStatus status : values()) {
            if (status.index == index) return status;
        }
        return NONE;
    }

    public static MessageStatus getByStatusName(String name){
        for (MessageStatus status : values()) {
            // Matching is exact and case-sensitive: "MESSAGE_NEW" gives MESSAGE_NEW, but
            // "message_new" gives NONE.
            if (status.name().equals(name)) return status;
        }
        return NONE;
    }

}
