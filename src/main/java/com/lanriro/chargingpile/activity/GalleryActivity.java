/*
 * Pages through the shared static list Bimp.tempSelectBitmap, starting at the index in extra "ID",
 * and deletes the current picture from that same list. Because the list is shared, a deletion here
 * is what the calling screen sees when it rebuilds its grid. The indicator is refreshed on every
 * page change and after every deletion, and the screen closes once the list is empty.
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
import com.lanriro.chargingpile.util.Bimp;

/**
 * 已选图片预览：从第 ID 张开始翻看 Bimp.tempSelectBitmap，可删除当前这张。
 * 返回后调用页在 onRestart 里刷新九宫格。
 */
public class GalleryActivity extends Activity implements View.OnClickListener {
    private ViewPager pager;
    private PagerAdapter adapter;
    private TextView tv_indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        findViewById(R.id.gallery_back).setOnClickListener(this);
        findViewById(R.id.gallery_del).setOnClickListener(this);
        tv_indicator = (TextView) findViewById(R.id.tv_indicator);
        pager = (ViewPager) findViewById(R.id.gallery_pager);
        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // The count is read live from the shared list, so notifyDataSetChanged picks up
                // removals at once.
                return Bimp.tempSelectBitmap.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // 删除后重建所有页
                return POSITION_NONE;
            }
        };
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator();
            }
        });
        // ViewPager limits the requested index to the pages that exist. The indicator is set by
        // hand afterwards because onPageSelected does not fire for the first page when the index
        // is 0.
        pager.setCurrentItem(getIntent().getIntExtra("ID", 0));
        showIndicator();
    }

    private void showIndicator() {
        // Shows a 1-based position. For example, item 0 of 3 pictures shows "1/3".
        tv_indicator.setText((pager.getCurrentItem() + 1) + "/" + Bimp.tempSelectBitmap.size());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gallery_back:
                finish();
                break;
            case R.id.gallery_del:
                if (Bimp.tempSelectBitmap.size() > 0) {
                    Bimp.tempSelectBitmap.remove(pager.getCurrentItem());
                    // Keeps Bimp.max no larger than the new size. For example, with 3 pictures and
                    // max 3, deleting one leaves size 2 and max 2.
                    if (Bimp.max > Bimp.tempSelectBitmap.size()) {
                        Bimp.max = Bimp.tempSelectBitmap.size();
                    }
                }
                if (Bimp.tempSelectBitmap.size() == 0) {
                    finish();
                } else {
                    adapter.notifyDataSetChanged();
                    showIndicator();
                }
                break;
        }
    }
}
