/*
 * Keeps appointment titles in lists keyed by part id. The lists can be added one at a time or
 * replaced whole, and they can be read back in full or only those after a start date.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OneAppointmentPartModel {
    protected Map<Integer, List<OneAppointmentTitle>> mMapPartAppointment = new HashMap<>();

    public Map<Integer, List<OneAppointmentTitle>> getMapPartAppointment() {
        return mMapPartAppointment;
    }

    public void setMapPartAppointment(Map<Integer, List<OneAppointmentTitle>> pMapPartAppointment) {
        this.mMapPartAppointment = pMapPartAppointment;
    }

    /**
     * Creates the list for a key the first time the key is used, so later calls append to the same
     * list.
     */
    public void addAppointmentInMap(OneAppointmentTitle pOneAppointment, int keyGroup) {
        List<OneAppointmentTitle> appointments = mMapPartAppointment.get(keyGroup);
        if (appointments == null) {
            appointments = new ArrayList<>();
            appointments.add(pOneAppointment);
            mMapPartAppointment.put(keyGroup, appointments);
        } else {
            appointments.add(pOneAppointment);
        }
    }

    /**
     * Replaces any existing list for the key, and stores the caller's list object itself.
     */
    public void addListAppointment(int keyGroup, List<OneAppointmentTitle> pAppoointmentList) {

        mMapPartAppointment.put(keyGroup, pAppoointmentList);

    }

    /**
     * Returns null for an unknown part, or otherwise the stored list itself.
     */
    public List<OneAppointmentTitle> getAppointmentsInPart(int id_part) {
        return mMapPartAppointment.get(id_part);
    }

    /**
     * Keeps only dates strictly after startDate. It returns null when the part is unknown, but an
     * empty list when the part exists and nothing matches.
     */
    public List<OneAppointmentTitle> getAppointmentsInPart(int id_part, DateClass startDate) {
        List<OneAppointmentTitle> result = new ArrayList<>();
        List<OneAppointmentTitle> appointments = mMapPartAppointment.get(id_part);
        if (appointments == null) return null;
        for (OneAppointmentTitle appointment : appointments) {
            if (appointment.getDateClass().compareTo(startDate) > 0) {
                result.add(appointment);
            }
        }
        return result;
    }
}
