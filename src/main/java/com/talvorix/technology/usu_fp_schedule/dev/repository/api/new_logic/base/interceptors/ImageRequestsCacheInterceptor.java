/*
 * Interceptor that lets 200 responses through untouched and rewrites every other status into a
 * cacheable 404.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageRequestsCacheInterceptor implements Interceptor {

    Logger LOG = LoggerFactory.getLogger(getClass());

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        Response response = chain.proceed(request);
        try {
            if (response.code() != 200) {
                response = response.newBuilder()
                        .removeHeader("Pragma")
                        .code(404)
                        .header("Cache-Control", "public, max-stale=" + 28800)
                        .build();
            }
        } catch (Exception e) {
            LOG.error("", e);
        }

        return response;
    }
}
