/*
 * Keeps an in-memory list of OneAppointment objects without duplicate ids, and builds filtered
 * views of it by date, part or topic. It also groups appointments into TeacherScheduleElem rows.
 * The static helpers take the list as a parameter, so the same rules can be applied to lists that
 * this model does not own.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos;

import android.util.Log;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;

import java.util.ArrayList;
import java.util.List;

public class OneAppointmentModel {
    protected List<OneAppointment> mOneAppointments = new ArrayList<>();

            public List<OneAppointment> getOneAppointments() {
        return mOneAppointments;
    }

    public void setOneAppointments(List<OneAppointment> pOneAppointments) {
        this.mOneAppointments = pOneAppointments;
    }

    /**
     * Matches on id only and stops at the first match. A duplicate is merged into the existing
     * entry through setDataFromAppointment, so the list keeps its original object and order, and a
     * new id is appended at the end.
     */
    public static void addOneAppointmentInList(OneAppointment pOneAppointment, List<OneAppointment> pList) {
        boolean isAlreadyHave = false;
        for (int i = 0; i < pList.size(); i++) {
            if (pList.get(i).getId() == pOneAppointment.getId()) {
                isAlreadyHave = true;
                pList.get(i).setDataFromAppointment(pOneAppointment);
                break;
            }
        }
        if (!isAlreadyHave) pList.add(pOneAppointment);
    }

    public void addOneAppointment(OneAppointment pOneAppointment) {
        addOneAppointmentInList(pOneAppointment, mOneAppointments);
        // Logs at error level on every add.
        Log.e(getClass().getName(), "addOneAppointment: mOneAppointments.size(): " + mOneAppointments.size());
    }

    public List<OneAppointment> getAppointmentsByDateClass(DateClass pDateClass) {
        List<OneAppointment> result = new ArrayList<>();
        for (OneAppointment appointment: mOneAppointments) {
            // Keeps only appointments whose date compares as exactly equal to the given date.
            if (appointment.getDateClass().compareTo(pDateClass) == 0) {
                result.add(appointment);
            }
        }
        Log.e(getClass().getName(), "getAppointmentsByDateClass: mOneAppointments.size() " + mOneAppointments.size() + " appointments.size() " + result.size());
        return result;
    }

    public List<TeacherScheduleElem> getAppointmentsGroupedBySchedule(DateClass pDateClass) {
        List<OneAppointment> aAppointments = getAppointmentsByDateClass(pDateClass);
        return getAppointmentsGroupedBySchedule(aAppointments);
    }

    /**
     * Groups by the pair of lesson number and subject. For example, the inputs (2,"Math"),
     * (2,"Math") and (3,"Math") give two elements: the first holds two appointments and the second
     * holds one. Elements keep the order in which their first appointment was seen, and the search
     * is linear in the number of groups.
     */
    public static List<TeacherScheduleElem> getAppointmentsGroupedBySchedule(List<OneAppointment> pAppointments) {
        List<TeacherScheduleElem> result = new ArrayList<>();
        for (OneAppointment appointment: pAppointments) {
            int number = appointment.getNumber();
            String subject = appointment.getSubject();
            boolean isAlready = false;
            for (int i = 0; i < result.size(); i++) {
                TeacherScheduleElem elem = result.get(i);
                if (elem.getNumber() == number && elem.getTitle().equals(subject)) {
                    result.get(i).addAppointment(appointment);
                    isAlready = true;
                    break;
                }
            }

            if (!isAlready) {
                result.add(new TeacherScheduleElem(appointment));
            }
        }
        return result;
    }


    public List<OneAppointment> getAppointmentsByPart(int pPartId) {
        return createListByPart(pPartId, mOneAppointments);
    }
    /**
     * Filters on the id of each appointment's part, keeping the input order.
     */
    public static List<OneAppointment> createListByPart(int pPartId, List<OneAppointment> pOneAppointments) {
        List<OneAppointment> result = new ArrayList<>();
        for (OneAppointment appointment : pOneAppointments) {
            if (appointment.getOnePart().getId() == pPartId) {
                result.add(appointment);
            }
        }
        return result;
    }

    public List<OneAppointment> getAppointmentsByTopic(int pTopicId) {
        return createListByTopic(pTopicId, mOneAppointments);
    }
    /**
     * The break adds an appointment once, even when more than one of its topics has the matching
     * id.
     */
    public static List<OneAppointment> createListByTopic(int pTopicId, List<OneAppointment> pOneAppointments) {
        List<OneAppointment> result = new ArrayList<>();
        for (OneAppointment appointment: pOneAppointments) {
            List<OneTopic> topics = appointment.getTopics();
            for (OneTopic topic: topics) {
                if (topic.getId() == pTopicId) {
                    result.add(appointment);
                    break;
                }
            }
        }
        return result;
    }


}
