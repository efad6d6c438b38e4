/*
 * Shows the app name and the installed version name under the title 关于我们, filling the two text
 * hooks of SimpleTextActivity.
 */
package com.lanriro.chargingpile.activity;

import android.content.pm.PackageManager;

import com.lanriro.chargingpile.R;

/**
 * 关于我们：应用名和版本号
 */
public class AboutActivity extends SimpleTextActivity {

    @Override
    protected String getPageTitle() {
        return "关于我们";
    }

    @Override
    protected String getContentText() {
        String versionName = "";
        // If the package lookup fails, versionName stays empty and the text ends with 版本号： alone.
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return getString(R.string.app_name) + "\n版本号：" + versionName;
    }
}
