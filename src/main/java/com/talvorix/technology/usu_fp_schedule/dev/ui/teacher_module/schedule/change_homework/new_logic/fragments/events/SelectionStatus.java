/*
 * Result of checking a selection: empty list, incorrect selection, or OK.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.change_homework.new_logic.fragments.events;

public enum SelectionStatus {
    EMPTY_LIST,
    INCORRECT_SELECTION,
    OK
}
