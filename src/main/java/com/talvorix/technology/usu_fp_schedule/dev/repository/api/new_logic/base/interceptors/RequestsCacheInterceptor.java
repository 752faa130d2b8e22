package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.interceptors;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestsCacheInterceptor implements Interceptor {

    Logger LOG = LoggerFactory.getLogger(getClass());

    protected List<String> pathsForCache = new ArrayList<String>(){{
        add("/personal/svidotstvo_2023_2024_1.pdf");
        add("/personal/svidotstvo_2023_2024_2.pdf");
    }};

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        if(shouldUseCache(request)) {

            //We remove the http cache settings from the request and allow cached pdf files up to 2 hours stale
            try {
                Request newRequest = request.newBuilder()
                        .removeHeader("Pragma")
                        .removeHeader("Cache-Control")
                            .header("Cache-Control", "public, max-stale=" + 60 * 60 * 2)
                        .build();

                return chain.proceed(newRequest);
            } catch (Exception e) {
                LOG.error("", e);
            }

        }

        return chain.proceed(chain.request());

    }

    private boolean shouldUseCache(Request request) {
        for (String path : pathsForCache) {
            // The whole URL string is searched, including host and query. Any single path match is
            // enough.
            if(request.url().toString().contains(path)) {
                return true;
            }
        }
        return false;
    }
}
