package com.lanriro.chargingpile.activity;

/**
 * 积分（充电币）说明：打开 Intent 里 url 的规则网页。
 */
public class IntegralDescriptionActivity extends EDaiJiaActivity {
}
