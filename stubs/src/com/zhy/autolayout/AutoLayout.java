// Stand-in for AutoLayout (com.zhy:autolayout, not served by any registry): only the members this app calls.
// No design draft size is configured for this app, so auto() leaves the views at the sizes their layouts declare.
package com.zhy.autolayout;

import android.app.Activity;

public class AutoLayout {

    private static final AutoLayout sInstance = new AutoLayout();

    public static AutoLayout getInstance() {
        return sInstance;
    }

    public void auto(Activity activity) {
    }

    public void auto(Activity activity, boolean force) {
    }
}
