/*
 * Holds one private url field that starts as an empty string rather than null.
 */
package com.lanriro.chargingpile.data;

/**
 * 用户头像
 */
public class UserIcon {
	private String url="";

}
