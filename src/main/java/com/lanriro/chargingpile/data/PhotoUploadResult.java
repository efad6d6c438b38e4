/*
 * Wraps a raw JSON upload response and, when asked, reshapes it into a smaller JSON object with
 * renamed keys.
 */
package com.lanriro.chargingpile.data;

import com.lanriro.chargingpile.util.JsonUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class PhotoUploadResult {
    private static final String TAG = "PhotoUploadResult";
    private String result;
    public PhotoUploadResult(String result){
        this.result=result;
    }



    public String formatResult() {
        Gson gson=new Gson();
        Map<String,Object> mapresult=new HashMap<>();
        // Gson parses into a plain HashMap, so JSON numbers arrive as Double and nested objects as
        // maps. A null or empty result string makes fromJson return null, and the following get
        // calls then throw NullPointerException.
        mapresult = gson.fromJson(result,mapresult.getClass());
        Map<String,Object> showResult = new HashMap<>();
        // A key absent from the response is stored as a null value rather than skipped.
        showResult.put("type",mapresult.get("image-type"));
        showResult.put("size",mapresult.get("file_size"));
        showResult.put("w",mapresult.get("image-width"));
        showResult.put("h",mapresult.get("image-height"));
        Object url = mapresult.get("url");
        showResult.put("url",url);
        showResult.put("frames",mapresult.get("image-frames"));
        return JsonUtils.mapToJson(showResult);
    }



}
