/*
 * Concrete subclass of InitChildProfileApiHelper that adds only a logger named after the runtime
 * class and inherits all request behaviour.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.child.InitChildProfileApiHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InitChildFromParentProfileApiHelper extends InitChildProfileApiHelper {
    Logger LOG = LoggerFactory.getLogger(getClass());
}
