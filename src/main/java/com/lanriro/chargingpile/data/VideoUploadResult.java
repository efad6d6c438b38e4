/*
 * Turns the JSON reply from a video upload into a new JSON string that renames three of its keys
 * and adds fixed placeholder values.
 */
package com.lanriro.chargingpile.data;

import com.lanriro.chargingpile.util.JsonUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class VideoUploadResult {
    private String result;

    public VideoUploadResult(String result) {
        this.result = result;
    }

    public String formatResult() {
        Gson gson = new Gson();
        HashMap hashMap = new HashMap<>();
        // Gson fills an untyped map, so JSON numbers arrive as Double; a file_size of 2048 becomes
        // 2048.0 under "size".
        Map map = gson.fromJson(result, hashMap.getClass());
        Map myMap = new HashMap<>();
        // If a key is absent from the reply, get returns null and null is stored under the new
        // key.
        myMap.put("type", map.get("mimetype"));
        myMap.put("size", map.get("file_size"));
        myMap.put("url", map.get("url"));
        // Width, height and duration are always the string "0", whatever the upload reply
        // contains.
        myMap.put("w", "0");
        myMap.put("h", "0");
        myMap.put("duration", "0");
        return JsonUtils.mapToJson(myMap);
    }
}
