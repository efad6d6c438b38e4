/*
 * Adds the logged-in user's id and token to a request's parameter map, overwriting entries of the
 * same name. The values are read from MainApplication's static fields at the moment of the call,
 * so calling before login puts in whatever those fields hold then.
 */
package com.lanriro.chargingpile.util;

import com.lanriro.chargingpile.application.MainApplication;

import java.util.Map;

/**
 * Parameters every request to the topic/community API carries: the user id and the app token
 * (usertiken from login).
 */
public class CommonParams {

    public static void addCommonParams(Map<String, String> params) {
        params.put("userId", MainApplication.userId);
        params.put("appToken", MainApplication.messageToken);
    }
}
