// Stand-in for the AMap map SDK (com.amap.api.maps, not used from any registry): only the members this app calls.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地图控制器，由 MapView.getMap() 取得。不画底图：保存标记、视角、监听器和各项设置，
 * 视角变化、地图加载完成、截图通过主线程回调通知监听器，和真实地图一样是异步的。
 */
public final class AMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int LOCATION_TYPE_LOCATE = 1;

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 19f;
    /** 没有图片的标记按这个大小（像素）判断点击 */
    private static final int DEFAULT_MARKER_SIZE = 48;

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new CopyOnWriteArrayList<>();
    private final Map<Marker, View> infoWindows = new HashMap<>();
    private final UiSettings uiSettings = new UiSettings();

    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
    private boolean cameraChangePending;
    private boolean loaded;

    private OnCameraChangeListener onCameraChangeListener;
    private OnMapLoadedListener onMapLoadedListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    private LocationSource locationSource;
    private boolean locationActive;
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private Location myLocation;
    private boolean trafficEnabled;

    /** 定位源把位置交给这里 */
    private final LocationSource.OnLocationChangedListener locationChangedListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // The location is only stored for getMyLocation; no location dot is drawn,
                    // unlike AMap, which shows it on the map.
                    myLocation = location;
                }
            };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    // ---------------- 标记 ----------------

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options) {
            @Override
            protected void onRemove() {
                markers.remove(this);
                mapView.postInvalidate();
            }

            @Override
            protected boolean onShowInfoWindow() {
                return AMap.this.showInfoWindow(this);
            }

            @Override
            protected void onHideInfoWindow() {
                View view = infoWindows.remove(this);
                if (view != null) {
                    mapView.removeView(view);
                }
            }
        };
        markers.add(marker);
        mapView.postInvalidate();
        return marker;
    }

    /** 地图上的全部标记 */
    public List<Marker> getMapScreenMarkers() {
        // Copies every marker, including ones outside the view, unlike AMap, which returns only
        // the markers visible on screen.
        return new ArrayList<>(markers);
    }

    /** 清除所有标记 */
    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) {
            marker.remove();
        }
    }

    private boolean showInfoWindow(Marker marker) {
        View old = infoWindows.remove(marker);
        if (old != null) {
            mapView.removeView(old);
        }
        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                view = infoWindowAdapter.getInfoContents(marker);
            }
        } else if (marker.getTitle() != null) {
            TextView text = new TextView(mapView.getContext());
            text.setText(marker.getSnippet() == null ? marker.getTitle()
                    : marker.getTitle() + "\n" + marker.getSnippet());
            view = text;
        }
        if (view == null) {
            return false;
        }
        // 放在标记图标的正上方
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        Point point = getProjection().toScreenLocation(marker.getPosition());
        int iconHeight = iconHeight(marker);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = point.x - view.getMeasuredWidth() / 2;
        params.topMargin = point.y - Math.round(marker.getOptions().getAnchorV() * iconHeight)
                - view.getMeasuredHeight();
        if (view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        mapView.addView(view, params);
        infoWindows.put(marker, view);
        return true;
    }

    private static int iconWidth(Marker marker) {
        BitmapDescriptor icon = marker.getOptions().getIcon();
        return icon != null && icon.getBitmap() != null ? icon.getWidth() : DEFAULT_MARKER_SIZE;
    }

    private static int iconHeight(Marker marker) {
        BitmapDescriptor icon = marker.getOptions().getIcon();
        return icon != null && icon.getBitmap() != null ? icon.getHeight() : DEFAULT_MARKER_SIZE;
    }

    /**
     * 视图上的一次点击：点中标记时通知标记点击监听器（没有处理就显示信息窗口），
     * 否则收起信息窗口并通知地图点击监听器。
     */
    void onTap(int x, int y) {
        Projection projection = getProjection();
        Marker hit = null;
        for (Marker marker : markers) {
            Point p = projection.toScreenLocation(marker.getPosition());
            int left = p.x - Math.round(marker.getOptions().getAnchorU() * iconWidth(marker));
            int top = p.y - Math.round(marker.getOptions().getAnchorV() * iconHeight(marker));
            if (x >= left && x < left + iconWidth(marker) && y >= top && y < top + iconHeight(marker)
                    && (hit == null || marker.getOptions().getZIndex() >= hit.getOptions().getZIndex())) {
                hit = marker;
            }
        }
        if (hit != null) {
            if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(hit)) {
                hit.showInfoWindow();
            }
            return;
        }
        for (Marker marker : new ArrayList<>(infoWindows.keySet())) {
            marker.hideInfoWindow();
        }
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }

    // ---------------- 视角 ----------------

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.change.apply(camera, this);
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        next = new CameraPosition(next.target, zoom);
        if (next.equals(camera)) {
            return;
        }
        camera = next;
        mapView.postInvalidate();
        if (!cameraChangePending) {
            cameraChangePending = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cameraChangePending = false;
                    if (onCameraChangeListener != null) {
                        onCameraChangeListener.onCameraChange(camera);
                        onCameraChangeListener.onCameraChangeFinish(camera);
                    }
                }
            });
        }
    }

    /** 没有动画，同 moveCamera */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public Projection getProjection() {
        return new Projection(camera, getViewWidth(), getViewHeight());
    }

    int getViewWidth() {
        return mapView.getWidth();
    }

    int getViewHeight() {
        return mapView.getHeight();
    }

    // ---------------- 定位层 ----------------

    public void setLocationSource(LocationSource source) {
        if (source == locationSource) {
            return;
        }
        if (locationActive) {
            locationActive = false;
            locationSource.deactivate();
        }
        locationSource = source;
        if (myLocationEnabled) {
            activateLocation();
        }
    }

    /**
     * 打开定位层时激活定位源，关闭时停用。
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            activateLocation();
        } else {
            deactivateLocation();
        }
    }

    private void activateLocation() {
        if (locationSource != null && !locationActive) {
            locationActive = true;
            locationSource.activate(locationChangedListener);
        }
    }

    void deactivateLocation() {
        if (locationActive) {
            locationActive = false;
            locationSource.deactivate();
        }
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** 定位源最近交来的位置，没有时为 null */
    public Location getMyLocation() {
        return myLocation;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        // Kept only for the getter; the style changes nothing on screen here, unlike AMap.
        myLocationStyle = style;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setMyLocationType(int type) {
        // Kept only for the getter; the type does not change how the camera follows the location
        // here, unlike AMap.
        myLocationType = type;
    }

    public int getMyLocationType() {
        return myLocationType;
    }

    // ---------------- 其它设置 ----------------

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setTrafficEnabled(boolean enabled) {
        // Only recorded; no traffic layer is drawn here, unlike AMap.
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        onMapLoadedListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    /** MapView.onCreate 后，等地图视图排好版（有了大小）再通知一次地图加载完成 */
    void postLoaded() {
        mapView.post(new Runnable() {
            @Override
            public void run() {
                if (!loaded) {
                    loaded = true;
                    if (onMapLoadedListener != null) {
                        onMapLoadedListener.onMapLoaded();
                    }
                }
            }
        });
    }

    /**
     * 把地图视图画成图片交给监听器。
     */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The image holds only this view's background, markers and child views, with no
                // map tiles as AMap would give; a view with no size yet gives a 1x1 image.
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mapView.getWidth()),
                        Math.max(1, mapView.getHeight()), Bitmap.Config.ARGB_8888);
                mapView.draw(new Canvas(bitmap));
                listener.onMapScreenShot(bitmap);
            }
        });
    }

    // ---------------- 监听器 ----------------

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        /** 返回 true 表示已处理，地图不再显示信息窗口 */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }
}
