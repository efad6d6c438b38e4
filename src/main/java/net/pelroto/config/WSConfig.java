/*
 * Holds two fixed endpoint URLs on one host as public string constants.
 */
package net.pelroto.config;

public class WSConfig {
	public static final String BASE_URL = "http://203.0.113.10/zhannew/basic/web/index.php/zhuanrdbz/getlist";
	public static final String BASE_URL1 = "http://203.0.113.10/zhannew/basic/web/index.php/zhanlist/getzhan";

}
