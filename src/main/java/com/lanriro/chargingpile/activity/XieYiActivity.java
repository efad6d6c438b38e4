/*
 * Supplies EDaiJiaActivity with the fixed address of the user agreement page to load.
 */
package com.lanriro.chargingpile.activity;

/**
 * 注册页的用户协议网页
 */
public class XieYiActivity extends EDaiJiaActivity {

    @Override
    protected String getUrl() {
        return "http://portal.example/pc/agreement.html";
    }
}
