/*
 * Retrofit service description for generic JSON requests and multipart uploads: every method takes
 * its full target through @Url, authenticated variants take the token as an explicit X-Auth-Token
 * argument, and raw ResponseBody results leave parsing to callers.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface PlaceHolderApi {

    @Headers("Content-Type:application/json; charset=UTF-8")
    @GET
    Call<ResponseBody> defaultGetRequest(@Url String url);

    @Headers("Content-Type:application/json; charset=UTF-8")
    @GET
    Call<ResponseBody> defaultGetRequestWithAuth(@Url String url, @Header("X-Auth-Token") String token);

    /**
     * Each map entry becomes a query parameter; Retrofit rejects null keys and values.
     */
    @Headers("Content-Type:application/json; charset=UTF-8")
    @GET
    Call<ResponseBody> defaultGetRequestWithAuthByQueryMap(@Url String url, @Header("X-Auth-Token") String token, @QueryMap() Map<String,String> params);

    @Headers("Content-Type:application/json; charset=UTF-8")
    @PUT
    Call<ResponseBody> defaultPutRequestWithAuth(@Url String url, @Body() RequestBody map,@Header("X-Auth-Token") String token);

    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST
    Call<ResponseBody> defaultPostRequest(@Url String url, @Body() RequestBody map);

    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST
    Call<ResponseBody> defaultPostRequestWithAuthAndParams(@Url String url, @QueryMap() Map<String, String> map, @Body() RequestBody body, @Header("X-Auth-Token") String token);

    /**
     * Same as the plain authenticated POST but asks for a PDF through the Accept header.
     */
    @Headers({"Content-Type:application/json; charset=UTF-8","Accept: application/pdf"})
    @POST
    Call<ResponseBody> defaultPostRequestWithAuthAndAccept(@Url String url, @Body() RequestBody map, @Header("X-Auth-Token") String token);

    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST
    Call<ResponseBody> defaultPostRequestWithAuth(@Url String url, @Body() RequestBody map,@Header("X-Auth-Token") String token);

    /**
     * Multipart upload with a description part followed by any number of prebuilt parts, each
     * carrying its own name and content.
     */
    @Multipart
    @POST
    Call<ResponseBody> upload(@Url String url, @Header("X-Auth-Token") String token, @Part("description") RequestBody description, @Part() List<MultipartBody.Part> file);

    /**
     * Same multipart upload as upload, returned as a Call like its siblings.
     */
    @Multipart
    @POST
    Call<ResponseBody> upload2(@Url String url, @Header("X-Auth-Token") String token, @Part("description") RequestBody description, @Part() List<MultipartBody.Part> file);

    /**
     * Returns an Observable through the RxJava2 adapter that RetrofitModule installs; wrapping in
     * Response lets non-2xx replies arrive as items with their code instead of as errors.
     */
    @Multipart
    @POST
    Observable<Response<ResponseBody>> uploadRx(@Url String url, @Header("X-Auth-Token") String token, @Part("description") RequestBody description, @Part() List<MultipartBody.Part> file);

    /**
     * Single-part variant that sends one avatar part.
     */
    @Multipart
    @POST
    Call<ResponseBody> uploadAvatar(@Url String url, @Header("X-Auth-Token") String token, @Part("description") RequestBody description, @Part() MultipartBody.Part avatar);

    @DELETE
    @Headers("Content-Type:application/json; charset=UTF-8")
    Call<ResponseBody> defaultDeleteRequestWithAuth(@Url String url, @Header("X-Auth-Token") String token);

}
