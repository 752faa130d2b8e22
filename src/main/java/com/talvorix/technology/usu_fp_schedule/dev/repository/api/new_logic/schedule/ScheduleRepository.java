/*
 * Issues authenticated GET requests for one day's schedule through the inherited BaseApiHelper
 * request method and relays the handler's callbacks to the caller. Along the way it records, per
 * URL, whether a request is running, and keeps the last successful JSON response for each URL.
 * Both maps live in the single shared instance used by the parent and teacher repositories.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.schedule;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.schedule.hanlders.GetScheduleHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScheduleRepository extends BaseApiHelper {

    Logger LOG = LoggerFactory.getLogger(getClass());

    protected static ScheduleRepository instance;

    /**
     * Raw responses keyed by the full request URL, so the same day requested with different query
     * parameters is stored as a separate entry.
     */
    protected Map<String, JSONObject> mScheduleObjectMap;
    /**
     * A URL is set to true at onLoadingStart and back to false on stop, connection error, success
     * or fail.
     */
    protected Map<String, Boolean> requestsPool;

    protected ScheduleRepository() {
        mScheduleObjectMap = new HashMap<>();
        requestsPool = new HashMap<>();
    }

    /**
     * Lazily created on first call, and the same instance is returned afterwards.
     */
    public static ScheduleRepository getInstance() {
        if (instance == null) {
            instance = new ScheduleRepository();
        }
        return instance;
    }

    // Clear all data;
    public void clearData() {
        LOG.info("");
        // Replaces only the JSON map, so requestsPool keeps its entries.
        mScheduleObjectMap = new HashMap<>();
    }

    /**
     * Does not consult mScheduleObjectMap, so every call issues a new request. currentDate is
     * handed to GetScheduleHandler, which reports it back in the day callbacks.
     */
    public void loadDaySchedule(final String fullUrl, String currentDate, final GetScheduleHandler.Listener listener) {
        LOG.info(fullUrl);
        defaultGetRequestWithAuth(fullUrl, new GetScheduleHandler(currentDate, new GetScheduleHandler.Listener() {
            @Override
            public void onLoadingStart() {
                listener.onLoadingStart();
                requestsPool.put(fullUrl, true);
            }

            @Override
            public void onLoadingStop() {
                listener.onLoadingStop();
                requestsPool.put(fullUrl, false);
            }

            @Override
            public void onConnectionError(Throwable throwable) {
                listener.onConnectionError(throwable);
                requestsPool.put(fullUrl, false);
            }

            @Override
            public void onReceiveDayScheduleSuccess(String date, JSONObject jsonObject) {
                requestsPool.put(fullUrl, false);
                // The response is stored before the listener runs, so code reacting to success
                // already finds it in the map.
                mScheduleObjectMap.put(fullUrl, jsonObject);
                listener.onReceiveDayScheduleSuccess(date, jsonObject);
            }

            @Override
            public void onReceiveDayScheduleFail(String date) {
                requestsPool.put(fullUrl, false);
                listener.onReceiveDayScheduleFail(date);
            }
        }));
    }


}
