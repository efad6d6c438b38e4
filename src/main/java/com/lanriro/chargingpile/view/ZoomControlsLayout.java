/*
 * Adds zoom-in and zoom-out buttons that move a Baidu map's zoom by one level and disable
 * whichever button has reached the map's limit. Call setMapView before any click, since it
 * supplies the map, stores its max and min zoom, and registers a listener so gesture zooms also
 * refresh the buttons. Clicks and map changes both end in controlZoomShow, which compares the
 * current zoom with the stored limits.
 */
package com.lanriro.chargingpile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.lanriro.chargingpile.R;

public class ZoomControlsLayout extends LinearLayout implements View.OnClickListener {

    private ImageButton inBtn;
    private ImageButton outBtn;
    private BaiduMap baiduMap;
    private MapStatus mapStatus;
    private float maxZoomLevel;
    private float minZoomLevel;

    public ZoomControlsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        init();
    }

    public ZoomControlsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The inflated layout is added as a child, so the two buttons sit inside this
        // LinearLayout.
        LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.zoom_controls_layout, null);
        inBtn = (ImageButton) view.findViewById(R.id.zoomin);
        outBtn = (ImageButton) view.findViewById(R.id.zoomout);
        inBtn.setOnClickListener(this);
        outBtn.setOnClickListener(this);
        addView(view);
    }

    @Override
    public void onClick(View v) {
        // Reads the live zoom so each click steps from where the map actually is: zoom 12 becomes
        // 13 on zoom-in.
        mapStatus = baiduMap.getMapStatus();
        switch (v.getId()) {
            case R.id.zoomin:
                baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mapStatus.zoom + 1));
                controlZoomShow();
                break;
            case R.id.zoomout:
                baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mapStatus.zoom - 1));
                controlZoomShow();
                break;
        }
        mapStatus = baiduMap.getMapStatus();
    }

    public void setMapView(MapView mapView) {
        baiduMap = mapView.getMap();
        // Without this listener, pinch zooming would change the level while the button states
        // stayed stale.
        baiduMap.setOnMapStatusChangeListener(onMapStatusChangeListener);
        maxZoomLevel = baiduMap.getMaxZoomLevel();// 获取到地图的最大缩放比例
        minZoomLevel = baiduMap.getMinZoomLevel();// 获取到地图的缩放最小比例
        // Sets the button states for the map's starting zoom.
        controlZoomShow();
    }

    BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
            controlZoomShow();//根据地图缩放比例来控制按钮的显示
        }
    };

    /**
     * Each button is enabled only while a step in its direction is possible. With a max of 21 and
     * a zoom of 21, the in-button is disabled and takes the other image. The out-button stays
     * enabled unless the zoom is at or below the min.
     */
    private void controlZoomShow() {
        float zoom = baiduMap.getMapStatus().zoom;
        if (zoom >= maxZoomLevel) {
            inBtn.setImageResource(R.drawable.map_add_nor);
            inBtn.setEnabled(false);
        } else {
            inBtn.setImageResource(R.drawable.map_add_press);
            inBtn.setEnabled(true);
        }
        if (zoom <= minZoomLevel) {
            outBtn.setImageResource(R.drawable.map_cut_nor);
            outBtn.setEnabled(false);
        } else {
            outBtn.setImageResource(R.drawable.map_cut_press);
            outBtn.setEnabled(true);
        }
    }
}
