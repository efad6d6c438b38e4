/*
 * Displays one full-size image in a zoomable PhotoView inside ZoomingPhotoTextActivity. The image
 * URL comes from the fragment arguments under "url", is trimmed and then loaded with Glide. A
 * progress bar covers the load and is hidden once the image is ready. Single taps on the photo are
 * passed back to the hosting activity.
 */
package com.lanriro.chargingpile.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.ZoomingPhotoTextActivity;
import com.lanriro.chargingpile.widge.photoview.PhotoView;
import com.lanriro.chargingpile.widge.photoview.PhotoViewAttacher;

public class ImageScanTextFragment extends Fragment {

    private PhotoView photoView;
    private ImageView small;
    private ProgressBar progressBar;
    Animation scaleAnimation;
    ZoomingPhotoTextActivity zoomingPhotoTextActivity;
    PhotoViewAttacher mAttacher;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means this fragment can only be attached to a ZoomingPhotoTextActivity; any
        // other host throws ClassCastException here.
        zoomingPhotoTextActivity = (ZoomingPhotoTextActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_zooming_item, null, false);
        scaleAnimation = AnimationUtils.loadAnimation(getActivity(),R.anim.zooming_scale);

        photoView = (PhotoView) view.findViewById(R.id.app_zooming_item_img);
        small= (ImageView) view.findViewById(R.id.app_zooming_item_img_smal);
        progressBar= (ProgressBar) view.findViewById(R.id.app_zooming_item_pb);
        // The attacher wraps the PhotoView to provide zooming and supplies the tap listeners
        // registered below.
        mAttacher = new PhotoViewAttacher(photoView);

        Bundle args = getArguments();
        // The arguments must carry a non-null "url" string, since endsWith is called on it
        // directly.
        final String s=args.getString("url");
        String data =null;
        // strip the "!300" thumbnail suffix to load the full image
        if(s.endsWith("!300")){
            // Drops the last four characters; e.g. "a.jpg!300" (9 characters) becomes "a.jpg".
            data=s.substring(0,s.length()-4);
        }else{
            data=s;
        }

        Glide.with(this)
                .load(data)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Only a successful load hides the spinner. Returning false still lets
                        // Glide put the drawable into photoView.
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .apply(new RequestOptions().fitCenter())
                .into(photoView);

        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // Any exception thrown by the activity's handler is swallowed, so a tap cannot
                // crash the fragment.
                try {
                    zoomingPhotoTextActivity.onPhotoTap(view, x, y);
                }catch (Exception e){
                }
            }
        });
        mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {

            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
