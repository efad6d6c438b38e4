/*
 * Fixed message screen built on SimpleTextActivity, supplying only its title and body text.
 */
package com.lanriro.chargingpile.activity;

/**
 * 充电状态查询不到最新数据（rtnCode 02）或桩离线时的提示页
 */
public class DelayInfoActivity extends SimpleTextActivity {

    @Override
    protected String getPageTitle() {
        return "充电信息";
    }

    @Override
    protected String getContentText() {
        return "充电数据同步有延迟，请稍后在充电记录中查看本次充电信息。";
    }
}
