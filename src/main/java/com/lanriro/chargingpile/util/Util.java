/*
 * Static helpers for the app's screens: masking phone numbers, building URL query strings,
 * shortening city names, formatting distances, and ordering station lists by distance, rating or
 * cable count. It also fills tracking-URL placeholders with device identifiers, toggles window
 * flags, builds a picture-selector style, checks whether WeChat is installed, and limits a WebView
 * bridge to one host. getDistance writes distances as "m" or "km" strings, and getSortList parses
 * those same strings back to metres to compare them. getMapList writes the shared static fields
 * fenzhong and hao, and two of the sort methods append their output to static lists on
 * MainMapActivity.
 */
package com.lanriro.chargingpile.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.maps.AMap;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.MainMapActivity;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.Zhan;
import com.lanriro.chargingpile.data.Zhuang;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Util {

    /**
     * Regular expression for an 11-character mobile number starting with 1; the masking methods
     * below check only the length, not this pattern.
     */
    private static final String PHONE_PATTERN = "[1]{1}[3,4,5,6,7,8,9]{1}[0-9]{9}";
    /**
     * Smallest left time seen so far by getMapList among entries whose status is "1". A value of 0
     * counts as "nothing recorded yet", so the next such entry replaces it.
     */
    public static int fenzhong = 0;
    /**
     * Label of the entry that set fenzhong, built as index plus one followed by the same suffix
     * getMapList uses for its names.
     */
    public static String hao = "1号";

    /**
     * 处理手机
     *
     * @param phone
     * @return
     */
    public static String handlePhone(String phone) {
        // Only an exact 11-character value is masked: the first three and last four characters are
        // kept, so "13812345678" becomes "138****5678". Null, empty or any other length returns
        // the fixed prompt text.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            return phone.substring(0, 3) + "****" + phone.substring(7);
        } else {
            return "请点击头像登录";
        }
    }

    /**
     * 处理手机
     *
     * @param phone
     * @return
     */
    public static String handlePhoneComment(String phone) {
        // Masks the same way as handlePhone; only the fallback text for null, empty or
        // wrong-length input differs.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            return phone.substring(0, 3) + "****" + phone.substring(7);
        } else {
            return "app用户";
        }
    }

    /**
     * 将map转换成url查询字符串
     *
     * @param map key, value将被'='号连接,使用'&'号将每个键值对拼接起来. 空value将只保留"key="
     * @return
     */
    public static String convertMap2Query(Map<String, String> map) {

        StringBuffer urlBuilder = new StringBuffer();
        // Every pair ends with '&', so the result keeps a trailing '&', and an empty map gives "".
        // Keys are appended as they are, and only values are URL-encoded; for example {"a":"x y"}
        // becomes "a=x+y&". Pair order follows the map's own iteration order.
        if (map.size() > 0)
            for (String mKey : map.keySet()) {
                urlBuilder.append(mKey + "=");
                String mVal = map.get(mKey);
                // A null or empty value still writes its key, giving "key=&".
                if (com.blankj.utilcode.util.StringUtils.isEmpty(mVal)) {
                    urlBuilder.append("&");
                } else {
                    // 将mVal进行URLEncoder
                    try {
                        mVal = URLEncoder.encode(mVal, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    urlBuilder.append(mVal + "&");
                }
            }

        return urlBuilder.toString();
    }


    /**
     * 获取随机码
     *
     * @param length
     * @return
     */
    public static String getRandom(int length) {
        Random random = new Random();
        String result = "";
        // Each pass appends one decimal digit from 0 to 9, so leading zeros are kept, and a length
        // of zero or less returns "".
        for (int i = 0; i < length; i++) {
            result += String.valueOf(random.nextInt(10));
        }
        return result;
    }

    /**
     * 通过用户名获取手机号
     *
     * @param context
     * @return
     */
    public static String getPhone(Context context) {
        return ProfileManager.getInstance().getUsername(context);
    }


    public static String formatString(String str, int zishu) {
        // Splits the text over at most two lines of zishu characters. With zishu 5, "abcdefghijkl"
        // (12 characters, more than 10) becomes "abcde\nfghi...": the second line keeps zishu
        // minus one characters before the ellipsis.
        if (str.length() <= zishu) {
            return str;
        } else if (str.length() > zishu && str.length() <= zishu * 2) {
            return str.substring(0, zishu) + "\n" + str.substring(zishu);
        } else {
            return str.substring(0, zishu) + "\n" + str.substring(zishu, 2 * zishu - 1) + "...";
        }
    }

    /**
     * 输入城市名称，获取市级别的名称
     *
     * @param city
     * @return
     */
    public static String getCityName(String city) {
        String city1 = "";

        // Names of three characters or fewer leave city1 empty, and the method then returns "".
        if (city.length() > 3) {
            city1 = city;
        }

        // Strips everything up to and including the province marker, then the three-character
        // region marker, then keeps the text before the city marker. For example, "广东省深圳市" goes to
        // "深圳市" and then to "深圳".
        if (city1.contains("省")) {
            city1 = city.substring(city.indexOf("省") + 1);
        }
        if (city1.contains("自治区")) {
            city1 = city1.substring(city1.indexOf("自治区") + 3);
        }

        return city1.split("市")[0];
    }

    public static String getDistance(double distance_m) {
        String distance = null;
        // Metres are truncated to an int before formatting, so 999.9 gives "999m".
        int c = (int) distance_m;
        if (c < 1000) {
            distance = c + "m";
        } else {
            DecimalFormat df = new DecimalFormat();
            String style = "0.00";
            df.applyPattern(style);
            // Values of 1000 and above are shown in kilometres with two decimals; for example,
            // 1234.5 truncates to 1234 and prints "1.23km".
            distance = df.format((double) c / (double) 1000) + "km";
        }
        return distance;
    }

    public static List<Map<String, String>> getMapList(List<Zhuang> listzhuang) {
        List<Map<String, String>> list1 = new ArrayList<Map<String, String>>();
        for (int i = 0; i < listzhuang.size(); i++) {
            // Status "1" entries get a percentage computed from their left time. Every other
            // status, including null, is shown as "100%".
            if (listzhuang.get(i).getStatus() != null && listzhuang.get(i).getStatus().equals("1")) {
                Map<String, String> map1 = new HashMap<String, String>();
                map1.put("name", (i + 1) + "号");
                // Integer.valueOf throws NumberFormatException if the left time is not a plain
                // integer string, and this method does not catch it.
                int six = Integer.valueOf(listzhuang.get(i).getLeft_time());
                // The percentage is (150 - left) / 150 * 100, truncated toward zero; a left time
                // of 30 gives 120 / 150 * 100 = 80, shown as "80%".
                int car = (int) ((150 - six) * 1.0 / 150 * 100);
                String bai = car + "%";
                map1.put("bai", bai);
                list1.add(map1);
                // Keeps the smallest left time and its label across entries. These static fields
                // are not reset here, so values carry over from earlier calls.
                if (fenzhong == 0 || fenzhong > six) {
                    hao = i + 1 + "号";
                    fenzhong = six;
                }

            } else {
                Map<String, String> map1 = new HashMap<String, String>();
                map1.put("name", (i + 1) + "号");
                String bai = 100 + "%";
                map1.put("bai", bai);
                list1.add(map1);
            }
        }
        return list1;
    }


    public static List<Zhan> getSortList(List<Zhan> list) {
        List<Zhan> list2 = new ArrayList<>();
        if (list.size() > 0) {
            // If the first station's distance is exactly "0m", the input list itself is returned
            // unsorted.
            if ("0m".equals(list.get(0).getDistance())) {
                return list;
            }
        }
        for (int i = 0; i < list.size(); i++) {
            // Insertion sort: the first station seeds list2, and each later station is placed
            // before the first element whose distance is strictly greater.
            if (i == 0) {
                list2.add(list.get(i));
                continue;
            }
            for (int j = 0; j < list2.size(); j++) {
                String dis1 = list2.get(j).getDistance();
                String dis2 = list.get(i).getDistance();
                int dis;
                int dis3;
                if (!dis1.equals("")) {
                    // Turns the distance text back into metres: "1.5km" gives 1500 and "800m"
                    // gives 800, while an empty string counts as 0. Text in any other form makes
                    // valueOf throw.
                    if (dis1.endsWith("km")) {
                        dis = (int) (Double.valueOf(dis1.substring(0, dis1.length() - 2)) * 1000);
                    } else {
                        dis = Integer.valueOf(dis1.substring(0, dis1.length() - 1));
                    }
                } else {
                    dis = 0;
                }
                if (!dis2.equals("")) {
                    if (dis2.endsWith("km")) {
                        dis3 = (int) (Double.valueOf(dis2.substring(0, dis2.length() - 2)) * 1000);
                    } else {
                        dis3 = Integer.valueOf(dis2.substring(0, dis2.length() - 1));
                    }
                } else {
                    dis3 = 0;
                }
                // The strict comparison puts a station with an equal distance after the ones
                // already placed, so ties keep their input order.
                if (dis > dis3) {
                    list2.add(j, list.get(i));
                    break;
                } else {
                    // Reaching the last element without finding a larger distance appends the
                    // station at the end, and the break stops the loop from seeing the list it
                    // just grew.
                    if (j == list2.size() - 1) {
                        list2.add(list.get(i));
                        break;
                    }
                }
            }

        }
        return list2;
    }

    /**
     * 功能描述：数据排序
     *
     * @return
     */
    public static List<Zhan> getSortPFList(List<Zhan> list) {
        List<Zhan> list2 = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            if (i == 0){
                list2.add(list.get(i));
                continue;
            }
            // Same insertion pattern as getSortList, but ordered by star level from highest to
            // lowest, with an empty level read as 0. A non-numeric level makes Float.valueOf
            // throw.
            for (int j = 0; j < list2.size(); j++) {
                String dis1 = list2.get(j).getStar_level();
                String dis2 = list.get(i).getStar_level();
                Float dis;
                Float dis3;
                if (!dis1.equals("")) {
                    dis = Float.valueOf(dis1);
                } else {
                    dis = Float.valueOf(0);
                }
                Log.e("jd==", dis + "");
                if (!dis2.equals("")) {
                    dis3 = Float.valueOf(dis2);
                } else {
                    dis3 = Float.valueOf(0);
                }
                Log.e("id==", dis3 + "");

                // Float objects are unboxed for the comparison; an equal rating goes after
                // existing entries, keeping input order.
                if (dis < dis3) {
                    list2.add(j, list.get(i));
                    break;
                } else {
                    if (j == list2.size() - 1) {
                        list2.add(list.get(i));
                        break;
                    }
                }

            }

        }
        // The sorted result is appended to the shared MainMapActivity.list2 without clearing it
        // first, so repeated calls add to what is already there.
        MainMapActivity.list2.addAll(list2);
        return list2;
    }

    /**
     * 功能描述：数据排序
     *
     * @return
     */
    public static List<Zhan> getSortFTList(List<Zhan> list) {
        List<Zhan> list2 = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                list2.add(list.get(i));
                continue;
            }
            for (int j = 0; j < list2.size(); j++) {
                String dis11 = list2.get(j).getAcableNum();
                String dis12 = list2.get(j).getDcableNum();
                String dis21 = list.get(i).getAcableNum();
                String dis22 = list.get(i).getDcableNum();

                int dis1;
                int dis3;
                if (dis11.equals("")) {
                    dis11 = "0";
                }
                if (dis12.equals("")) {
                    dis12 = "0";
                }
                // Each station's key is its two cable counts added together, with empty counts
                // read as "0"; "3" and "" give 3. Stations are placed from the largest total to
                // the smallest.
                dis1 = Integer.valueOf(dis12) + Integer.valueOf(dis11);
                Log.e("jd==", dis1 + "");
                if (dis21.equals("")) {
                    dis21 = "0";
                }
                if (dis22.equals("")) {
                    dis22 = "0";
                }
                dis3 = Integer.valueOf(dis22) + Integer.valueOf(dis21);
                Log.e("id==", dis3 + "");

                if (dis1 < dis3) {
                    list2.add(j, list.get(i));
                    break;
                } else {
                    if (j == list2.size() - 1) {
                        list2.add(list.get(i));
                        break;
                    }
                }

            }

        }
        // As in getSortPFList, the result is appended to the shared MainMapActivity.list3 rather
        // than replacing its contents.
        MainMapActivity.list3.addAll(list2);
        return list2;
    }

    /**
     * 是否显示状态栏
     *
     * @param activity
     * @param show
     */
    public static void setStatusBarVisibility(Activity activity, boolean show) {
        // The flag change only reaches the window when setAttributes is called below; changing lp
        // alone does not update the window.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        if (show) {

            lp.flags |= WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;

        } else {
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        activity.getWindow().setAttributes(lp);

        // FLAG_LAYOUT_NO_LIMITS is cleared in both branches, so showing or hiding the bar always
        // leaves the layout inside the window limits.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    //设置全屏
    public static void setFullScreen(Activity activity, boolean show) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        if (show) {
            // Adds or removes FLAG_FULLSCREEN in the same way setStatusBarVisibility handles
            // FLAG_FORCE_NOT_FULLSCREEN.
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        activity.getWindow().setAttributes(lp);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    public static void setMapCustomStyleFile(AMap aMap, Context mContext) {
    }

    public static String getStringFromMap(Map<String, String> map) {
        return "";
    }


    /**
     * 生成dpm监测链接
     *
     * @param dmpUrl
     * @return
     */
    public static String generateDmpUrl(String dmpUrl) {
        // Each "__NAME__" macro in the template is replaced by a device or app value. A macro
        // whose value cannot be read stays in the URL unchanged.
        String url = dmpUrl.replace("__OS__", "android");
        String mac = getMac(MainApplication.context);
        if (mac != null) {
            // The MAC has its colons removed and is upper-cased before encoding, so
            // "02:00:aa:bb:cc:dd" is encoded as "020000AABBCCDD". getBytes here uses the
            // platform's default charset.
            url = url.replace("__MAC__", Base64.encode(mac.replace(":", "").toUpperCase().getBytes()));
        }
        String experimental = getUdid();
        if (experimental != null) {
            url = url.replace("__ANDROIDID__", Base64.encode(experimental.getBytes()));
        }
        url = url.replace("__APP__", "com.lanriro.chargingpile");
        url = url.replace("__DVCBRAND__", android.os.Build.BRAND);
        url = url.replace("__DVCMODEL__", android.os.Build.MODEL);
        return url;
    }

    /**
     * 获取设备标识符
     *
     * @return
     */
    public static String getUdid() {
        String experimental = null;
        try {
            // Any exception from the JPush call is printed and swallowed, so callers get null and
            // must check for it.
            experimental = JPushInterface.getUdid(MainApplication.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return experimental;
    }

    private static String getMac(Context context) {
        String macSerial = null;
        try {
            // On API 23 and higher the network interfaces are tried first; WifiManager is used
            // only when that gives null or an empty string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String mac = getMacMoreThanM(context);
                if (!TextUtils.isEmpty(mac)) {
                    return mac;
                }
            }
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null) {
                return info.getMacAddress();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // macSerial is never assigned, so this line returns null after a caught Throwable or when
        // the connection info is null.
        return macSerial;
    }

    /**
     * 兼容6.0以上系统获取mac
     *
     * @param context
     * @return
     */
    private static String getMacMoreThanM(Context context) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface nif = interfaces.nextElement();
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null || macBytes.length == 0) {
                    continue;
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // With %02X a negative byte is printed as its unsigned value, so -1 becomes
                    // "FF". Each byte gets a trailing colon, and the last colon is deleted after
                    // the loop.
                    res1.append(String.format("%02X:", b));
                }
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                String mac = res1.toString();
                // Only the interface named "wlan0" is returned; other interfaces are formatted and
                // then skipped, and if wlan0 is not found the result is null.
                if (nif.getName().equals("wlan0")) {
                    return mac;
                }
            }
        } catch (SocketException e) {
        }
        return null;
    }

    public static PictureParameterStyle getWhiteStyle(Context context) {
        // Builds a white-themed style for the picture selector, with colours and drawables taken
        // from the app's resources through the given context.
        PictureParameterStyle mPictureParameterStyle = new PictureParameterStyle();
        mPictureParameterStyle.isChangeStatusBarFontColor = true;
        // 是否开启右下角已完成(0/9)风格
        mPictureParameterStyle.isOpenCompletedNumStyle = false;
        // 是否开启类似QQ相册带数字选择风格
        mPictureParameterStyle.isOpenCheckNumStyle = false;
        // State页面背景色  #FFFFFF
        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#FFFFFF");
        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#FFFFFF");
        // 相册列表勾选图片样式
        mPictureParameterStyle.pictureCheckedStyle = R.drawable.picture_checkbox_selector;
        mPictureParameterStyle.pictureTitleTextColor = ContextCompat.getColor(context, R.color.app_color_black);
        mPictureParameterStyle.pictureCancelTextColor = ContextCompat.getColor(context, R.color.app_color_black);
        mPictureParameterStyle.pictureTitleUpResId = R.drawable.ic_orange_arrow_up;
        mPictureParameterStyle.pictureTitleDownResId = R.drawable.ic_orange_arrow_down;
        mPictureParameterStyle.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval;
        mPictureParameterStyle.pictureLeftBackIcon = R.drawable.ic_back_arrow;
        // 相册item选中标记样式
        mPictureParameterStyle.pictureAlbumStyle = R.drawable.picture_new_item_select_bg;
        // 底部已选容器背景色
        mPictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(context, R.color.picture_color_fa);
        // 数字风格勾选框样式
        mPictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval;
        // 预览文字With底部已选容器
        mPictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(context, R.color.picture_color_fa632d);
        mPictureParameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(context, R.color.picture_color_9b);
        mPictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(context, R.color.picture_color_fa632d);
        mPictureParameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(context, R.color.picture_color_9b);
        // 预览界面底部背景色
        mPictureParameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(context, R.color.picture_color_white);
        // 原图控件样式
        mPictureParameterStyle.pictureOriginalControlStyle = R.drawable.picture_original_checkbox;
        // 原图字体颜色
        mPictureParameterStyle.pictureOriginalFontColor = ContextCompat.getColor(context, R.color.app_color_53575e);
        // 外部预览界面删除按钮样式
        mPictureParameterStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_black_delete;
        // 外部预览界面是否显示删除按钮
        mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true;
        return mPictureParameterStyle;
    }

    /**
     * 判断微信是否安装
     *
     * @return
     */
    public static boolean isWxAppInstalledAndSupported(Context context) {
        // The WeChat SDK is asked first, using the app key from the app's string resources.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(
                context,
                context.getResources().getString(R.string.wx_app_key)
        );

        if (wxApi.isWXAppInstalled())
            return true;

        // If the SDK says no, the method scans installed packages for the exact WeChat package
        // name. This checks only that the app is present, not which version it is.
        List<PackageInfo> packInfos = context.getPackageManager().getInstalledPackages(0);
        if (packInfos != null) {
            for (int i = 0; i < packInfos.size(); i++) {
                String pkgName = packInfos.get(i).packageName;
                if (pkgName.equals("com.tencent.mm"))
                    return true;
            }
        }
        return false;
    }

    /** Gives a web screen's page bridge "cdz" only to pages on the host of the page that the screen opened, not to other sites. */
    public static void updateBridge(WebView view, Object bridge, String url, String opened) {
        // The bridge stays however the last call left it, so this must run again whenever the view
        // moves to a new URL for the bridge to follow the current page.
        if (sameHost(url, opened)) {
            view.addJavascriptInterface(bridge, "cdz");
        } else {
            view.removeJavascriptInterface("cdz");
        }
    }

    /** Whether url is on the host of the page that a web screen opened; only those pages get its bridge or the location. */
    public static boolean sameHost(String url, String opened) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && opened != null && host.equals(Uri.parse(opened).getHost());
    }
}
