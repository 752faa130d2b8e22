/*
 * Two-valued status flag with the constants OK and NOK.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.child_absents_part.child_absent_item_info.events;

public enum EDataStatus {
    OK, NOK
}
