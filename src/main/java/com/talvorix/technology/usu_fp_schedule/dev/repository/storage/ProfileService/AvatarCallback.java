/*
 * Receives the outcome of an avatar removal, either success or failure.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.storage.ProfileService;

public interface AvatarCallback {
    void onRemoveSuccess();
    void onRemoveFail();
}
