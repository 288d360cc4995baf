package com.ixrenix.quarora.applogsystem.utils;

import com.google.gson.Gson;

/**
 * 描述：日志内容与JSON之间的转换.
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    public static String objectToJson(Object object) {
        return gson.toJson(object);
    }
}
