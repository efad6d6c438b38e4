/*
 * Models one pile's data as a serializable tree: flat text fields, one FeeBean, and three lists of
 * time-slot beans. All four nested types are static, so they serialize without an outer instance.
 * Every field defaults to null, lists included, so callers must null-check before iterating. Only
 * FenshiInfoBean holds logic: it sums two price strings and turns its "HH:mm" start and end into
 * minutes since midnight, letting callers compare or sort slots as ints.
 */
package com.lanriro.chargingpile.data;

import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing this object also serializes fee and every list element, which works because all four
 * nested bean types implement Serializable; the list objects themselves must also be serializable.
 */
public class PileData implements Serializable {
    private String pile_id;
    private String eleType;
    private String wattmeter;
    private String power;
    private String has_gun;
    private String lock_num;
    private String res_status;
    private String res_fee;
    private String res_timer;
    /**
     * status, res_status and the count fields are text; nothing here maps them to fixed values.
     */
    private String status;
    private FeeBean fee;
    private String nationalStandard;
    private List<FenshiInfoBean> fenshi_info;//分时计费
    private List<ChargeBeforeFeeBean> charge_before_fee;//预计费用分时段
    /**
     * Has the same slot shape as charge_before_fee but a separate element type, so a list of one
     * cannot be assigned to the other.
     */
    private List<ChargeAfterFeeBean> charge_after_fee;

    public String getPile_id() {
        return pile_id;
    }

    public void setPile_id(String pile_id) {
        this.pile_id = pile_id;
    }

    public String getEleType() {
        return eleType;
    }

    public void setEleType(String eleType) {
        this.eleType = eleType;
    }



    public String getWattmeter() {
        return wattmeter;
    }

    public void setWattmeter(String wattmeter) {
        this.wattmeter = wattmeter;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getHas_gun() {
        return has_gun;
    }

    public void setHas_gun(String has_gun) {
        this.has_gun = has_gun;
    }

    public String getLock_num() {
        return lock_num;
    }

    public void setLock_num(String lock_num) {
        this.lock_num = lock_num;
    }

    public String getRes_status() {
        return res_status;
    }

    public void setRes_status(String res_status) {
        this.res_status = res_status;
    }

    public String getRes_fee() {
        return res_fee;
    }

    public void setRes_fee(String res_fee) {
        this.res_fee = res_fee;
    }

    public String getRes_timer() {
        return res_timer;
    }

    public void setRes_timer(String res_timer) {
        this.res_timer = res_timer;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public FeeBean getFee() {
        return fee;
    }

    public void setFee(FeeBean fee) {
        this.fee = fee;
    }

    public String getNationalStandard() {
        return nationalStandard;
    }

    public void setNationalStandard(String nationalStandard) {
        this.nationalStandard = nationalStandard;
    }

    public List<FenshiInfoBean> getFenshi_info() {
        return fenshi_info;
    }

    public void setFenshi_info(List<FenshiInfoBean> fenshi_info) {
        this.fenshi_info = fenshi_info;
    }

    public List<ChargeBeforeFeeBean> getCharge_before_fee() {
        return charge_before_fee;
    }

    public void setCharge_before_fee(List<ChargeBeforeFeeBean> charge_before_fee) {
        this.charge_before_fee = charge_before_fee;
    }

    public List<ChargeAfterFeeBean> getCharge_after_fee() {
        return charge_after_fee;
    }

    public void setCharge_after_fee(List<ChargeAfterFeeBean> charge_after_fee) {
        this.charge_after_fee = charge_after_fee;
    }

    /**
     * Groups four cost strings with no arithmetic; any totals are computed by callers.
     */
    public static class FeeBean implements Serializable{
        private String supplier;
        private String stop_cost;
        private String charge_cost;
        private String other_cost;

        public String getSupplier() {
            return supplier;
        }

        public void setSupplier(String supplier) {
            this.supplier = supplier;
        }

        public String getStop_cost() {
            return stop_cost;
        }

        public void setStop_cost(String stop_cost) {
            this.stop_cost = stop_cost;
        }

        public String getCharge_cost() {
            return charge_cost;
        }

        public void setCharge_cost(String charge_cost) {
            this.charge_cost = charge_cost;
        }

        public String getOther_cost() {
            return other_cost;
        }

        public void setOther_cost(String other_cost) {
            this.other_cost = other_cost;
        }
    }

    // 分时计费
    public static class FenshiInfoBean implements Serializable{
        /**
         * dianfee and servicefee are stored here, but getTotalPrice does not read them; it reads
         * charge_free and service_free instead.
         */
        private String dianfee;
        private String servicefee;
        private String start;
        private String end;
        private String service_free;
        private String charge_free;
        /**
         * index is a plain int defaulting to 0. icon is transient because Drawable is not
         * Serializable: without that, serializing the bean would throw NotSerializableException.
         * After deserialization icon is null until set again.
         */
        private int index;
        private transient Drawable icon;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public Drawable getIcon() {
            return icon;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public String getDianfee() {
            return dianfee;
        }

        public void setDianfee(String dianfee) {
            this.dianfee = dianfee;
        }

        public String getServicefee() {
            return servicefee;
        }

        public void setServicefee(String servicefee) {
            this.servicefee = servicefee;
        }

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public String getService_free() {
            return service_free;
        }

        public void setService_free(String service_free) {
            this.service_free = service_free;
        }

        public String getCharge_free() {
            return charge_free;
        }

        public void setCharge_free(String charge_free) {
            this.charge_free = charge_free;
        }

        public double getTotalPrice(){
            // Sums the two strings as doubles; for example, charge_free "0.8" and service_free
            // "0.4" give 1.2, up to double rounding. A null field throws NullPointerException and
            // non-numeric text throws NumberFormatException; nothing is caught here.
            double price=0.00000;
            price= Double.parseDouble(getCharge_free())+ Double.parseDouble(getService_free());
            return price;
        }

        // "HH:mm" -> minutes since midnight
        public int getEndTotalMinutes(){
            // Splits on ":", so "08:30" gives 8*60+30 = 510 and "24:00" gives 1440. Anything that
            // does not split into exactly two parts returns 0: "0830", "08:30:00" and "08:" all
            // yield 0, the last because split drops trailing empty strings. Non-digit parts make
            // Integer.valueOf throw NumberFormatException, and a null end throws
            // NullPointerException.
            String[] times=end.split(":");
            int minutes=0;
            if(times.length==2){
                minutes=Integer.valueOf(times[0])*60+Integer.valueOf(times[1]);
            }
            return minutes;
        }

        /**
         * Applies the same parsing to start. A slot crossing midnight, such as "22:00" to "06:00",
         * gives a start of 1320 and an end of 360, so the end is smaller than the start and
         * callers comparing the two must allow for wrap-around.
         */
        public int getStartTotalMinutes(){
            String[] times=start.split(":");
            int minutes=0;
            if(times.length==2){
                minutes=Integer.valueOf(times[0])*60+Integer.valueOf(times[1]);
            }
            return minutes;
        }
    }

    /**
     * Holds a start, end and fee as unparsed text; unlike FenshiInfoBean it has no minute or price
     * helpers.
     */
    public static class ChargeBeforeFeeBean implements Serializable{
        private String start;
        private String end;
        private String fee;

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }
    }
    /**
     * Has the same fields as ChargeBeforeFeeBean but is a distinct class, so code handling both
     * lists needs separate handling or a field-by-field conversion.
     */
    public static class ChargeAfterFeeBean implements Serializable{
        private String start;
        private String end;
        private String fee;

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }
    }

}
