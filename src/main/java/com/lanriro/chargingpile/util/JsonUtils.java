package com.lanriro.chargingpile.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * JSON helpers over fastjson.
 */
public class JsonUtils {

    /**
     * Returns the value under key as text: strings as they are, numbers as their digits, objects and
     * arrays as JSON text. A missing key, a null value or text that is not a JSON object gives null.
     */
    public static String getKeyResult(String json, String key) {
        try {
            JSONObject object = JSON.parseObject(json);
            return object.getString(key);
        } catch (Exception e) {
            return null;
        }
    }

    //JSON数组转对象列表
    public static <T> List<T> parseToObjectList(String json, Class<T> clazz) {
        return JSON.parseArray(json, clazz);
    }

    //JSON转对象
    public static <T> T parseToObjectBean(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    //Map转JSON
    public static String mapToJson(Map map) {
        return JSON.toJSONString(map);
    }
}
