/*
 * Static help page that fills only the title and body hooks of SimpleTextActivity with fixed text.
 */
package com.lanriro.chargingpile.activity;

/**
 * 纠错说明（纠错第一步）：AlterTwoActivity 的“说明”入口
 */
public class AlterOneActivity extends SimpleTextActivity {

    @Override
    protected String getPageTitle() {
        return "纠错说明";
    }

    @Override
    protected String getContentText() {
        return "拖动地图，把中心点对准电站的实际位置，填写正确的地址和联系方式后提交。审核通过后电站位置会被更新。";
    }
}
