/*
 * Loads images from a URL into an ImageView with Glide, and every load reuses one shared set of
 * request options.
 */
package com.lanriro.chargingpile.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.lanriro.chargingpile.R;

public class ImageDisplayUtils {

    public static RequestOptions options;

    public static RequestOptions getOption() {

        // Double-checked locking builds the options only once: center-cropped, a grey color while
        // loading or on error, the memory cache kept, and decoded, transformed results cached on
        // disk.
        if (options == null) {
            synchronized (ImageDisplayUtils.class) {
                if (options == null) {
                    options = new RequestOptions()
                            .centerCrop()
                            .error(R.color.color_888888)
                            .placeholder(R.color.color_888888)
                            //跳过内存缓存       true为跳过 false为不跳过，就是保留缓存
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE); //缓存解码转换后的图片

                }
            }
        }
        return options;
    }

    public static void dispalyImg(Context context, String url, ImageView iv) {
        // Each load applies the shared options and fades the new image in over the old one.
        Glide.with(context).load(url).apply(getOption()).transition(DrawableTransitionOptions.withCrossFade()).into(iv);
    }


}
