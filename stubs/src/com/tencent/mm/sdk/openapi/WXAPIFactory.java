// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk; not served by any registry): only the members this app calls.
// There is no WeChat client to talk to: registering succeeds, sending a request is refused (returns false).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
