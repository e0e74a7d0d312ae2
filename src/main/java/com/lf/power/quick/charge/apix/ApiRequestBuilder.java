package com.lf.power.quick.charge.apix;

import java.util.Map;
import java.util.Objects;

import okhttp3.u304eu307eu306au3060u304eu304eu304eu3060u3060u3060;

public class ApiRequestBuilder {
    // 由原对象生成 builder，逐项写入参数，最后再写回原对象的两项属性
    public static u304eu307eu306au3060u304eu304eu304eu3060u3060u3060.u304eu3060u306au3060u306au304eu307eu304e_2 buildRequest(u304eu307eu306au3060u304eu304eu304eu3060u3060u3060 rebulid, Map<String, Object> params) {
        // A null rebulid yields null, not a builder.
        if (rebulid == null) {
            return null;
        }
        u304eu307eu306au3060u304eu304eu304eu3060u3060u3060.u304eu3060u306au3060u306au304eu307eu304e_2 builder = rebulid.だぎなままぎだ();
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                // Null or empty params add nothing; a null value throws NullPointerException.
                builder.ぎだなだなぎまぎ(key, Objects.requireNonNull(params.get(key)).toString());
            }
        }
        // The pair from rebulid is always passed after all params.
        builder.ぎだなだなぎまぎ(rebulid.まままだだだぎなまだ(), rebulid.なぎぎま());
        return builder;
    }
}
