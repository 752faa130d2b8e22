/*
 * An empty marker class with no fields, so only its type carries meaning.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.events;

public class ChangeAppointmentDataEvent {
}
