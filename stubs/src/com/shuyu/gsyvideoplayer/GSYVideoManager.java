// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer, not served by any registry): only the members this app calls.
// GSY's own players are not part of this build, so the managers have nothing to pause or release.
package com.shuyu.gsyvideoplayer;

public class GSYVideoManager {

    public static void onPause() {
    }

    public static void releaseAllVideos() {
    }
}
