/*
 * Holds a brand's name, three count strings and its models. The setters let a parser fill each
 * field, and getName and getData expose the name and the model list.
 */
package com.lanriro.chargingpile.data;

import java.util.List;

/**
 * Car brand of a station's check-ins: count, success and fail as the server sends them, and the
 * models checked in.
 */
public class Brand {
    private String name;
    private String count;
    private String success;
    private String fail;
    /**
     * CarType entries of this brand; null until setData is called.
     */
    private List<CarType> data;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public void setFail(String fail) {
        this.fail = fail;
    }

    public List<CarType> getData() {
        return data;
    }

    public void setData(List<CarType> data) {
        this.data = data;
    }
}
