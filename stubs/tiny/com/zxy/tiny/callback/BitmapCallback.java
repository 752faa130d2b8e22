// Stand-in for com.zxy.tiny.callback.BitmapCallback (Tiny), which no registry serves.
package com.zxy.tiny.callback;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void callback(boolean isSuccess, Bitmap bitmap, Throwable t);
}
