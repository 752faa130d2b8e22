/*
 * Supplies one shared HttpLoggingInterceptor, created lazily at level NONE so it logs nothing
 * until the level is raised.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.interceptors;

import okhttp3.logging.HttpLoggingInterceptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggingInterceptorBuilder {

    Logger LOG = LoggerFactory.getLogger(getClass());

    protected static HttpLoggingInterceptor instance;

    protected LoggingInterceptorBuilder() {
    }

    /**
     * Since the instance is shared, changing its level affects every client built with it.
     */
    public static HttpLoggingInterceptor getInstance() {
        if (instance == null) {
            instance = new HttpLoggingInterceptor();
            instance.setLevel(HttpLoggingInterceptor.Level.NONE);
        }
        return instance;
    }
}
