/*
 * Carries a classroom string and a nickname-or-full-name string as one event value; the
 * constructor takes the classroom first, the reverse of the field order.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.lesson_details.events;

public class LessonTitleEvent {
    protected String nicknameOrFullName;
    protected String classRoom;

    public LessonTitleEvent(String classRoom, String nicknameOrFullName) {
        this.classRoom = classRoom;
        this.nicknameOrFullName = nicknameOrFullName;
    }

    public String getClassRoom() {
        return classRoom;
    }

    public String getNicknameOrFullName() {
        return nicknameOrFullName;
    }
}
