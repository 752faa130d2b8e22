/*
 * Line logger for OkHttp's logging interceptor that pretty-prints lines that look like JSON and
 * passes every other line through unchanged.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.interceptors;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import okhttp3.internal.platform.Platform;
import okhttp3.logging.HttpLoggingInterceptor;

class ApiLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        // Only lines starting with { or [ are parsed; a line such as {broken that fails to parse
        // is logged raw instead of throwing.
        if (message.startsWith("{") || message.startsWith("[")) {
            try {
                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                JsonElement js = new JsonParser().parse(message);

                String prettyJson = gson.toJson(js);
                Platform.get().log(4, prettyJson, null);
            } catch (JsonSyntaxException m) {
                Platform.get().log(4, message, null);
            }
        } else {
            Platform.get().log(4, message, null);
        }
    }
}
