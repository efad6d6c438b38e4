/*
 * Full-screen image browser. It loads each URL from extra "image_urls" with Picasso into a page
 * built on demand, starting at "image_index". A missing array is replaced by an empty one so the
 * adapter never sees null. The indicator follows the selected page, and tapping any image closes
 * the screen.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.squareup.picasso.Picasso;

/**
 * 大图浏览：extras image_urls (String[]) 和 image_index (从第几张开始)，点图片关闭
 */
public class ImagePagerActivity extends Activity {
    private String[] urls;
    private TextView tv_indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        urls = getIntent().getStringArrayExtra("image_urls");
        if (urls == null) {
            urls = new String[0];
        }
        int index = getIntent().getIntExtra("image_index", 0);
        tv_indicator = (TextView) findViewById(R.id.tv_indicator);
        ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Picasso loads the image asynchronously with the application context, so the page
                // appears first and the bitmap fills in later.
                Picasso.with(MainApplication.context).load(urls[position]).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // The indicator is set directly from the requested index because no page-change callback
        // fires for the starting page at index 0.
        pager.setCurrentItem(index);
        showIndicator(index);
    }

    private void showIndicator(int position) {
        tv_indicator.setText((position + 1) + "/" + urls.length);
    }
}
