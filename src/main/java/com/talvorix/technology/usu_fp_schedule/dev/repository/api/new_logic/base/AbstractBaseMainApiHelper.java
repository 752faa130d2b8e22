/*
 * Declares the GET, POST and DELETE request methods a helper must provide, each taking a URL and
 * the handler that receives the outcome. The WithAuth overloads either take no token or take an
 * explicit jwtToken.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base;

import org.json.JSONObject;

public abstract class AbstractBaseMainApiHelper {

    protected abstract void defaultGetRequest(String url, AbstractApiHandler handler);

    protected abstract void defaultGetRequestWithAuth(String url, AbstractApiHandler handler);

    /**
     * The token's position differs by overload: it comes first for GET, after the body for POST
     * and after the URL for DELETE, so check the argument order when calling.
     */
    protected abstract void defaultGetRequestWithAuth(String jwtToken, String url, AbstractApiHandler handler);

    protected abstract void defaultPostRequest(String url, JSONObject body, AbstractApiHandler handler);

    protected abstract void defaultPostRequestWithAuth(String url, JSONObject body, AbstractApiHandler handler);

    protected abstract void defaultPostRequestWithAuth(String url, JSONObject body, String jwtToken, AbstractApiHandler handler);

    protected abstract void defaultDeleteRequestWithAuth(String url, String jwtToken, AbstractApiHandler handler);

    protected abstract void defaultDeleteRequestWithAuth(String url, AbstractApiHandler handler);

}
