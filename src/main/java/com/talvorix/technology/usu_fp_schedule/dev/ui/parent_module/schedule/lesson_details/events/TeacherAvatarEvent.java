/*
 * Carries a photo URL and a nickname-or-full-name string as one event value, set only in the
 * constructor and read through getters.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.lesson_details.events;

public class TeacherAvatarEvent {
    protected String photoUrl;
    protected String nicknameOrFullName;

    public TeacherAvatarEvent(String photoUrl, String nicknameOrFullName) {
        this.photoUrl = photoUrl;
        this.nicknameOrFullName = nicknameOrFullName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getNicknameOrFullName() {
        return nicknameOrFullName;
    }
}
