/*
 * Defines three action kinds, each tagged with a numeric index, and resolves a raw index back to
 * its constant.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.enums;

public enum ActionType {
    ACTION_CURRENT_CONTROL(20),
    ACTION_THEMATIC(30),
    ACTION_CLOSE_PERIOD(40);

    public int index;

    ActionType (int index) {
        this.index = index;
    }

    /**
     * Scans the constants in declaration order, so 30 gives ACTION_THEMATIC, while a value with no
     * matching constant, such as 25, gives null.
     */
    public static ActionType getByIndex (int index) {
        for (ActionType ruleAction : ActionType.values()){
            if (ruleAction.index == index){
                return ruleAction;
            }
        }
        return null;
    }
}
