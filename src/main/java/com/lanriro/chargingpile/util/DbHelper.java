/*
 * Keeps one static xUtils DbUtils over chargingpile.db with debug output and transactions enabled;
 * getUtils returns null until initUtils has run.
 */
package com.lanriro.chargingpile.util;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

public class DbHelper {
	private static DbUtils utils;

	public static void initUtils(Context context) {
		utils = DbUtils.create(context, "chargingpile.db");
		utils.configDebug(true);
		utils.configAllowTransaction(true);
	}

	public static DbUtils getUtils() {
		return utils;
	}
}
