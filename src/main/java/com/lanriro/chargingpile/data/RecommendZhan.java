/*
 * Holds one recommendation row of twenty-six fields, mostly text with a few doubles and ints,
 * through plain get/set pairs, plus a toString for logging. It is not Serializable, unlike several
 * sibling classes, so it cannot be passed where Java serialization is required. String fields
 * start null and numeric ones start at 0, so an unset number cannot be told apart from a real
 * zero.
 */
package com.lanriro.chargingpile.data;

public class RecommendZhan {
    private String zhan_name;
    private String supplier;
    private String slow_num;
    private String fast_num;
    /**
     * The coordinates are text and null until set, so passing them to Double.parseDouble without a
     * check throws NullPointerException.
     */
    private String poi_jing;
    private String poi_wei;
    private String zhan_id;
    private String charge_cost_way2;
    /**
     * distance, distanceNum and distanceDouble are three independent fields, and no setter updates
     * the others, so whichever one code sorts or displays must be filled by whoever builds the
     * object.
     */
    private String distance;
    private double distanceNum;
    private String id;//电站id
    /**
     * score and zongjia are doubles, so sorting by them needs no parsing, but an unset value sorts
     * as 0.0.
     */
    private double score;
    private String pile_status;//电站状态
    /**
     * fast_able_num and slow_able_num are counts held as text alongside fast_num and slow_num;
     * nothing here checks that an available count stays within its total.
     */
    private String fast_able_num;
    private String slow_able_num;
    /**
     * star is text even though score is numeric; the two are not linked here.
     */
    private String star;
    /**
     * own_pay is stored as given; no set of allowed values is enforced.
     */
    private String own_pay;//支付方式
    private double zongjia;
    private int charge_record_cnt;
    private int comment_cnt;
    private String belong_attribute;
    private String park_location;
    private String stop_cost;
    /**
     * fenshi_info is a single string here, whereas PileData holds a list of FenshiInfoBean under
     * the same name, so a value of one cannot be assigned to the other without conversion;
     * fenshi_is is likewise plain text.
     */
    private String fenshi_info;
    private String fenshi_is;
    private double distanceDouble;

    public double getDistanceDouble() {
        return distanceDouble;
    }

    public void setDistanceDouble(double distanceDouble) {
        this.distanceDouble = distanceDouble;
    }

    public String getFenshi_info() {
        return fenshi_info;
    }

    public void setFenshi_info(String fenshi_info) {
        this.fenshi_info = fenshi_info;
    }

    public String getFenshi_is() {
        return fenshi_is;
    }

    public void setFenshi_is(String fenshi_is) {
        this.fenshi_is = fenshi_is;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getDistanceNum() {
        return distanceNum;
    }

    public void setDistanceNum(double distanceNum) {
        this.distanceNum = distanceNum;
    }

    /**
     * These setters and getters are grouped apart from their fields but behave like the rest:
     * plain assignment with no checks.
     */
    public void setZongjia(double zongjia) {
        this.zongjia = zongjia;
    }

    public void setCharge_record_cnt(int charge_record_cnt) {
        this.charge_record_cnt = charge_record_cnt;
    }

    public void setComment_cnt(int comment_cnt) {
        this.comment_cnt = comment_cnt;
    }

    public void setBelong_attribute(String belong_attribute) {
        this.belong_attribute = belong_attribute;
    }

    public void setPark_location(String park_location) {
        this.park_location = park_location;
    }

    public void setStop_cost(String stop_cost) {
        this.stop_cost = stop_cost;
    }

    public String getBelong_attribute() {
        return belong_attribute;
    }

    public String getPark_location() {
        return park_location;
    }

    public String getStop_cost() {
        return stop_cost;
    }

    public double getZongjia() {
        return zongjia;
    }

    public int getCharge_record_cnt() {
        return charge_record_cnt;
    }

    public int getComment_cnt() {
        return comment_cnt;
    }

    public String getZhan_name() {
        return zhan_name;
    }

    public void setZhan_name(String zhan_name) {
        this.zhan_name = zhan_name;
    }

    public String getSupplier() {
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public String getSlow_num() {
        return slow_num;
    }

    public void setSlow_num(String slow_num) {
        this.slow_num = slow_num;
    }


    public String getFast_num() {
        return fast_num;
    }

    public void setFast_num(String fast_num) {
        this.fast_num = fast_num;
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

    public String getZhan_id() {
        return zhan_id;
    }

    public void setZhan_id(String zhan_id) {
        this.zhan_id = zhan_id;
    }


    public String getCharge_cost_way2() {
        return charge_cost_way2;
    }

    public void setCharge_cost_way2(String charge_cost_way2) {
        this.charge_cost_way2 = charge_cost_way2;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public String getPile_status() {
        return pile_status;
    }

    public void setPile_status(String pile_status) {
        this.pile_status = pile_status;
    }

    public String getFast_able_num() {
        return fast_able_num;
    }

    public void setFast_able_num(String fast_able_num) {
        this.fast_able_num = fast_able_num;
    }

    public String getSlow_able_num() {
        return slow_able_num;
    }

    public void setSlow_able_num(String slow_able_num) {
        this.slow_able_num = slow_able_num;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getOwn_pay() {
        return own_pay;
    }

    public void setOwn_pay(String own_pay) {
        this.own_pay = own_pay;
    }

    @Override
    public String toString() {
        // String concatenation prints a null string as the text null, for example zhan_name='null'
        // when it is unset. The output covers 22 fields and leaves out id, fenshi_info, fenshi_is
        // and distanceDouble, so those never appear in logs built from it.
        return "RecommendZhan{" +
                "zhan_name='" + zhan_name + '\'' +
                ", supplier='" + supplier + '\'' +
                ", slow_num='" + slow_num + '\'' +
                ", fast_num='" + fast_num + '\'' +
                ", poi_jing='" + poi_jing + '\'' +
                ", poi_wei='" + poi_wei + '\'' +
                ", zhan_id='" + zhan_id + '\'' +
                ", charge_cost_way2='" + charge_cost_way2 + '\'' +
                ", distance='" + distance + '\'' +
                ", distanceNum=" + distanceNum +
                ", score=" + score +
                ", pile_status='" + pile_status + '\'' +
                ", fast_able_num='" + fast_able_num + '\'' +
                ", slow_able_num='" + slow_able_num + '\'' +
                ", star='" + star + '\'' +
                ", own_pay='" + own_pay + '\'' +
                ", zongjia=" + zongjia +
                ", charge_record_cnt=" + charge_record_cnt +
                ", comment_cnt=" + comment_cnt +
                ", belong_attribute='" + belong_attribute + '\'' +
                ", park_location='" + park_location + '\'' +
                ", stop_cost='" + stop_cost + '\'' +
                '}';
    }
}
