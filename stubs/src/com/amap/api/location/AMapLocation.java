// Stand-in for the AMap location SDK (com.amap.api.location, not used from any registry): only the members this app calls.
package com.amap.api.location;

import android.location.Location;

/**
 * 一次定位结果。错误码为 0 时经纬度有效，否则看 getErrorInfo()。
 */
public class AMapLocation extends Location {

    private int errorCode;
    private String errorInfo = "success";
    private int locationType;
    private String city;
    private String address;
    private String poiName;

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Package-private here, while the AMap SDK's AMapLocation setters are public; only the client
     * in this package fills these fields.
     */
    void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    /** 定位结果的来源 */
    public int getLocationType() {
        return locationType;
    }

    void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public String getCity() {
        return city;
    }

    void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    void setAddress(String address) {
        this.address = address;
    }

    public String getPoiName() {
        return poiName;
    }

    void setPoiName(String poiName) {
        this.poiName = poiName;
    }
}
