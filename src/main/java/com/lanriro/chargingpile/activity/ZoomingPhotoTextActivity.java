/*
 * Shows the images of one topic in a swipeable, zoomable pager with a page counter. initView binds
 * the views, reads targetId, targetType and an optional targetUserId from the launching intent,
 * and calls requestServer to GET the topic detail. When the reply's code is "1000", the "data"
 * array becomes TopicDetailBean items whose coverImgUrl values fill photoArrayList. setData then
 * builds the pager over that list, opens it at the intent's "position" and keeps the counter in
 * step through a page-change listener. Tapping a photo toggles the title and caption areas against
 * the bottom layout, and saveBitmap can store an image to external storage and the gallery.
 */
package com.lanriro.chargingpile.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.TopicDetailBean;
import com.lanriro.chargingpile.fragment.ImageScanTextFragment;
import com.lanriro.chargingpile.iview.RecyclerItemClickListener;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.widge.photoview.PhotoView;
import com.lanriro.chargingpile.widge.photoview.PhotoViewAttacher;
import com.lanriro.chargingpile.widge.photoview.ZoomingViewpager;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Implements the photo-tap, click and share-result callbacks; the page index it tracks is
 * zero-based while the counter shows it one-based.
 */
public class ZoomingPhotoTextActivity extends FragmentActivity implements
        PhotoViewAttacher.OnPhotoTapListener, View.OnClickListener, PlatformActionListener {
    private RelativeLayout act_photo_content_view;// 底部
    ScrollView act_photo_content_vieww;
    private RelativeLayout act_zomming_bottom_comment,
            act_zomming_bottom_layout;
    /**
     * Start page taken from the intent extra "position"; the item click listener resets it to 0.
     */
    int position = 0;
    PhotoViewAttacher mAttacher;
    PhotoView photoView;
    private ZoomingViewpager photoPager;
    private TextView act_zomming_current_pic_data;// 当前页面
    private TextView act_zomming_current_pic_all;// 共有页面
    LinearLayout act_zomming_dot;
    /**
     * Page currently selected, updated by setData and by onPageSelected.
     */
    int index = 0;
    ImageScanAdapter samplePagerAdapter;
    private RelativeLayout app_activity_redmandetail_title_left_layout;
    private String targetId;
    private String targetType;
    private String targetUserId;

    int askFlg;
    String subsidyPrice;

    /**
     * Shared by reference with the pager adapter; setData appends without clearing, so each
     * successful response adds its URLs after any already present.
     */
    public ArrayList<String> photoArrayList = new ArrayList<String>();// 大图路径list

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which initView calls next, because the framework rejects
        // window feature requests once content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

          initView();

    }

    protected void initView() {
        this.setContentView(R.layout.activity_zoom_car_photo);
        act_zomming_current_pic_all = (TextView) findViewById(R.id.act_zomming_current_pic_all);
        findViewById(R.id.app_activity_redmandetail_title_back_layout)
               .setOnClickListener(this);
        act_photo_content_view = (RelativeLayout) this
               .findViewById(R.id.act_photo_content_view);
        act_zomming_bottom_comment = (RelativeLayout) this
               .findViewById(R.id.act_zomming_bottom_comment);
        act_zomming_bottom_layout = (RelativeLayout) this
                .findViewById(R.id.act_zomming_bottom_layout);
        act_photo_content_vieww = (ScrollView) this.findViewById(R.id.act_photo_content_vieww);

        app_activity_redmandetail_title_left_layout = (RelativeLayout) this.findViewById(R.id.app_activity_redmandetail_title_left_layout);
        act_zomming_current_pic_data = (TextView) findViewById(R.id.act_zomming_current_pic_data);

        // A missing extra comes back as null and is still placed in the parameter map.
        Intent intent = getIntent();
        targetId = intent.getStringExtra("targetId");
        targetType = intent.getStringExtra("targetType");
        targetUserId = intent.getStringExtra("targetUserId");
        requestServer();
    }
    private void requestServer() {
        String url  = MainApplication.urlNew + "/topic/detail.do";
        Map<String,String> params = new HashMap<>();
        params.put("targetId", targetId);
        params.put("targetType", targetType);
        params.put("limit", "3");
        // targetUserId is added only when non-empty, so an absent or blank extra leaves it out of
        // the query.
        if(!TextUtils.isEmpty(targetUserId)) {
            params.put("targetUserId", targetUserId);
        }
        // Connect and read timeouts are 6000 ms each; a timeout or transport error reaches onError
        // and shows a retry toast.
        OkHttpUtils.get().params(params).url(url).build().connTimeOut(6000).readTimeOut(6000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast(ZoomingPhotoTextActivity.this,"加载失败，请重试",Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response) {
                String code = JsonUtils.getKeyResult(response,"code");
                // Any code other than "1000" is ignored with no message, so the pager is never
                // built.
                if("1000".equals(code)) {
                    String result = JsonUtils.getKeyResult(response, "data");
                    ArrayList<TopicDetailBean> list = (ArrayList<TopicDetailBean>) JsonUtils
                            .parseToObjectList(result, TopicDetailBean.class);
                    setData(list);
                }
            }
        });
    }

    private void setData(ArrayList<TopicDetailBean> list) {
        Intent intent = getIntent();
        // Default 0 opens the first image.
        position = intent.getIntExtra("position", 0);

        for (int j = 0; j < list.size(); j++){
            photoArrayList.add(list.get(j).coverImgUrl);
        }

        // Total shown as "/" plus the count; with 3 URLs and position 1 the two views read "2" and
        // "/3".
        act_zomming_current_pic_all.setText("/" + photoArrayList.size());
        initLayoutView();
        // Assigns index and updates the counter in one expression.
        draw_Point(index = position);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("图集详情页");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("图集详情页");
    }

    /**
     * Converts a zero-based page to the one-based label, e.g. page 0 shows "1".
     */
    public void draw_Point(int index) {
        act_zomming_current_pic_data.setText((index + 1) + "");
    }

    private void initLayoutView() {
        act_zomming_dot = (LinearLayout) this.findViewById(R.id.act_zomming_dot);
        photoPager = (ZoomingViewpager) this.findViewById(R.id.act_zoomingphoto_photo);
        // The adapter gets the same list object, so getCount reflects photoArrayList's current
        // size.
        samplePagerAdapter = new ImageScanAdapter(this.getSupportFragmentManager(),photoArrayList);
        photoPager.setAdapter(samplePagerAdapter);
        // Runs before the listener is added, so this first jump fires no onPageSelected; setData
        // draws the counter for it afterwards.
        photoPager.setCurrentItem(position);
        photoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int selected) {
                // Keeps index in step with swipes so it names the page on screen.
                index = selected;
                draw_Point(selected);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        // Title visibility is the toggle state: when visible, one tap hides the title, text
        // scroll, content and comment bar and reveals the bottom layout, and the next tap reverses
        // all five.
        if (app_activity_redmandetail_title_left_layout.getVisibility() == View.VISIBLE) {
            app_activity_redmandetail_title_left_layout.setVisibility(View.GONE);
            act_photo_content_vieww.setVisibility(View.GONE);
            act_photo_content_view.setVisibility(View.GONE);
            act_zomming_bottom_comment.setVisibility(View.GONE);
            act_zomming_bottom_layout.setVisibility(View.VISIBLE);
        } else {
            app_activity_redmandetail_title_left_layout.setVisibility(View.VISIBLE);
            act_photo_content_vieww.setVisibility(View.VISIBLE);
            act_photo_content_view.setVisibility(View.VISIBLE);
            act_zomming_bottom_comment.setVisibility(View.VISIBLE);
            act_zomming_bottom_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the pager and counter to the first image whatever item was clicked.
     */
    private class MainAdapterItemClickListener implements
            RecyclerItemClickListener {

        @Override
        public void onItemClickListener(final int itemPosition) {
            position = 0;
            draw_Point(position);
            // If the pager is already on page 0 no page change fires; the counter was drawn just
            // above.
            photoPager.setCurrentItem(position);
        }
    }

    /**
     * FragmentStatePagerAdapter keeps only nearby page fragments alive and recreates others
     * through getItem, so each call builds a fresh fragment from the URL alone.
     */
    class ImageScanAdapter extends FragmentStatePagerAdapter {
        private ArrayList<String> picData;

        public ImageScanAdapter(FragmentManager fm, ArrayList<String> picData) {
            super(fm);
            this.picData = picData;
        }

        @Override
        public Fragment getItem(int position) {
            String url = picData.get(position);
            Bundle bundle = new Bundle();
            // An empty or null URL leaves the bundle without a "url" key, so the fragment receives
            // an empty argument bundle.
            if (!TextUtils.isEmpty(url))
                bundle.putString("url", url);
            ImageScanTextFragment fragment = new ImageScanTextFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Zero images give a pager with no pages.
            return picData.size();
        }
    }

    /**
     * Writes the bitmap as a PNG named by string under touch/img/ on external storage, creating
     * the folder if needed, then registers the file with the gallery through MediaStore. A null
     * bitmap returns at once with no toast. An IOException or a missing file leaves returnStr as
     * "fail" and shows the failure toast.
     */
    public void saveBitmap(String string, Bitmap bitmap) {
        String returnStr = "fail";
        if (bitmap != null) {
            // sd卡部分
            String outPath = Environment.getExternalStorageDirectory()
                    .getAbsoluteFile() + File.separator + "touch/img/";
            File path = new File(outPath);
            try {
                if (!path.exists()) {
                    path.mkdirs();
                }
                // An existing file of the same name is overwritten, since FileOutputStream opens
                // it truncated.
                File f = new File(outPath, string);
                FileOutputStream out = null;
                if (!f.exists()) {
                    f.createNewFile();
                }
                out = new FileOutputStream(f);
                // For PNG the quality argument has no effect because the format is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                // Closed before insertImage so the gallery copy reads the complete file.
                out.close();
                ContentResolver resolver = this.getBaseContext()
                        .getContentResolver();
                // Adds a copy of the file to the media store titled with string; it throws
                // FileNotFoundException if the file is gone, which the catch below handles.
                MediaStore.Images.Media.insertImage(resolver,
                        f.getAbsolutePath(), string, null);
                returnStr = "success";
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // returnStr picks which toast is shown.
            if ("success".equals(returnStr)) {
                Toast.makeText(this, "已成功保存到相册", Toast.LENGTH_SHORT).show();
            } else if ("success_sd".equals(returnStr)) {
                Toast.makeText(this, "已成功保存到内存卡", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every id reaches default, so clicks do nothing here.
        switch (v.getId()) {

            default:
                break;
        }
    }

    /**
     * The share success, failure and cancel callbacks all toast only the platform name, so the
     * message alone does not tell the outcomes apart.
     */
    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {
        Toast.makeText(getApplicationContext(), platform.getName(),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        Toast.makeText(getApplicationContext(), platform.getName(),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Toast.makeText(getApplicationContext(), platform.getName(),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sets the whole window's alpha, where 1.0 is opaque and lower values fade it, e.g. 0.5 makes
     * it half transparent.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
