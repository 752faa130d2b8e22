/*
 * Hands out one lazily created TokenInterceptor, which RetrofitModule appends only to tokenized
 * clients.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.interceptors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TokenInterceptorBuilder {

    Logger LOG = LoggerFactory.getLogger(getClass());

    protected static TokenInterceptor instance;

    protected TokenInterceptorBuilder() {
    }

    public static TokenInterceptor getInstance() {
        if (instance == null) instance = new TokenInterceptor();
        return instance;
    }
}
