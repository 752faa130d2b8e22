/*
 * Adds a read/write selected flag on top of the state-listener contract.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model;

public interface ISelectedMessage extends IStateMessage{

    void setIsSelected(boolean isSelected);

    boolean isSelected();
}
