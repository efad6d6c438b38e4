/*
 * Shows a swipeable, zoomable gallery of topic cover images with a "current/total" counter, and a
 * photo tap toggles the overlay of text and controls. When the view is created, initView looks up
 * the views, sets fixed target values and sends a GET request. A successful response is parsed
 * into TopicDetailBean items, and setData copies their cover URLs into photoArrayList and then
 * builds the pager and counter. Each page is an ImageScanTextFragment made from one URL, and page
 * changes keep index and the counter label in step. The fragment can also save a bitmap to
 * external storage, and it shows toasts for share platform callbacks.
 */
package com.lanriro.chargingpile.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.TopicDetailBean;
import com.lanriro.chargingpile.iview.RecyclerItemClickListener;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.widge.photoview.PhotoView;
import com.lanriro.chargingpile.widge.photoview.PhotoViewAttacher;
import com.lanriro.chargingpile.widge.photoview.ZoomingViewpager;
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
 * 主题详情的放大图片页面，把文字放在图片的布局上面
 */
public class ZoomingPhotoTextFragment extends Fragment
        implements PhotoViewAttacher.OnPhotoTapListener, View.OnClickListener, PlatformActionListener {

    PhotoViewAttacher mAttacher;
    PhotoView photoView;
    /**
     * Rebuilt on every initLayoutView call, so it always wraps the current photoArrayList.
     */
    ImageScanAdapter samplePagerAdapter;
    private RelativeLayout act_zomming_bottom_comment;
    //图片文字布局
    private RelativeLayout act_zomming_bottom_layout;
    private RelativeLayout act_photo_content_view;
    private TextView act_zomming_current_pic_all;
    private TextView act_zomming_current_pic_data;
    private RelativeLayout app_activity_redmandetail_title_left_layout;
    private ZoomingViewpager photoPager;//展示大图
    //当前显示图片的位置
    int position = 0;
    /**
     * Page currently shown (0-based), kept up to date by the page change listener, while position
     * only holds the page to start on.
     */
    int index;
    /**
     * The pager adapter holds this same list, so setData must finish refilling it before the
     * adapter is created.
     */
    public ArrayList<String> photoArrayList = new ArrayList<>();
    View view;

    private String targetId;
    private String targetType;

    int askFlg;

    //优惠价格
    String subsidyPrice;
    LinearLayout act_zomming_dot;
    ScrollView act_photo_content_vieww;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout_ attributes on the XML root are not resolved
        // against container.
        view = inflater.inflate(R.layout.activity_zoom_car_photo, null, false);
        // Must run after view is assigned, because initView looks up every child through
        // view.findViewById.
        initView();
        return view;
    }

    protected void initView() {
        act_zomming_current_pic_all= (TextView) view.findViewById(R.id.act_zomming_current_pic_all);
        // Clicks on the back layout are delivered to onClick.
        view.findViewById(R.id.app_activity_redmandetail_title_back_layout).setOnClickListener(this);
        act_photo_content_view= (RelativeLayout) view.findViewById(R.id.act_photo_content_view);
        act_zomming_bottom_comment= (RelativeLayout) view.findViewById(R.id.act_zomming_bottom_comment);
        //页面图片上和文字的布局
        act_zomming_bottom_layout= (RelativeLayout) view.findViewById(R.id.act_zomming_bottom_layout);
        act_photo_content_vieww= (ScrollView) view.findViewById(R.id.act_photo_content_vieww);
        app_activity_redmandetail_title_left_layout= (RelativeLayout) view.findViewById(R.id.app_activity_redmandetail_title_left_layout);
        act_zomming_current_pic_data= (TextView) view.findViewById(R.id.act_zomming_current_pic_data);

        // Both values are sent as request parameters, and the request starts only after all view
        // fields above are assigned, because the response handler writes to them.
        targetId = "7";
        targetType = "24";
        requestServer();
    }

    /**
     * 获取数据
     *
     */
    private void requestServer() {
        String url = MainApplication.urlNew + "/topic/detail.do";
        Map<String, String> maps = new HashMap<>();
        maps.put("targetId", targetId);
        maps.put("targetType", targetType);
        maps.put("limit", "3");
        // Connect and read timeouts are both 6000 ms; a timeout ends in onError.
        OkHttpUtils.get().params(maps).url(url).build()
                .connTimeOut(6000).readTimeOut(6000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // On failure only a toast is shown, and the pager and counter stay unset.
                        ToastUtil.showToast(getActivity(), "加载失败，请重试", Toast.LENGTH_SHORT);

                    }

                    @Override
                    public void onResponse(String response) {
                        // Only a response whose code field equals "1000" is parsed, and any other
                        // code is ignored without a message.
                        String code = JsonUtils.getKeyResult(response, "code");
                        if ("1000".equals(code)) {
                            String key0 = JsonUtils.getKeyResult(response, "data");
                            ArrayList<TopicDetailBean> PlistTejia = (ArrayList<TopicDetailBean>)
                                    JsonUtils.parseToObjectList(key0, TopicDetailBean.class);
                            setData(PlistTejia);
                        }

                    }
                });

    }

    /**
     * Replaces the contents of photoArrayList with the cover URLs, so a second call does not keep
     * earlier entries. With 3 items the total label reads "/3" and the current label reads "1",
     * giving "1/3"; an empty list gives "/0" and "1".
     */
    private void setData(ArrayList<TopicDetailBean> list) {
        position = 0;
        photoArrayList.clear();
        for (int i = 0; i < list.size(); i++) {
            photoArrayList.add(list.get(i).coverImgUrl);
        }
       act_zomming_current_pic_all.setText("/"+photoArrayList.size());
        // Must come after the list is filled, because the new adapter takes its page count from
        // photoArrayList.
        initLayoutView();
        // Starts the counter on the first page, which matches setCurrentItem(position) in
        // initLayoutView.
        index = position;
        draw_Point(index);
    }

    public void draw_Point(int index) {
        // Labels are 1-based, so index 0 shows "1" and, next to "/3", reads "1/3".
        act_zomming_current_pic_data.setText(""+(index+1));
    }

    private void initLayoutView() {
        act_zomming_dot = (LinearLayout) view.findViewById(R.id.act_zomming_dot);
        photoPager = (ZoomingViewpager) view.findViewById(R.id.act_zoomingphoto_photo);
        // The adapter keeps the same photoArrayList reference rather than a copy, so its page
        // count follows that list. Its pages are managed by this fragment's child fragment manager.
        samplePagerAdapter = new ImageScanAdapter(getChildFragmentManager(), photoArrayList);
        photoPager.setAdapter(samplePagerAdapter);
        photoPager.setCurrentItem(position);
        photoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                index = position;
                // Swiping to page 2 (0-based) sets index to 2 and shows "3".
                draw_Point(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


    }


    /**
     * 点击图片浏览的适配器
     */
    class ImageScanAdapter extends FragmentStatePagerAdapter {
        private ArrayList<String> picData;

        public ImageScanAdapter(FragmentManager fm, ArrayList<String> picData) {
            super(fm);
            this.picData = picData;
        }

        @Override
        public Fragment getItem(int position) {
            // An empty or null URL still yields a page, but its arguments then carry no "url" key.
            String url = picData.get(position);
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(url)) {
                bundle.putString("url", url);
            }
            // Each call creates a new fragment; FragmentStatePagerAdapter can destroy pages that
            // are off screen and call getItem again to rebuild them.
            ImageScanTextFragment fragment = new ImageScanTextFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Follows the shared list, so the page count is whatever setData last put into it.
            return picData.size();
        }
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        // The title layout decides the state: when it is visible, the title, both content views
        // and the comment bar are hidden and the bottom layout is shown; otherwise the reverse, so
        // the two groups are never shown together.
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
     * 将bitmap直接保存为图片
     */
    public void saveBitmap(String localUrl, Bitmap mBitmap) {
        // Becomes "success" only after every step up to the gallery insert has finished without an
        // exception, and its value picks the toast below.
        String saveResult = "fail";
        // With a null bitmap nothing is written and no toast appears.
        if (null != mBitmap) {
            FileOutputStream fos = null;
            // Files go to a "touch/img/" folder under the external storage root, and mkdirs
            // creates any missing parent folders.
            String path = Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + "touch/img/";
            File destDir = new File(path);
            try {
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }
                // localUrl is used as the file name inside that folder, and an existing file of
                // that name is overwritten because FileOutputStream truncates it.
                File f = new File(path, localUrl);
                if (!f.exists()) {
                    f.createNewFile();
                }
                fos = new FileOutputStream(f);
                // PNG is lossless, so the quality value of 90 has no effect on the output.
                mBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
                // Also registers the file with the system image gallery under localUrl as its
                // title; if that throws FileNotFoundException, it is caught below and the failure
                // toast is shown.
                MediaStore.Images.Media.insertImage(getActivity().getBaseContext().getContentResolver(), f.getAbsolutePath(), localUrl, null);
                saveResult = "success";
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if ("success".equals(saveResult)) {
                Toast.makeText(getActivity(), "已成功保存到相册", Toast.LENGTH_SHORT).show();
            } else if ("success_sd".equals(saveResult)) {
                Toast.makeText(getActivity(), "已成功保存到内存卡", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // All three share callbacks only toast the platform's name.
        Toast.makeText(getActivity(), platform.getName(), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Toast.makeText(getActivity(), platform.getName(), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onCancel(Platform platform, int i) {
        Toast.makeText(getActivity(), platform.getName(), Toast.LENGTH_SHORT).show();

    }


    private class MainAdapterItemClickListener implements RecyclerItemClickListener {
        @Override
        public void onItemClickListener(int position) {
            // Any item click returns the counter and the pager to the first page.
            ZoomingPhotoTextFragment.this.position = 0;
            draw_Point(ZoomingPhotoTextFragment.this.position);
            photoPager.setCurrentItem(ZoomingPhotoTextFragment.this.position);
        }
    }

}
