/*
 * Declares the getters a chat channel row exposes: title, last message, status, photo Uri, time
 * text and two flags.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.dtos;

import android.net.Uri;

public interface ChannelInterface {
    String getTitle();
    String getLastMsg();
    String getStatus();
    Uri getPhotoUri();
    String getTime();
    boolean isTeacher();
    boolean isReaded();
}
