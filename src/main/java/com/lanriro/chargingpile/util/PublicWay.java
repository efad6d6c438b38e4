/*
 * Holds a static, app-wide list of activities together with a fixed number, 3.
 */
package com.lanriro.chargingpile.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	//记录Activity
	public static List<Activity> activityList = new ArrayList<Activity>();
	public static int num = 3;
}
