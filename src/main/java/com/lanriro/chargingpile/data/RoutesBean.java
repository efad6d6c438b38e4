/*
 * Wraps a list of RouteBean that starts as an empty ArrayList, so getList never returns null
 * unless setList was given null.
 */
package com.lanriro.chargingpile.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoutesBean implements Serializable{
    private static final long serialVersionUID = 1L;
    List<RouteBean> list=new ArrayList<>();

    public List<RouteBean> getList() {
        return list;
    }

    public void setList(List<RouteBean> list) {
        this.list = list;
    }
}
