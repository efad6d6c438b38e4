/*
 * Shows one image in a zoomable PhotoView, loaded with Picasso from a URL passed in the fragment
 * arguments. newInstance stores the URL in a Bundle, and onCreateView reads it back. The layout is
 * inflated once and the cached root view is reused on later calls.
 */
package com.lanriro.chargingpile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lanriro.chargingpile.R;
import com.luck.picture.lib.photoview.PhotoView;
import com.squareup.picasso.Picasso;

public class ChatPhotoFragment extends Fragment {
    private static final String TAG = "ChatPhotoFragment";
    private static final String ARG_URL = "url";
    private View rootView;
    private PhotoView photoView;
    private String url;
    /**
     * Use this factory to create the fragment, because onCreateView reads the URL from the
     * arguments it sets here.
     */
    public static ChatPhotoFragment newInstance(String url) {
        ChatPhotoFragment fragment = new ChatPhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.url = getArguments().getString(ARG_URL);

        // A view can have only one parent, so a cached root is detached from its old container
        // before being returned again. initView runs only on first inflation, so the image is not
        // reloaded.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        } else {
            rootView = inflater.inflate(R.layout.fragment_chat_photo, container, false);
            initView(rootView, url);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void initView(View view, String url) {
        photoView = (PhotoView)view.findViewById(R.id.photoView);
        // The same drawable is shown while downloading and when loading fails.
        Picasso.with(getContext()).load(url).placeholder(R.drawable.photo_loading_icon).error(R.drawable.photo_loading_icon).into(photoView);
    }
}
