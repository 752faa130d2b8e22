/*
 * Single-method callback that receives an avatar image as an Android Bitmap.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.storage.listeners;

import android.graphics.Bitmap;

public interface AvatarFileManagerDelegate {

    void success(Bitmap avatarBitmap);

}
