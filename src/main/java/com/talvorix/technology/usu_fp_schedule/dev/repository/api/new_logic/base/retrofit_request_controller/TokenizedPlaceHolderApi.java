/*
 * Declares Retrofit endpoints for raw HTTP calls whose full or relative target is passed per call
 * through @Url, so one interface serves every path. Each method returns a Call<ResponseBody>,
 * leaving the body unparsed for the caller. Payloads arrive as an already built RequestBody or as
 * multipart parts. defaultPostRequestWithAuth and defaultPostRequest carry the same annotations,
 * so any difference in authentication between them comes from the Retrofit instance that creates
 * the calls.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface TokenizedPlaceHolderApi {

    //BASE METHOD
    @Headers( "Content-Type: application/json; charset=UTF-8")
    @POST
    Call<ResponseBody> defaultPostRequestWithAuth(@Url String url, @Body RequestBody params);

    @GET
    @Headers( "Content-Type: application/json; charset=UTF-8")
    Call<ResponseBody> defaultGetRequestWithAuthByQueryMap(@Url String url, @QueryMap Map<String, String> options);

    @GET
    @Headers( "Content-Type: application/json; charset=UTF-8")
    Call<ResponseBody> defaultGetRequestWithAuth(@Url String url);

    @Headers( "Content-Type: application/json; charset=UTF-8")
    @DELETE
    Call<ResponseBody> defaultDeleteRequestWithAuth(@Url String url);

    /**
     * Unlike the other GET methods this sends no Content-Type header, and any parameters must
     * already be part of the URL.
     */
    @GET
    Call<ResponseBody> defaultGetRequestWithParams(@Url String url);

    @GET
    @Headers( "Content-Type: application/json; charset=UTF-8")
    Call<ResponseBody> defaultGetRequest(@Url String url);

    @Headers( "Content-Type: application/json; charset=UTF-8")
    @POST
    Call<ResponseBody> defaultPostRequest(@Url String url, @Body RequestBody params);

    /**
     * Sends one part named description plus every part in files, unchanged, as a single multipart
     * body.
     */
    @Multipart
    @POST
    Call<ResponseBody> upload(@Url String url,
                              @Part("description") RequestBody description,
                              @Part List<MultipartBody.Part> files);

    @Multipart
    @POST
    Call<ResponseBody> uploadAvatar(@Url String url, @Part ("description") RequestBody description,
            @Part MultipartBody.Part file);

    /**
     * Same JSON body as defaultPostRequestWithAuth, but the Accept header asks for a PDF response.
     */
    @Headers({"Content-Type: application/json; charset=UTF-8",
            "Accept: application/pdf"})
    @POST
    Call<ResponseBody> defaultPostRequestWithAuthAndAccept(@Url String url, @Body RequestBody params);

    @Headers( "Content-Type: application/json; charset=UTF-8")
    @POST
    Call<ResponseBody> defaultPostRequestWithAuthAndParams(@Url String url, @QueryMap Map<String, String> options, @Body RequestBody params);
}
