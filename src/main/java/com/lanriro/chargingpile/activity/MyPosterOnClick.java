/*
 * Callback that reports a click carrying one int value.
 */
package com.lanriro.chargingpile.activity;

/**
 * 类描述：点击事件回调的接口
 */
public interface MyPosterOnClick {
    public void onMyclick(int i);

}
