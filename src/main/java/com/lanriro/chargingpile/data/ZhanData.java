/*
 * Holds a charging station record as String fields with plain accessors. It covers both site
 * details and bookkeeping values such as join time, last maintenance time, heat and staff counts.
 * Unlike Zhan, no field has an initializer, so every getter returns null until its setter runs,
 * and callers must handle null before trimming, parsing or comparing. Setters store values as
 * given, and no field is derived from another.
 */
package com.lanriro.chargingpile.data;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure. Adding,
 * removing or retyping a field or method changes it, and reading a stream written by the earlier
 * form then fails with InvalidClassException.
 */
public class ZhanData implements Serializable{

    /**
     * id is a String here, while Zhan uses int and zhan_list uses Long. Compared as text, "10"
     * sorts before "9", so convert it before numeric ordering or range checks.
     */
    private String id;
    private String zhan_name;
    private String user_id;
    private String belong_attribute;//运营性质
    private String status;//状态
    private String zhan_address;//站点地址
    private String supplier;//设备供应商
    private String poi_jing;
    private String poi_wei;
    /**
     * total_num, fast_num, slow_num and zhuang_num are four independent strings; setting fast "4"
     * and slow "6" does not make total "10".
     */
    private String total_num;//总电桩数量
    private String fast_num;//快充数量
    private String slow_num;//慢充数量
    private String open_object;//开放对象
    /**
     * charges and charge_cost_way are separate fields with separate setters, and charge_cost_way2
     * is a third; writing one leaves the others untouched.
     */
    private String charges;//充电费(分时还是计量收费)
    private String stop_cost_way;//停车费分时
    private String stop_cost;//停车费
    private String charge_cost_way;//充电费方式
    private String charge_cost;
    private String other_cost;//其他费
    private String telephone;//现场联系人
    private String hot_num;//热度
    private String zhuang_produce;//电站制造商
    private String remarks;//备注
    private String city;
    private String facilities_classify;//设施类型
    /**
     * zhan_id is a separate identifier from id; nothing here keeps the two in step.
     */
    private String zhan_id;//电站编号
    private String own_pay;//归属法人
    /**
     * Station level is named level here, while Zhan holds its station level in star_level. Copying
     * between the two classes must map the names by hand.
     */
    private String level;//站点等级
    private String operation_state;//运营状态
    private String claimer;//认领人
    private String suit_car;//适配车型
    private String zhuang_num;
    private String work_open;//工作开始时间
    private String work_close;//工作结束时间
    private String holiday_open;//节假日开始时间
    private String holiday_close;//节假日结束时间
    private String company_name;//单位名称
    private String person_name;//联系人姓名
    private String zy_num;//站员数量（角标数量）
    /**
     * inputtime and uptime are free text with no format enforced. String.compareTo orders them by
     * characters, which matches time order only if every value uses the same zero-padded layout.
     */
    private String inputtime;//加入时间
    private String park_location;//停车位置
    private String uptime;//最后维护时间
    private String charge_cost_way2;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInputtime() {
        return inputtime;
    }

    public void setInputtime(String inputtime) {
        this.inputtime = inputtime;
    }

    public String getZhan_name() {
        return zhan_name;
    }

    public void setZhan_name(String zhan_name) {
        this.zhan_name = zhan_name;
    }

    public String getZhan_address() {
        return zhan_address;
    }

    public void setZhan_address(String zhan_address) {
        this.zhan_address = zhan_address;
    }

    public String getSupplier() {
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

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

    public String getTotal_num() {
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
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

    public String getOpen_object() {
        return open_object;
    }

    public void setOpen_object(String open_object) {
        this.open_object = open_object;
    }

    /**
     * May return null even when charge_cost_way is set, since the two are filled separately.
     */
    public String getCharges() {
        return charges;
    }

    public void setCharges(String charges) {
        this.charges = charges;
    }

    public String getStop_cost()
    {
        return stop_cost;
    }

    public void setStop_cost(String stop_cost)
    {
        this.stop_cost = stop_cost;
    }

    public String getStop_cost_way()
    {
        return stop_cost_way;
    }

    public void setStop_cost_way(String stop_cost_way)
    {
        this.stop_cost_way = stop_cost_way;
    }

    public String getCharge_cost()
    {
        return charge_cost;
    }

    public void setCharge_cost(String charge_cost)
    {
        this.charge_cost = charge_cost;
    }

    public String getCharge_cost_way()
    {
        return charge_cost_way;
    }

    public void setCharge_cost_way(String charge_cost_way)
    {
        this.charge_cost_way = charge_cost_way;
    }

    public String getOther_cost() {
        return other_cost;
    }

    public void setOther_cost(String other_cost) {
        this.other_cost = other_cost;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getZhuang_produce() {
        return zhuang_produce;
    }

    public void setZhuang_produce(String zhuang_produce) {
        this.zhuang_produce = zhuang_produce;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getFacilities_classify() {
        return facilities_classify;
    }

    public void setFacilities_classify(String facilities_classify) {
        this.facilities_classify = facilities_classify;
    }

    public String getZhan_id() {
        return zhan_id;
    }

    public void setZhan_id(String zhan_id) {
        this.zhan_id = zhan_id;
    }

    public String getBelong_attribute() {
        return belong_attribute;
    }

    public void setBelong_attribute(String belong_attribute) {
        this.belong_attribute = belong_attribute;
    }

    public String getOperation_state() {
        return operation_state;
    }

    public void setOperation_state(String operation_state) {
        this.operation_state = operation_state;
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

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getPerson_name() {
        return person_name;
    }

    public void setPerson_name(String person_name) {
        this.person_name = person_name;
    }


    public String getZhuang_num() {
        return zhuang_num;
    }

    public void setZhuang_num(String zhuang_num) {
        this.zhuang_num = zhuang_num;
    }

    public String getZy_num() {
        return zy_num;
    }

    public void setZy_num(String zy_num) {
        this.zy_num = zy_num;
    }

    public String getSuit_car() {
        return suit_car;
    }

    public void setSuit_car(String suit_car) {
        this.suit_car = suit_car;
    }

    public String getHot_num() {
        return hot_num;
    }

    public void setHot_num(String hot_num) {
        this.hot_num = hot_num;
    }

    /**
     * Only one parking-location field exists here, unlike Zhan's pair park_location and
     * parkLocation.
     */
    public String getPark_location() {
        return park_location;
    }

    public void setPark_location(String park_location) {
        this.park_location = park_location;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }


    public String getClaimer() {
        return claimer;
    }

    public void setClaimer(String claimer) {
        this.claimer = claimer;
    }

    public String getOwn_pay() {
        return own_pay;
    }

    public void setOwn_pay(String own_pay) {
        this.own_pay = own_pay;
    }

    public String getUptime() {
        return uptime;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public String getCharge_cost_way2() {
        return charge_cost_way2;
    }

    public void setCharge_cost_way2(String charge_cost_way2) {
        this.charge_cost_way2 = charge_cost_way2;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
