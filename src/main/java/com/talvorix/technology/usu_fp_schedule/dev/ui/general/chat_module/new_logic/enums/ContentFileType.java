/*
 * Maps integer content-type codes to enum constants; getTypeById scans values() in order and falls
 * back to DOC_TYPE, not UNKNOWN_TYPE, when no code matches.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.enums;

public enum ContentFileType {
    IMAGE_TYPE(30),
    VIDEO_TYPE(40),
    DOC_TYPE(50),
    AUDIO_TYPE(60),
    UNKNOWN_TYPE(333);

    protected final int type;

    ContentFileType(int type) {
        this.type = type;
    }

    public static ContentFileType getTypeById(int type) {
        for (ContentFileType currentType : values()) {
            if (currentType.getType() == type) return currentType;
        }
        return ContentFileType.DOC_TYPE;
    }

    public int getType() {
        return type;
    }
}
