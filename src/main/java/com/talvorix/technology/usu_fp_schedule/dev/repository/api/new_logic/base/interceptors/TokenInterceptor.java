/*
 * Interceptor that adds the user token from UserDataRepo as X-Auth-Token, reading it afresh for
 * every request.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.interceptors;

import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TokenInterceptor implements Interceptor {

    Logger LOG = LoggerFactory.getLogger(getClass());

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request newRequest;
        try {
            String token = UserDataRepo.getInstance().getUserToken();
            Request request = chain.request();
            newRequest = request.newBuilder()
                    .header("X-Auth-Token", token)
                    .build();
        } catch (Exception e) {
            LOG.error("", e);
            return chain.proceed(chain.request());
        }
        return chain.proceed(newRequest);
    }
}
