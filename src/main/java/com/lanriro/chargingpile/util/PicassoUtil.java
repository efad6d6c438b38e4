/*
 * Shows a network image through Universal Image Loader, and sets a default face icon when no URL
 * is given.
 */
package com.lanriro.chargingpile.util;

import android.content.Context;
import android.widget.ImageView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PicassoUtil {


    //加载网络图片
    public static void loadingNetImage(Context mContext, String netUrl, ImageView imgV) {
        // Only the empty string takes the fallback branch; a null URL still goes to displayImage.
        if (!"".equals(netUrl)) {
            ImageLoader.getInstance().displayImage(netUrl, imgV,MainApplication.getCacheOptions(R.drawable.icon_face2_0));

        } else {
            imgV.setImageResource(R.drawable.icon_face2_0);
        }
    }

}
