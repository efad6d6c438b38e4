// Stand-in for okhttputils 2.x (com.zhy:okhttputils, not served by any registry): only the members this app calls.
package com.zhy.http.okhttp.callback;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }
}
