package com.lornero.videostatus.util;

import android.content.Context;
import android.util.Base64;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * The common part of every request: Gson turns an instance into the JSON object that each caller
 * then adds its method_name and fields to. {@link #encode} makes the value of the form field
 * "data" from it, the way the server reads it back (Base64 of the JSON text).
 */
public class RequestEncoder {
    private final String package_name;

    public RequestEncoder(Context context) {
        package_name = context != null ? context.getPackageName() : "";
    }

    public static String encode(JsonObject json) {
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String getJSONString(JsonObject json) {
        return encode(json);
    }
}
