// Stand-in for ShareSDK (Mob, not served by any registry): only the members this app calls.
// The share sheet is not shown and the parameters are not kept: show() reports onCancel to the callback.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

    private PlatformActionListener callback;

    /**
     * Ignored here; in OnekeyShare this makes authorization use a web page instead of the
     * platform's own client.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setTitle(String title) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void show(Context context) {
        Platform platform = ShareSDK.getPlatform("OnekeyShare");
        platform.setPlatformActionListener(callback);
        platform.share(new Platform.ShareParams());
    }
}
