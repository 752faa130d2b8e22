/*
 * Marks which end of a date range, BEGIN or END, a date belongs to.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.child_absents_part.child_absent_item_info.events;

public enum EDateType { BEGIN, END }
