/*
 * Builds the OkHttp clients and Retrofit instances behind the API wrappers. getSafeOkHttpBuilder
 * sets timeouts, HTTP/1.1, the optional local redirect and the shared Api-key and logging
 * interceptors. createRetrofitProgress appends caller interceptors and wraps a newly built client
 * in Retrofit with Jackson and RxJava2 support. The two @Provides methods differ only in whether
 * the shared token interceptor is appended.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.interceptors.ApiKeyInterceptor;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.interceptors.LoggingInterceptorBuilder;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.interceptors.TokenInterceptorBuilder;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.wrappers.RetrofitWrapper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.wrappers.TokenizedRetrofitWrapper;

import dagger.Provides;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

@dagger.Module
public class RetrofitModule {
    static Logger LOG = LoggerFactory.getLogger(RetrofitModule.class);

    @Provides
    public TokenizedRetrofitWrapper createTokenizedRetrofit() {
        LOG.info("");
        List<Interceptor> interceptors = new ArrayList<>();
        // Added after the base interceptors, so the token header is set last and the logging
        // interceptor, which runs earlier, never sees X-Auth-Token.
        interceptors.add(TokenInterceptorBuilder.getInstance());
        return new TokenizedRetrofitWrapper(createRetrofitProgress(interceptors));
    }

    @Provides
    public RetrofitWrapper createRetrofit() {
        LOG.info("");
        // An empty list leaves the client with only the base interceptors.
        List<Interceptor> interceptors = new ArrayList<>();
        return new RetrofitWrapper(createRetrofitProgress(interceptors));
    }

    public Retrofit createRetrofitProgress(List<Interceptor> interceptors) {
        LOG.info("");
        OkHttpClient.Builder httpClientBuilder = RetrofitModule.getSafeOkHttpBuilder();
        for (Interceptor interceptor : interceptors) {
            httpClientBuilder.addInterceptor(interceptor);
        }
        OkHttpClient httpClient = httpClientBuilder.build();
        // If building with the fixed base URL throws, the error is logged and Retrofit is rebuilt
        // on URLSingleDb's main URL with the same client.
        try {
            return new Retrofit.Builder()
                    .baseUrl("http://example.com")
                    .client(httpClient)
                    .addConverterFactory(JacksonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        } catch (Exception e) {
            LOG.error("", e);
            return new Retrofit.Builder()
                    .baseUrl(URLSingleDb.getMainUrl())
                    .client(httpClient)
                    .addConverterFactory(JacksonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
    }

    public static OkHttpClient.Builder getSafeOkHttpBuilder() {
        LOG.info("");
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            // Connect, read and write each time out after three minutes, and failed connections
            // are retried.
            builder.connectTimeout(3, TimeUnit.MINUTES);
            builder.readTimeout(3, TimeUnit.MINUTES);
            builder.writeTimeout(3, TimeUnit.MINUTES);
            builder.retryOnConnectionFailure(true);
            // Protocol.get declares IOException for unknown names; with only http/1.1 listed, the
            // client never negotiates HTTP/2.
            try {
                List<Protocol> ps = new ArrayList<Protocol>();
                ps.add(Protocol.get("http/1.1"));
                builder.protocols(ps);
            } catch (IOException e) {
                LOG.error("", e);
            }
            // -Ddiary.server=http://127.0.0.1:PORT sends every host to the local server stand-in,
            // each under its own first path segment; unset, requests go out as they are.
            String server = System.getProperty("diary.server");
            if (server != null) {
                builder.addInterceptor(chain -> {
                    HttpUrl url = chain.request().url();
                    HttpUrl local = HttpUrl.get(server + "/" + url.host() + url.encodedPath()).newBuilder()
                            .encodedQuery(url.encodedQuery()).build();
                    return chain.proceed(chain.request().newBuilder().url(local).build());
                });
            }
            // Application interceptors run in the order added: URL rewrite, then Api-key, then
            // logging, then any that createRetrofitProgress appends.
            builder.addInterceptor(ApiKeyInterceptor.getInstance());
            builder.addInterceptor(LoggingInterceptorBuilder.getInstance());
            return builder;
        } catch (Exception e) {
            // Any failure while configuring is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
}
