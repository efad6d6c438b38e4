// Stand-in for ShareSDK (Mob, not served by any registry): only the members this app calls.
// No share service is reached: a platform's share() reports onCancel to its listener.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    /**
     * Does nothing here, unlike ShareSDK, which initializes the SDK in this call.
     */
    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }
}
