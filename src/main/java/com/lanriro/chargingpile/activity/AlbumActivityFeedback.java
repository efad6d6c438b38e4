/*
 * Same album picker, with the combined selection limit raised from 4 to 9.
 */
package com.lanriro.chargingpile.activity;

/**
 * 发布图文话题时的相册选图，最多 9 张
 */
public class AlbumActivityFeedback extends AlbumActivity {

    @Override
    protected int getMaxCount() {
        return 9;
    }
}
