/*
 * Holds one charging station's details as a mutable record of text fields, written and read one
 * field at a time through plain getters and setters that store and return values unchanged.
 * Counts, coordinates, prices, hours and ratings are all kept as Strings, so parsing, splitting
 * and validation happen in calling code, never here. Nearly every field starts as an empty string,
 * so a new object can be read without null checks; id starts at 0 and submit_state at "1". Being
 * Serializable with a fixed version id, an instance can be passed through Java object streams.
 */
package com.lanriro.chargingpile.data;

import java.io.Serializable;

/**
 * Only the implicit no-argument constructor exists, so an object starts in its default state and
 * is filled in by setters. No setter checks, derives or changes any other field.
 */
public class Zhan implements Serializable {

    /**
     * Fixed at 1L so streams stay readable after fields are added or removed. On reading, a field
     * absent from an older stream is left null (or 0 for id), not the empty-string default. Field
     * initializers of a Serializable class whose superclass is Object do not run during
     * deserialization.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Kept as an int, unlike every other field here; it reads 0 until setId is called.
     */
    private int id = 0;
    //站编号
    private String zhan_id = "";
    private String tid = "";
    //连接用户
    private String user_id = "";
    //站名称
    private String zhan_name = "";
    //站地址
    private String zhan_address = "";
    //站类型（例如：公共停车场）
    private String zhan_type = "";
    //桩分类
    private String zhuang_type = "";
    //经
    private String poi_jing = "";
    //纬
    private String poi_wei = "";
    //快充数量
    private String fast_num = "";
    //慢充数量
    private String slow_num = "";
    //总计数量
    private String total_num = "";
    //联系电话
    private String telephone = "";
    //适配车型
    private String suit_car = "";
    //工作日营业开...
    private String work_open = "";
    //工作日营业关...
    private String work_close = "";
    //节假日营业开...
    private String holiday_open = "";
    //节假日营业关...
    private String holiday_close = "";
    //充电费（三个价格逗号隔开）
    private String charge_cost = "";
    //充电费（计时计费、计量计费）
    private String charge_cost_way = "";
    //充电费（计时计费、计量计费）
    private String charge_cost_way2 = "";
    //停车费（三个价格逗号隔开）
    private String stop_cost = "";
    //停车费时（计时、包月）
    private String stop_cost_way = "";
    //其他费（三个价格逗号隔开）
    private String other_cost = "";
    //归属性质（场地属性）
    private String belong_attribute = "";
    //单位名称
    private String company_name = "";
    //联系人姓名
    private String person_name = "";
    //城市
    private String city = "";
    //图片组
    private String pic = "";
    //休停车地址（里/外）
    private String park_location = "";//停车位置 地下停车场 等
    private String score = ""; // 评分
    /**
     * suit_car2 is separate from suit_car, and charge_cost_way2 from charge_cost_way. Each has its
     * own setter, and writing one never changes the other.
     */
    private String suit_car2 = "";
    private String remarks = "";//备注
    private String claimer = "";//认领人员
    private String supplier = "";//账号supplier
    //交流充电插座数量
    private String acNum = "";
    //直流充电插座数量
    private String dcNum = "";
    /**
     * acableNum and dcableNum are independent of acNum and dcNum; no code here keeps these counts
     * consistent with each other or with total_num.
     */
    private String acableNum = "";
    private String dcableNum = "";
    //站点所在城市
    private String companycity = "";
    private String star_level = "";//站点等级


    //归属法人（手动输入）
    private String own_pay = "";//归属法人 (手动输入)
    private String receive = "";


    public String getOwn_pay() {
        return own_pay;
    }

    public void setOwn_pay(String own_pay) {
        this.own_pay = own_pay;
    }

    public String getCharge_cost_way2() {
        return charge_cost_way2;
    }

    public void setCharge_cost_way2(String charge_cost_way2) {
        this.charge_cost_way2 = charge_cost_way2;
    }

    public String getStar_level() {
        return star_level;
    }

    public void setStar_level(String star_level) {
        this.star_level = star_level;
    }

    /**
     * companycity is stored apart from city; setting one leaves the other as it was.
     */
    public String getCompanycity() {
        return companycity;
    }

    public void setCompanycity(String companycity) {
        this.companycity = companycity;
    }

    public String getAcNum() {
        return acNum;
    }

    public void setAcNum(String acNum) {
        this.acNum = acNum;
    }

    public String getDcNum() {
        return dcNum;
    }

    public void setDcNum(String dcNum) {
        this.dcNum = dcNum;
    }

    public String getAcableNum() {
        return acableNum;
    }

    public void setAcableNum(String acableNum) {
        this.acableNum = acableNum;
    }

    public String getDcableNum() {
        return dcableNum;
    }

    public void setDcableNum(String dcableNum) {
        this.dcableNum = dcableNum;
    }

    public String getSupplier() {
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getClaimer() {
        return claimer;
    }

    public void setClaimer(String claimer) {
        this.claimer = claimer;
    }

    public String getPark_location() {
        return park_location;
    }

    public void setPark_location(String park_location) {
        this.park_location = park_location;
    }

    public String getReceive() {
        return receive;
    }

    public void setReceive(String receive) {
        this.receive = receive;
    }

    public String getSuit_car2() {
        return suit_car2;
    }

    public void setSuit_car2(String suit_car2) {
        this.suit_car2 = suit_car2;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * A second parking-location field beside park_location, with its own accessors and its own
     * storage. setParkLocation leaves getPark_location unchanged and vice versa, so code must read
     * back through the same name it wrote.
     */
    private String parkLocation = "";//停车位置 地下停车场 等

    public String getParkLocation() {
        return parkLocation;
    }

    public void setParkLocation(String parkLocation) {
        this.parkLocation = parkLocation;
    }

    private String status = "";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getZhan_id() {
        return zhan_id;
    }

    public void setZhan_id(String zhan_id) {
        this.zhan_id = zhan_id;
    }

    //运营状态
    private String operation_state = "";

    public String getOperation_state() {
        return operation_state;
    }

    public void setOperation_state(String operation_state) {
        this.operation_state = operation_state;
    }

    //提交状态
    private String submit_state = "1";

    /**
     * Returns "1" on a newly constructed object, because that is the field's initializer, rather
     * than the empty string every other text field starts with.
     */
    public String getSubmit_state() {
        return submit_state;
    }

    public void setSubmit_state(String submit_state) {
        this.submit_state = submit_state;
    }

    //是否需要认证
    private String authentication = "";

    public String getAuthentication() {
        return authentication;
    }

    public void setAuthentication(String authentication) {
        this.authentication = authentication;
    }

    private String ev_card = "";

    public String getEv_card() {
        return ev_card;
    }

    public void setEv_card(String ev_card) {
        this.ev_card = ev_card;
    }

    public String getOpen_object() {
        return open_object;
    }

    public void setOpen_object(String open_object) {
        this.open_object = open_object;
    }

    private String open_object = "";

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    private String comment = "";

    //距离
    private String distance = "";

    /**
     * Distance is only stored; nothing here computes it from poi_jing and poi_wei, so it stays
     * empty until a caller sets it.
     */
    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getZhan_name() {
        return zhan_name;
    }

    public void setZhan_name(String zhan_name) {
        this.zhan_name = zhan_name;
    }

    public String getZhan_type() {
        return zhan_type;
    }

    public void setZhan_type(String zhan_type) {
        this.zhan_type = zhan_type;
    }

    public String getZhan_address() {
        return zhan_address;
    }

    public void setZhan_address(String zhan_address) {
        this.zhan_address = zhan_address;
    }

    public String getZhuang_type() {
        return zhuang_type;
    }

    public void setZhuang_type(String zhuang_type) {
        this.zhuang_type = zhuang_type;
    }

    /**
     * Longitude comes back as text. A caller converting it with Double.parseDouble gets a
     * NumberFormatException on the default empty string, so it should check for emptiness first;
     * the same holds for poi_wei.
     */
    public String getPoi_jing() {
        return poi_jing;
    }

    public void setPoi_jing(String poi_jing) {
        this.poi_jing = poi_jing;
    }

    public String getPoi_wei() {
        return poi_wei;
    }

    public void setPoi_wei(String poi_wei) {
        this.poi_wei = poi_wei;
    }

    public String getFast_num() {
        return fast_num;
    }

    public void setFast_num(String fast_num) {
        this.fast_num = fast_num;
    }

    public String getSlow_num() {
        return slow_num;
    }

    public void setSlow_num(String slow_num) {
        this.slow_num = slow_num;
    }

    /**
     * Total count is stored on its own and never recomputed. With fast_num "3" and slow_num "2"
     * set, total_num still returns whatever was last passed to setTotal_num, or "" if nothing was.
     */
    public String getTotal_num() {
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getSuit_car() {
        return suit_car;
    }

    public void setSuit_car(String suit_car) {
        this.suit_car = suit_car;
    }

    public String getWork_open() {
        return work_open;
    }

    public void setWork_open(String work_open) {
        this.work_open = work_open;
    }

    public String getWork_close() {
        return work_close;
    }

    public void setWork_close(String work_close) {
        this.work_close = work_close;
    }

    public String getHoliday_open() {
        return holiday_open;
    }

    public void setHoliday_open(String holiday_open) {
        this.holiday_open = holiday_open;
    }

    public String getHoliday_close() {
        return holiday_close;
    }

    public void setHoliday_close(String holiday_close) {
        this.holiday_close = holiday_close;
    }

    /**
     * Returns the whole fee string exactly as set. For "1.2,0.8,0.5" the caller gets that one
     * string and must split on commas itself; stop_cost and other_cost behave the same way.
     */
    public String getCharge_cost() {
        return charge_cost;
    }

    public void setCharge_cost(String charge_cost) {
        this.charge_cost = charge_cost;
    }

    public String getCharge_cost_way() {
        return charge_cost_way;
    }

    public void setCharge_cost_way(String charge_cost_way) {
        this.charge_cost_way = charge_cost_way;
    }

    public String getStop_cost() {
        return stop_cost;
    }

    public void setStop_cost(String stop_cost) {
        this.stop_cost = stop_cost;
    }

    public String getStop_cost_way() {
        return stop_cost_way;
    }

    public void setStop_cost_way(String stop_cost_way) {
        this.stop_cost_way = stop_cost_way;
    }

    /**
     * The picture group is one string; any separator inside it is left to callers.
     */
    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPerson_name() {
        return person_name;
    }

    public void setPerson_name(String person_name) {
        this.person_name = person_name;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getBelong_attribute() {
        return belong_attribute;
    }

    public void setBelong_attribute(String belong_attribute) {
        this.belong_attribute = belong_attribute;
    }

    public String getOther_cost() {
        return other_cost;
    }

    public void setOther_cost(String other_cost) {
        this.other_cost = other_cost;
    }

}
