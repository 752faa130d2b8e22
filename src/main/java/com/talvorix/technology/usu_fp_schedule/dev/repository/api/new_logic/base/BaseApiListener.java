/*
 * Optional listener callbacks for loading start, loading stop and connection errors, each of which
 * does nothing by default.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base;

public interface BaseApiListener {
    default void onLoadingStart() {

    }

    default void onLoadingStop() {

    }
    default void onConnectionError(Throwable throwable) {

    }
}
