package com.lanriro.chargingpile.activity;

/**
 * 发布图文话题时的已选图片预览（同 GalleryActivity）
 */
public class GalleryActivityFeedback extends GalleryActivity {
}
