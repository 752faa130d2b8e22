/*
 * Adds a chat category to file-carrying messages. ChatType.getTypeById checks whether the given
 * string contains each constant's marker, in declaration order, and returns PRIVATE_CHAT when none
 * matches.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model;

public interface IGroupChatMessage extends IFilesMessage{

    public enum ChatType{
        PRIVATE_CHAT("PRIVATE_"),
        SCHOOL_CHAT("SCHOOL_"),
        SUPPORT_CHAT("SUPPORT"),
        NEWS_CHAT("NEWS_"),
        CLASS_CHAT("CLASS_"),
        MANAGE_CHAT("MANAGE");

        protected final String type;

        ChatType(String type) {
            this.type = type;
        }

        public static ChatType getTypeById(String type){
            for (ChatType currentType : values()) {
                // The first match wins, so "SCHOOL_12" gives SCHOOL_CHAT, while a string holding
                // both "PRIVATE_" and "NEWS_" gives PRIVATE_CHAT. A null argument throws
                // NullPointerException here.
                if (type.contains(currentType.getType())) return currentType;
            }
            return PRIVATE_CHAT;
        }

        public String getType() {
            return type;
        }
    }

    ChatType getGroupChatType();
}
