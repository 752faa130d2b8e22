/*
 * Lists the profile screen actions, each with an int index in steps of ten; getByIndex maps an
 * index back to its constant.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.enums;

public enum ProfileAction {
    OPEN_CAMERA(20),
    OPEN_GALLERY(30),
    DELETE_AVATAR(40),
    OPEN_POLICY(50),
    AGREEMENT_POLICY(60),
    TEACHER_MANUAL(70),
    PARENT_MANUAL(80),
    CHILD_MANUAL(90);

    ProfileAction(int index){
        this.index = index;
    }

    /**
     * Scans every constant; an index with no constant, such as 25, returns null.
     */
    public static ProfileAction getByIndex(int i){
        for (ProfileAction item:values()) {
            if (item.index == i){
                return item;
            }
        }
        return null;
    }

    public int index;
}
