/*
 * Turns objects into JSON text with one shared Jackson ObjectMapper, which is configured once in
 * the static initializer before any call can reach it.
 */
package com.melnevex.base.utils;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;

import java.io.IOException;

/**
 * JSON转换（Jackson）
 */
public class UtilsJsonMapper {
    private static final String TAG = "UtilsJsonMapper";
    private static final ObjectMapper MAPPER = new ObjectMapper();

    static {
        // With this turned off, a bean that has no serializable properties is written as {}
        // instead of failing.
        MAPPER.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
    }

    /**
     * 对象（Bean、Map、List等）转JSON字符串，转换失败时返回null
     */
    public static String toLogJson(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (IOException e) {
            UtilsLog.e(TAG, "##-->>toLogJson():" + e.toString());
            return null;
        }
    }
}
