/*
 * Keeps the app's login, display and map settings as named values in the store that
 * PreferenceManager returns for a Context. The class is a lazily created singleton, and its
 * getters and setters keep no values in fields. Each call fetches
 * PreferenceManager.getInstance(context) again and reads or writes exactly one key. Most settings
 * come as a setter and getter that share one KEY_ constant, and the getter supplies the default
 * returned while nothing has been stored. Yes/no settings are kept sometimes as booleans and
 * sometimes as strings such as "false", and a few are ints or a long timestamp, so a caller must
 * use the type its pair uses.
 */
package com.lanriro.chargingpile.manager;

import android.content.Context;

/**
 * desc: 获取登录用户信息
 */

public class ProfileManager {

    /**
     * SharedPreferences中的key
     */
    private static final String KEY_GUIDE = "key_guide";
    /**
     * The string values, not the constant names, are the keys written to storage, and the two
     * sometimes differ: KEY_USERNICKNAME is stored as "key_nickname" and KEY_MESSAGETOKEN as
     * "key_token". Renaming a constant changes nothing on disk. Changing a string value leaves
     * data stored under the old key unreachable, and giving two constants the same value would
     * make their settings overwrite each other.
     */
    private static final String KEY_ID = "key_id";
    private static final String KEY_PREVIOUS_USER = "key_previous_user";
    private static final String KEY_SEARCHADDRESS = "key_searchaddress";
    private static final String KEY_PRIVACY_AGREEMENT = "key_privacy_agreement";
    private static final String KEY_DEVICE_ID = "key_device_id";
    private static final String KEY_TYPE = "key_type";
    private static final String KEY_USERNICKNAME = "key_nickname";
    private static final String KEY_USERICON = "key_usericon";
    private static final String KEY_LOGID = "key_logid";
    private static final String KEY_PUSH_ID = "key_push_id";
    private static final String KEY_USERNAME = "key_username";
    private static final String KEY_USERCAR = "key_usercar";
    private static final String KEY_USERID = "key_userid";
    /**
     * KEY_PASSWORD and KEY_USERPASSWORD are separate slots. getPassword reads this one, while
     * setKeyUserpassword and getKeyUserpassword use the next, so a value written by one pair is
     * not seen by the other.
     */
    private static final String KEY_PASSWORD = "key_password";
    private static final String KEY_USERPASSWORD = "key_userpassword";
    private static final String KEY_ADD_COME_FIRST = "key_add_come_first";
    private static final String KEY_FIRSTSSYD = "key_firstssyd";
    private static final String KEY_ROUND = "key_round";
    private static final String KEY_COUNT = "key_count";
    private static final String KEY_MESSAGETOKEN = "key_token";
    private static final String KEY_FREESTOPCOST = "key_FREESTOPCOST";
    private static final String KEY_BZGS = "key_bzgs";
    private static final String KEY_BMSF = "key_bmsf";
    private static final String KEY_SUITCAR = "key_suitcar";
    private static final String KEY_SQL = "key_sql";
    private static final String KEY_DATA_UPTIME = "key_data_uptime";
    private static final String KEY_SELECTHOTEL = "key_hotel";
    private static final String KEY_SELECTJINGDIAN = "key_jingdian";
    private static final String KEY_SELECTWAY = "key_way";
    /**
     * The stored key is this literal exactly as written. It only has to stay stable, not match the
     * constant name.
     */
    private static final String KEY_GESTUREGUIDE = "key_estureGuide";
    private static final String KEY_FIRSTPOINT = "key_firstpoint";
    private static final String KEY_ATCITY = "key_atcity";
    private static final String KEY_SUDU = "key_sudu";
    private static final String KEY_SHUXING = "key_shuxing";
    private static final String KEY_COSTWAY = "key_costway";
    private static final String KEY_TELLIST = "key_tellist";
    private static final String KEY_MAP = "key_map";
    private static final String KEY_CLICKED_USER_PUBLISH_ROLE = "key_clicked_user_publish_role";
    private static final String KEY_CLICKED_USER_PUBLISH_TOPIC = "key_clicked_user_publish_topic";
    private static final String KEY_ROUTETIPS = "key_routetips";
    private static final String KEY_ROADCONDITION = "key_roadcondition";
    private static final String KEY_ROUTENEW = "key_routenew";
    private static final String KEY_MSGONE = "key_msgone";
    private static final String KEY_MSGTWO = "key_msgtwo";
    /**
     * Despite the name, this key holds what setSystemMsgTime writes, and getSystemMsgTime returns
     * "0" while it is unset.
     */
    private static final String KEY_SYSTEMMSGNUM = "key_systemmsgnum";
    /**
     * Unlike most keys, this one holds a long count of milliseconds, written and read only by the
     * two make-sure-network methods.
     */
    private static final String KEY_MAKE_SURE_NETWORK_FOR_VIDEO = "key_make_sure_network_for_video";
    private static final String KEY_MESSAGE_STATUS_NO = "key_message_status_no";
    private static final String KEY_MESSAGE_STATUS_CHARGING_NO = "key_message_status_charging_no";
    private static final String KEY_YUYUE = "key_yuyue";
    private static final String KEY_APP_OPERATOR = "key_app_operator";
    private static final String KEY_GSYX = "key_gsyx";
    private static final String KEY_FIRSTOPENTIME = "key_firstopentime";
    private static final String KEY_DBYD = "key_dbyd";
    private static final String KEY_MIANSTOP = "key_mianstop";
    private static final String KEY_MAPSTATUS = "key_mapstatus";
    private static final String KEY_SUPPORT = "key_support";
    private static final String KEY_APP_START = "key_app_start";
    private static final String KEY_FIND_DATE = "key_find_date";

    /**
     * Shared instance, created on the first getInstance call and then reused.
     */
    private static ProfileManager instance;

    /**
     * 设备id
     */
    private String deviceId;

    private String tempDeviceId;

    public static ProfileManager getInstance() {
        // Creates the object only when none exists yet, so every later call returns that same
        // instance.
        if (instance == null) instance = new ProfileManager();
        return instance;
    }

    public void setDbyd(Context context, boolean type) {
        // Read back by getDbyd, which returns false until this has stored a value.
        PreferenceManager.getInstance(context).putBoolean(KEY_DBYD, type);
    }

    /**
     * app启动状态
     * @param appstart
     */
    public void setAppStart(Context context, boolean appstart) {
        PreferenceManager.getInstance(context).putBoolean(KEY_APP_START, appstart);
    }

    /**
     * 设置查找日期
     * @param context
     * @param date
     */
    public void setFindDate(Context context, String date) {
        // Stored unchanged as a string; getFindDate returns "" until a date has been written.
        PreferenceManager.getInstance(context).putString(KEY_FIND_DATE, date);
    }

    /**
     * app操作者
     * @param context
     * @param id
     */
    public void setAppOperator(Context context, String id) {
        // Written under KEY_APP_OPERATOR, the key getKeyOperator reads, even though the method
        // names differ.
        PreferenceManager.getInstance(context).putString(KEY_APP_OPERATOR, id);
    }

    /**
     * 是否打开道路情况
     * @param context
     * @param is
     */
    public void setRoadCondition(Context context, boolean is) {
        // getRoadCondition defaults to true, so the option counts as on until false is explicitly
        // stored here.
        PreferenceManager.getInstance(context).putBoolean(KEY_ROADCONDITION, is);
    }

    /**
     * 设置用户的密码
     * @param context
     * @param password
     */
    public void setKeyUserpassword(Context context, String password) {
        PreferenceManager.getInstance(context).putString(KEY_USERPASSWORD, password);
    }

    /**
     * 查找日期
     * @param context
     */
    public String getFindDate(Context context) {
        return PreferenceManager.getInstance(context).getString(KEY_FIND_DATE, "");
    }

    /**
     * 获取 运营商名字
     * @param context
     */
    public String getKeyOperator(Context context) {
        // Returns "" when setAppOperator has never stored a value.
        return PreferenceManager.getInstance(context).getString(KEY_APP_OPERATOR, "");
    }

    /**
     * 获取用户的密码
     * @param context
     */
    public String getKeyUserpassword(Context context) {
        return PreferenceManager.getInstance(context).getString(KEY_USERPASSWORD, "");
    }

    public String getPreviousUser(Context context) {
        // Returns the value stored by setPreviousUser, or "" if none was stored.
        return PreferenceManager.getInstance(context).getString(KEY_PREVIOUS_USER, "");
    }

    public boolean getDbyd(Context context) {
        return PreferenceManager.getInstance(context).getBoolean(KEY_DBYD, false);
    }

    /**
     * app的启动状态
     * @param context
     * @return
     */
    public boolean getAppStart(Context context) {
        // Returns false until setAppStart has stored a value.
        return PreferenceManager.getInstance(context).getBoolean(KEY_APP_START, false);
    }

    /**
     * 是否打开道路情况
     * @param context
     */
    public boolean getRoadCondition(Context context) {
        return PreferenceManager.getInstance(context).getBoolean(KEY_ROADCONDITION, true);
    }

    /**
     * 设置用户是否设置过偏好
     * @param context
     * @param is
     */
    public void setBmsf(Context context, boolean is) {
        PreferenceManager.getInstance(context).putBoolean(KEY_BMSF, is);
    }

    public boolean getBmsf(Context context) {
        // Defaults to false, so a fresh install reads as not having set preferences.
        return PreferenceManager.getInstance(context).getBoolean(KEY_BMSF, false);
    }

    /**
     * 设置用户是否设置过车型
     * @param context
     * @param usercar
     */
    public void setUsercar(Context context, String usercar) {
        // Stored under KEY_USERCAR, which is separate from KEY_SUITCAR used by setSuitcar.
        // getUsercar returns "" while unset.
        PreferenceManager.getInstance(context).putString(KEY_USERCAR, usercar);
    }

    public String getUsercar(Context context) {
        return PreferenceManager.getInstance(context).getString(KEY_USERCAR, "");
    }

    public void setBzgs(Context context, boolean is) {
        PreferenceManager.getInstance(context).putBoolean(KEY_BZGS, is);
    }

    public boolean getBzgs(Context context) {
        // Returns false until setBzgs has stored a value.
        return PreferenceManager.getInstance(context).getBoolean(KEY_BZGS, false);
    }

    /**
     * 设置高速预告是否打开
     * @param context
     * @param is
     */
    public void setGsyx(Context context, boolean is) {
        PreferenceManager.getInstance(context).putBoolean(KEY_GSYX, is);
    }

    public boolean getGsyx(Context context) {
        // Defaults to false, so the highway notice reads as off until true is stored.
        return PreferenceManager.getInstance(context).getBoolean(KEY_GSYX, false);
    }

    /**
     * 设置用户的用户名
     * @param context
     * @param username
     */
    public void setUsername(Context context, String username) {
        PreferenceManager.getInstance(context).putString(KEY_USERNAME, username);
    }

    /**
     * 设置是否首次进入的标志
     * @param context
     * @param isfirst
     */
    public void setFirstComeIn(Context context, String isfirst) {
        // The flag is a string, not a boolean. getIsFirstComeIn returns "" while unset, which
        // cannot be told apart from a stored "".
        PreferenceManager.getInstance(context).putString(KEY_ADD_COME_FIRST, isfirst);
    }

    /**
     * 设置用户浏览话题
     * @param context
     * @param clicked
     */
    public void setClickedUserPublishTopic(Context context, String clicked) {
        // Read back by getClickedUserPublishTopic, "" while unset.
        PreferenceManager.getInstance(context).putString(KEY_CLICKED_USER_PUBLISH_TOPIC, clicked);
    }

    /**
     * 设置用户浏览角色
     * @param context
     * @param clicked
     */
    public void setClickedUserPublishRole(Context context, String clicked) {
        // Read back by getClickedUserPublishRole, "" while unset.
        PreferenceManager.getInstance(context).putString(KEY_CLICKED_USER_PUBLISH_ROLE, clicked);
    }

    /**
     * 上一次的用户
     * @param context
     * @param user
     */
    public void setPreviousUser(Context context, String user) {
        PreferenceManager.getInstance(context).putString(KEY_PREVIOUS_USER, user);
    }

    /**
     * 手势指引是否显示
     * @param context
     * @param is
     */
    public void setGestureguide(Context context, boolean is) {
        PreferenceManager.getInstance(context).putBoolean(KEY_GESTUREGUIDE, is);
    }

    public boolean getGestureguide(Context context) {
        // Defaults to true, so the gesture guide counts as due until false is stored.
        return PreferenceManager.getInstance(context).getBoolean(KEY_GESTUREGUIDE, true);
    }

    /**
     * 组队出行空间打开状态
     * @param context
     * @param is
     */
    public void setRoutenew(Context context, boolean is) {
        PreferenceManager.getInstance(context).putBoolean(KEY_ROUTENEW, is);
    }

    public boolean getRoutenew(Context context) {
        // Defaults to true until setRoutenew stores false.
        return PreferenceManager.getInstance(context).getBoolean(KEY_ROUTENEW, true);
    }

    /**
     * 组队出行空间TIPS
     * @param context
     * @param is
     */
    public void setRoutetips(Context context, boolean is) {
        PreferenceManager.getInstance(context).putBoolean(KEY_ROUTETIPS, is);
    }

    public boolean getRoutetips(Context context) {
        // Defaults to true until setRoutetips stores false.
        return PreferenceManager.getInstance(context).getBoolean(KEY_ROUTETIPS, true);
    }

    public void setSuitcar(Context context, String suitcar) {
        // getSuitcar returns a prompt text rather than "" while this is unset.
        PreferenceManager.getInstance(context).putString(KEY_SUITCAR, suitcar);
    }

    public void setLogid(Context context, String logid) {
        // getLogid and getKeyLogid both read this key back with the same fixed default.
        PreferenceManager.getInstance(context).putString(KEY_LOGID, logid);
    }

    /**
     * 设置数据更新时间
     * @param context
     * @param uptime
     */
    public void setDataUptime(Context context, String uptime) {
        // Stored as a string; getDataUptime returns a fixed numeric string until this is called.
        PreferenceManager.getInstance(context).putString(KEY_DATA_UPTIME, uptime);
    }

    public void setSupport(Context context, String suport) {
        // Kept as a string; getSupport returns "false" while unset, so callers compare text rather
        // than test a boolean.
        PreferenceManager.getInstance(context).putString(KEY_SUPPORT, suport);
    }

    public void setFreeStop(Context context, String stop_cost) {
        // Same string convention as setSupport: getFreeStop returns "false" while unset.
        PreferenceManager.getInstance(context).putString(KEY_FREESTOPCOST, stop_cost);
    }

    /**
     * 是否显示大型停车场
     * @param context
     * @param isselect
     */
    public void setSelecthotel(Context context, String isselect) {
        // Written under KEY_SELECTHOTEL; getSelectHotel returns "false" until a value is stored.
        PreferenceManager.getInstance(context).putString(KEY_SELECTHOTEL, isselect);
    }

    /**
     * 是否显示大型服务区
     * @param context
     * @param isselect
     */
    public void setSelectExpressway(Context context, String isselect) {
        // Written under KEY_SELECTWAY; getSelectExpressway returns "false" until a value is
        // stored.
        PreferenceManager.getInstance(context).putString(KEY_SELECTWAY, isselect);
    }

    public void setKeySelectjingdian(Context context, String isselect) {
        // getSelectJingdian returns "false" until a value is stored.
        PreferenceManager.getInstance(context).putString(KEY_SELECTJINGDIAN, isselect);
    }

    public void setSQL(Context context, String sql) {
        // Replaces the whole default fragment that getSQL returns; nothing is merged with it.
        PreferenceManager.getInstance(context).putString(KEY_SQL, sql);
    }

    /**
     * 设置用户访问的城市，默认为全国
     * @param context
     * @param city
     */
    public void setAtCity(Context context, String city) {
        // getAtCity returns "全国" (nationwide) until a city has been stored.
        PreferenceManager.getInstance(context).putString(KEY_ATCITY, city);
    }

    public void setSudu(Context context, String sudu) {
        // Kept as a string; getSudu returns "0" while unset, so a numeric caller has to parse it.
        PreferenceManager.getInstance(context).putString(KEY_SUDU, sudu);
    }

    public void setShuxing(Context context, String shuxing) {
        PreferenceManager.getInstance(context).putString(KEY_SHUXING, shuxing);
    }

    public void setFirstPoint(Context context, String first) {
        PreferenceManager.getInstance(context).putString(KEY_FIRSTPOINT, first);
    }

    public void setMap(Context context, String map) {
        PreferenceManager.getInstance(context).putString(KEY_MAP, map);
    }

    /**
     * 设置token，用于消息推送的token
     * @param context
     * @param token
     */
    public void setMessageToken(Context context, String token) {
        // Read back by getKeyMessageToken, "" while unset. This key is separate from the push ID
        // stored by setPushID.
        PreferenceManager.getInstance(context).putString(KEY_MESSAGETOKEN, token);
    }

    public void setMapstatus(Context context, String mapstatus) {
        // getMapstatus returns "4" when nothing has been stored.
        PreferenceManager.getInstance(context).putString(KEY_MAPSTATUS, mapstatus);
    }

    public void setCostway(Context context, String costway) {
        PreferenceManager.getInstance(context).putString(KEY_COSTWAY, costway);
    }

    /**
     * 设置用户昵称
     * @param context
     * @param nickname
     */
    public void setNickname(Context context, String nickname) {
        PreferenceManager.getInstance(context).putString(KEY_USERNICKNAME, nickname);
    }

    public void setUserid(Context context, String userid) {
        // KEY_USERID is a different slot from KEY_ID used by setId and getId.
        PreferenceManager.getInstance(context).putString(KEY_USERID, userid);
    }

    public void setUsericon(Context context, String usericon) {
        PreferenceManager.getInstance(context).putString(KEY_USERICON, usericon);
    }

    public String getUserid(Context context) {
        return PreferenceManager.getInstance(context).getString(KEY_USERID, "");
    }

    public String getSQL(Context context) {
        // While unset, returns a fixed fragment that begins with a space and " and ", followed by
        // two suit_car != conditions. That shape only reads correctly when appended after an
        // existing condition. A value stored by setSQL is returned in place of this whole
        // fragment.
        return PreferenceManager.getInstance(context).getString(KEY_SQL, " and suit_car!='特斯拉' and suit_car!='宝马'");
    }

    public String getSuitcar(Context context) {
        // The default is a prompt asking the user to choose a brand and model, not a model name. A
        // test for "not chosen yet" must compare against this text, not against "".
        return PreferenceManager.getInstance(context).getString(KEY_SUITCAR, "请选择品牌车型");
    }

    public String getLogid(Context context) {
        // Same key and same default as getKeyLogid, so the two always return the same value.
        return PreferenceManager.getInstance(context).getString(KEY_LOGID, "389960");
    }

    public String getDataUptime(Context context) {
        // Fixed string default returned until setDataUptime stores a value.
        return PreferenceManager.getInstance(context).getString(KEY_DATA_UPTIME, "1593569218");
    }


    public String getFirstPoint(Context context) {
        return PreferenceManager.getInstance(context).getString(KEY_FIRSTPOINT, "");
    }

    public String getSupport(Context context) {
        // Returns a string. An unset value reads as "false", and a stored "true" must be checked
        // with equals, not as a boolean.
        return PreferenceManager.getInstance(context).getString(KEY_SUPPORT, "false");
    }

    public String getFreeStop(Context context) {
        // Same convention as getSupport: "false" while unset.
        return PreferenceManager.getInstance(context).getString(KEY_FREESTOPCOST, "false");
    }

    public String getSelectHotel(Context context) {
        // Returns "false" while unset; the value is a string, not a boolean.
        return PreferenceManager.getInstance(context).getString(KEY_SELECTHOTEL, "false");
    }

    public String getSelectJingdian(Context context) {
        return PreferenceManager.getInstance(context).getString(KEY_SELECTJINGDIAN, "false");
    }

    public String getSelectExpressway(Context context) {
        // Reads KEY_SELECTWAY, written by setSelectExpressway, with "false" as the default.
        return PreferenceManager.getInstance(context).getString(KEY_SELECTWAY, "false");
    }

    public String getAtCity(Context context) {
        // Default "全国" (nationwide) is returned until setAtCity stores a city.
        return PreferenceManager.getInstance(context).getString(KEY_ATCITY, "全国");
    }

    public String getMap(Context context) {
        return PreferenceManager.getInstance(context).getString(KEY_MAP, "");
    }

    public String getKeyMessageToken(Context context) {
        return PreferenceManager.getInstance(context).getString(KEY_MESSAGETOKEN, "");
    }

    public String getMianStop(Context context) {
        // Unlike the other string flags, an unset value here is "", not "false".
        return PreferenceManager.getInstance(context).getString(KEY_MIANSTOP,
                "");
    }

    public void setMianStop(Context context, String boo) {
        PreferenceManager.getInstance(context).putString(KEY_MIANSTOP, boo);
    }

    public String getMapstatus(Context context) {
        // Returns "4" while unset; other values come only from setMapstatus.
        return PreferenceManager.getInstance(context).getString(KEY_MAPSTATUS, "4");
    }

    public String getKeyLogid(Context context) {
        // Duplicate reader of KEY_LOGID with the same default as getLogid.
        return PreferenceManager.getInstance(context).getString(KEY_LOGID, "389960");
    }

    public String getPassword(Context context) {
        // Reads KEY_PASSWORD, not the KEY_USERPASSWORD slot written by setKeyUserpassword.
        return PreferenceManager.getInstance(context).getString(KEY_PASSWORD, "");
    }

    public String getCostway(Context context) {
        return PreferenceManager.getInstance(context).getString(KEY_COSTWAY, "");
    }

    public String getSudu(Context context) {
        // Returns "0" while unset.
        return PreferenceManager.getInstance(context).getString(KEY_SUDU, "0");
    }

    public String getShuxing(Context context) {
        return PreferenceManager.getInstance(context).getString(KEY_SHUXING, "");
    }

    public String getNickname(Context context) {
        return PreferenceManager.getInstance(context).getString(KEY_USERNICKNAME, "");
    }

    public String getUsericon(Context context) {
        return PreferenceManager.getInstance(context).getString(KEY_USERICON, "");
    }

    public void setType(Context context, String type) {
        // Read back by getTpey, "" while unset.
        PreferenceManager.getInstance(context).putString(KEY_TYPE, type);
    }

    public String getTpey(Context context) {
        return PreferenceManager.getInstance(context).getString(KEY_TYPE, "");
    }

    public void setSystemMsgTime(Context context, String time) {
        PreferenceManager.getInstance(context).putString(KEY_SYSTEMMSGNUM, time);
    }

    public String getSystemMsgTime(Context context) {
        // Reads KEY_SYSTEMMSGNUM and returns "0" while unset.
        return PreferenceManager.getInstance(context).getString(KEY_SYSTEMMSGNUM, "0");
    }

    public void setFirstOpenTime(Context context, String time) {
        // Stored as a string; getFirstOpenTime returns "0" until this is called.
        PreferenceManager.getInstance(context).putString(KEY_FIRSTOPENTIME, time);
    }

    public String getFirstOpenTime(Context context) {
        return PreferenceManager.getInstance(context).getString(KEY_FIRSTOPENTIME, "0");
    }

    public void setKeyTel(Context context, String tel) {
        // Read back by getKeyTel, "" while unset.
        PreferenceManager.getInstance(context).putString(KEY_TELLIST, tel);
    }

    public String getKeyTel(Context context) {
        return PreferenceManager.getInstance(context).getString(KEY_TELLIST, "");
    }

    public String getUsername(Context context) {
        return PreferenceManager.getInstance(context).getString(KEY_USERNAME, "");
    }

    public String getIsFirstComeIn(Context context) {
        // Pairs with setFirstComeIn and returns "" while unset.
        return PreferenceManager.getInstance(context).getString(KEY_ADD_COME_FIRST, "");
    }

    /**
     * 上次确认使用网络是否在24小时内
     * @param context
     * @return
     */
    public boolean getMakeSureNetworkForView(Context context) {
        // A missing value reads as 0.
        long oldTime = PreferenceManager.getInstance(context).getLong(KEY_MAKE_SURE_NETWORK_FOR_VIDEO, 0);

        // The window is 24 × 60 × 60 × 1000 = 86,400,000 ms, which fits in an int. A timestamp
        // stored 1,000 ms ago gives true, and one stored 86,400,001 ms ago gives false. With
        // nothing stored, oldTime is 0 and the difference is the whole epoch time, so the result
        // is false. A clock set back past the stored time gives a negative difference and
        // therefore true.
        return System.currentTimeMillis() - oldTime <= 24 * 60 * 60 * 1000;
    }

    /**
     * 缓存确定使用网络的时间
     * @param context
     */
    public void setMakeSureNetworkForView(Context context) {
        // Stores the current time in milliseconds, which restarts the 24-hour window checked by
        // getMakeSureNetworkForView.
        PreferenceManager.getInstance(context).putLong(KEY_MAKE_SURE_NETWORK_FOR_VIDEO, System.currentTimeMillis());
    }

    /**
     *
     * @param context
     * @return 返回用户上一次浏览的话题
     */
    public String getClickedUserPublishTopic(Context context) {
        return PreferenceManager.getInstance(context).getString(KEY_CLICKED_USER_PUBLISH_TOPIC, "");
    }

    public String getClickedUserPublishRole(Context context) {
        return PreferenceManager.getInstance(context).getString(KEY_CLICKED_USER_PUBLISH_ROLE, "");
    }

    public void setYuyue(Context context, String yuyue) {
        // Read back by getYuyue, "" while unset.
        PreferenceManager.getInstance(context).putString(KEY_YUYUE, yuyue);
    }

    public String getYuyue(Context context) {
        return PreferenceManager.getInstance(context).getString(KEY_YUYUE, "");
    }

    public void setId(Context context, String id) {
        PreferenceManager.getInstance(context).putString(KEY_ID, id);
    }

    public String getId(Context context) {
        return PreferenceManager.getInstance(context).getString(KEY_ID, "");
    }

    public void setSearchAddress(Context context, String searchaddress) {
        // Read back by getSearchAddress, "" while unset.
        PreferenceManager.getInstance(context).putString(KEY_SEARCHADDRESS, searchaddress);
    }

    public String getSearchAddress(Context context) {
        return PreferenceManager.getInstance(context).getString(KEY_SEARCHADDRESS, "");
    }

    public void setGuide(Context context, boolean guide) {
        // getGuide returns false until true is stored here.
        PreferenceManager.getInstance(context).putBoolean(KEY_GUIDE, guide);
    }

    public void setKeyPrivacyAgreement(Context context, boolean userId) {
        // The boolean passed in, even though it is named userId, is what is stored as the
        // privacy-agreement flag.
        PreferenceManager.getInstance(context).putBoolean(KEY_PRIVACY_AGREEMENT, userId);
    }

    public boolean getPrivacyAgreement(Context context) {
        // Returns false until setKeyPrivacyAgreement stores true.
        return PreferenceManager.getInstance(context).getBoolean(KEY_PRIVACY_AGREEMENT, false);
    }

    public void setFirstssyd(Context context, boolean ssyd) {
        // Read back by getFirstssyd, which defaults to false.
        PreferenceManager.getInstance(context).putBoolean(KEY_FIRSTSSYD, ssyd);
    }

    public boolean getGuide(Context context) {
        return PreferenceManager.getInstance(context).getBoolean(KEY_GUIDE, false);
    }

    public boolean getFirstssyd(Context context) {
        return PreferenceManager.getInstance(context).getBoolean(KEY_FIRSTSSYD, false);
    }

    public void setRound(Context context, int is) {
        // Stored as an int; getRound returns 0 while unset.
        PreferenceManager.getInstance(context).putInt(KEY_ROUND, is);
    }

    public int getRound(Context context) {
        return PreferenceManager.getInstance(context).getInt(KEY_ROUND, 0);
    }

    public void setCount(Context context, int count) {
        // Read back by getCount, 0 while unset.
        PreferenceManager.getInstance(context).putInt(KEY_COUNT, count);
    }

    public int getMsgOne(Context context) {
        // Returns 0 until setMsgOne stores a count.
        return PreferenceManager.getInstance(context).getInt(KEY_MSGONE, 0);
    }

    public void setMsgOne(Context context, int zan) {
        PreferenceManager.getInstance(context).putInt(KEY_MSGONE, zan);

    }

    public int getMsgTwo(Context context) {
        // Returns 0 until setMsgTwo stores a count.
        return PreferenceManager.getInstance(context).getInt(KEY_MSGTWO, 0);
    }

    public void setMsgTwo(Context context, int system) {
        PreferenceManager.getInstance(context).putInt(KEY_MSGTWO, system);

    }

    public int getCount(Context context) {
        return PreferenceManager.getInstance(context).getInt(KEY_COUNT, 0);
    }

    public int getMsgStatusNo(Context context) {
        // Returns 0 until setMsgStatusNo stores a value.
        return PreferenceManager.getInstance(context).getInt(KEY_MESSAGE_STATUS_NO, 0);

    }

    public void setMsgStatusNo(Context context, int msgNo) {
        PreferenceManager.getInstance(context).putInt(KEY_MESSAGE_STATUS_NO, msgNo);

    }

    public int getMsgChargingStatusNo(Context context) {
        // Separate counter from getMsgStatusNo, also 0 while unset.
        return PreferenceManager.getInstance(context).getInt(KEY_MESSAGE_STATUS_CHARGING_NO, 0);

    }

    public void setMsgChargingStatusNo(Context context, int msgChargingNo) {
        PreferenceManager.getInstance(context).putInt(KEY_MESSAGE_STATUS_CHARGING_NO, msgChargingNo);

    }

    public void setPushID(Context context, String pushID) {
        // Stored apart from the message token; getPushID returns "" while unset.
        PreferenceManager.getInstance(context).putString(KEY_PUSH_ID, pushID);
    }

    public String getPushID(Context context) {
        return PreferenceManager.getInstance(context).getString(KEY_PUSH_ID, "");
    }
}
