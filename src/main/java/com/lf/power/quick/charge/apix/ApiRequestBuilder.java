package com.lf.power.quick.charge.apix;

import java.util.Map;
import java.util.Objects;

import okhttp3.Request;

public class ApiRequestBuilder {
    // 由原对象生成 builder，逐项写入参数，最后再写回原对象的两项属性
    public static Request.Builder buildRequest(Request request, Map<String, Object> params) {
        // A null request yields null, not a builder.
        if (request == null) {
            return null;
        }
        Request.Builder builder = request.newBuilder();
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                // Null or empty params add nothing; a null value throws NullPointerException.
                builder.header(key, Objects.requireNonNull(params.get(key)).toString());
            }
        }
        // The pair from request is always passed after all params.
        builder.method(request.method(), request.body());
        return builder;
    }
}
