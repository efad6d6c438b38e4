/*
 * Holds one charging station's record as plain string fields, each read and replaced through its
 * own getter and setter, with no validation and no derived values. Every field is a String,
 * including codes, counts, prices, coordinates and times, so callers must parse numbers and
 * compare codes as text, for example "1" rather than 1. Nothing is set at construction, so every
 * getter returns null until its setter has run.
 */
package com.lanriro.chargingpile.data;

/**
 * 站点信息
 */
public class SingleZhanInfo {
	/**
	 * zhan_id and id (declared at the end) are separate fields with separate accessors; nothing in
	 * this class links them or keeps them equal.
	 */
	private String zhan_id;//站点ID
	/**运营状态 1：正常 2：部分充电桩故障 3：全部故障 4：全部维护'**/
	private String operation_state;//运营状态
	/**所属人员/机构*/
	private String belong_attribute;
	/**水电费是否自理(1.自理 2.免费)**/
	private String own_pay;
	/**开放对象(1.社会用户（24小时免费开放)  2.员工\住客等)**/
	private String open_object;
	/**充电方式(1：直流，2：交流，3：交直流)*/
	private String charge_cost_way; //充电方式
	/**充电费用，当充电方式为交流时使用 元**/
	private String charge_cost;//充电费用
	/**充电费计费方式（1.单位充电电费 2.时间段充电电费 3.停车收费 4.会员收费(优惠))**/
	private String charge_cost_way2;
	/**充电费时间段，格式为：start,end费用;start,end费用  如：时间8:00-19:00,1元/小时,19:00--次日8:00,0.9元/小时；(单位: 元/小时)***/
	private String interval_price;
	/**
	 * charges is stored apart from charge_cost and interval_price; no code here keeps these fields
	 * consistent with one another.
	 */
	private String charges;
	/**停车费用 元**/
	private String stop_cost;//停车费用
	/**停车费用计费方式(1.单位时间停车费 2.时间区间停车费)**/
	private String stop_cost_way;
	/**其它费用 元**/
	private String other_cost;//其他费用
	/**认领人 */
	private String claimer;
	/**联系方式 */
	private String telephone;//联系方式
	/**备注*/
	private String remarks;//备注
	/**位置*/
	private String zhan_address;//地址
	/**停车位置(24小时免费开放)*/
	private String park_location;
	/**状态-1，停用0，正常1，备案*/
	private String status;
	/**用户ID*/
	private String user_id;
	/**录入时间*/
	private String inputtime;

	/**站点名称*/
	private String zhan_name;
	
	/**工作时间(1,全天24小时    2,自定义)*/
	private String work_open; 
	/**
	 * The working-hours and holiday open/close fields are independent strings; nothing checks that
	 * a close time follows its open time or that the values share a format.
	 */
	private String work_close; //营业时间 
	
	//假日 
	private String holiday_open; //上班时间 
	private String holiday_close; //营业时间 
 
	/**设施分类1.单相交流2三相交流3直流(国标)4直流(cccp)5交直流*/
	private String facilities_classify;
	/**所在城市*/
	private String city;//所在城市
	
	/**
	 * Coordinates are text, so they must be parsed before use; Double.parseDouble throws
	 * NullPointerException on null and NumberFormatException on a blank or non-numeric value.
	 */
	private String poi_jing; //经度
	private String poi_wei; //纬度
	 
	/**
	 * These counts are strings, and no code keeps total_num equal to fast_num plus slow_num.
	 */
	private String total_num;//总电桩
	private String fast_num;//快充
	private String slow_num;//慢充
	 
	/**
	 * supplier and zhuang_produce are separate fields; setting one does not fill the other.
	 */
	private String supplier;//供应商
	 
	private String company_name;//单位名称 
	/**负责人 */
	private String person_name;//负责人
	/**装桩数量*/
	private String zhuang_num;//装桩个数
	/**装桩厂家*/
	private String zhuang_produce;//装桩厂家
	/**装桩时间*/
	private String uptime;
	/***装桩运营数量*/
	private String zy_num; 
	/**适合车型*/
	private String suit_car;//适合车型
	/**热度指数*/
	private String hot_num;
	/**id**/
	private String id;
	
	
	
	/**
	 * Each accessor below reads or replaces exactly one field, with no copying, trimming or
	 * checking, so passing null to a setter clears that field.
	 */
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * status holds -1, 0 or 1 as text, so compare it with "-1", "0" or "1"; a numeric comparison
	 * needs parsing first.
	 */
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
	 
	/**
	 * The setters accept any string, so an out-of-range or malformed coordinate is stored as
	 * given.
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
	  
	public String getCharges() {
		return charges;
	}
	public void setCharges(String charges) {
		this.charges = charges;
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
	/**
	 * charge_cost_way2 is a different code from charge_cost_way; reading one in place of the other
	 * gives a valid-looking but unrelated value.
	 */
	public String getCharge_cost_way2() {
		return charge_cost_way2;
	}
	public void setCharge_cost_way2(String charge_cost_way2) {
		this.charge_cost_way2 = charge_cost_way2;
	}
	public String getInterval_price() {
		return interval_price;
	}
	public void setInterval_price(String interval_price) {
		this.interval_price = interval_price;
	}

	 
}
