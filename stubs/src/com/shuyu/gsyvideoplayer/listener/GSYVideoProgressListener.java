// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer, not served by any registry): only the members this app calls.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {

    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
