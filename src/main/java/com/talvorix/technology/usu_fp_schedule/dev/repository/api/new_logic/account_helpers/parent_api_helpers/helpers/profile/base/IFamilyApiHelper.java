/*
 * Contract for loading all family data, with a callback for when loading ends.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.base;

public interface IFamilyApiHelper {
    interface Listener{
        void onInitDataGetEnd();
    }

    void getAllData();
}
