/*
 * Parent profile data that adds, on top of the shared profile fields, a map from integer keys to
 * SchoolItem entries, stored and read as one whole map.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.profile;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.SchoolItem;

import java.util.Map;

public class ParentProfileApiModel extends ProfileApiModel {
    private Map<Integer, SchoolItem> schoolsMap;

    public void setSchoolsMap(Map<Integer, SchoolItem> schoolsMap) {
        this.schoolsMap = schoolsMap;
    }

    public Map<Integer, SchoolItem> getSchoolsMap() {
        return schoolsMap;
    }
}
