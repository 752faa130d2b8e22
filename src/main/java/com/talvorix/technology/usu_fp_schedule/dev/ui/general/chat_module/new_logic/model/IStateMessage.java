/*
 * Lets a message register a listener that is told, through onChangeState, when its state changes.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model;

public interface IStateMessage extends IMessage{
    void setStateListener(IStateListener statusListener);

    // Интерфейс слушателя изменения состояния сообщения
    interface IStateListener{
        void onChangeState();
    }
}
