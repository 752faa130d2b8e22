/*
 * OkHttp interceptor that stamps outgoing requests with an Api-key header read from URLSingleDb;
 * one lazily created instance is shared by every client that getSafeOkHttpBuilder configures.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.interceptors;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApiKeyInterceptor implements Interceptor {

    Logger LOG = LoggerFactory.getLogger(getClass());

    protected static ApiKeyInterceptor instance;

    protected ApiKeyInterceptor() {
    }

    public static ApiKeyInterceptor getInstance() {
        if (instance == null) instance = new ApiKeyInterceptor();
        return instance;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        // Starting from a copy means that if reading the key or setting the header throws, the
        // error is logged and the request still proceeds, just without Api-key.
        Request request = chain.request().newBuilder().build();
        try {
            String apiKey = URLSingleDb.getApiKey();
            request = chain.request();
            request = request.newBuilder()
                    .header("Api-key", apiKey)
                    .build();
        } catch (Exception e) {
            LOG.error("", e);
        }
        return chain.proceed(request);
    }
}
