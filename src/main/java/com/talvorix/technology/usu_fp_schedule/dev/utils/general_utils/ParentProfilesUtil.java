/*
 * Wraps a user's profiles for display, keeping a single parent profile.
 */
package com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.UserProfile;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.adapters.ProfileWrapper;

import java.util.ArrayList;
import java.util.List;

public class ParentProfilesUtil {
    /**
     * Keeps the first profile with isParent true and every profile without it, in input order:
     * [parent A, child B, parent C, child D] gives [A, B, D]. The input must be non-null; an empty
     * list gives an empty result.
     */
    public static List<ProfileWrapper> checkUserProfiles(List<UserProfile> userProfiles) {
        List<ProfileWrapper> parentProfilesList = new ArrayList<>();
        boolean isParentCreated = false;
        for (UserProfile userProfile : userProfiles) {
            if (!isParentCreated && userProfile.isParent()) {
                isParentCreated = true;
                parentProfilesList.add(new ProfileWrapper(userProfile));
            }
            if (!userProfile.isParent()) {
                parentProfilesList.add(new ProfileWrapper(userProfile));
            }
        }
        return parentProfilesList;
    }
}
