/*
 * Extends chatkit's MessageContentType with a text setter, so message text can change after
 * creation.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model;

import com.stfalcon.chatkit.commons.models.MessageContentType;

public interface IMessage extends MessageContentType {

    void setText(String text);
}
