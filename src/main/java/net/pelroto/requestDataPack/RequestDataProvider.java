package net.pelroto.requestDataPack;

import java.util.HashMap;
import java.util.Map;

/**
 * Global, mutable parameter maps, named after the eighteen work types in PoCRequestManager (type 2
 * has two: ZhanListMap for ZhanListWorker and GetZhanListMap for GetZhanListWorker). Entries stay
 * between requests unless they are removed, and the plain HashMaps have no locking of their own.
 */
public class RequestDataProvider {

	public static Map<String, String> GetFeedbackMap = new HashMap<String, String>();
	public static Map<String, String> ZhanListMap = new HashMap<String, String>();
	public static Map<String, String> GetZhanListMap = new HashMap<String, String>();
	public static Map<String, String> getYuyueListMap = new HashMap<String, String>();
	public static Map<String, String> addZhanListMap = new HashMap<String, String>();
	public static Map<String, String> setYuyueMap = new HashMap<String, String>();
	public static Map<String, String> getZhuangInfoMap = new HashMap<String, String>();
	public static Map<String, String> getZhanInfoMap = new HashMap<String, String>();
	public static Map<String, String> getRecentZhanMap = new HashMap<String, String>();
	public static Map<String, String> getZhuanglistMap = new HashMap<String, String>();
	public static Map<String, String> setRecentZhanMap = new HashMap<String, String>();
	public static Map<String, String> getLoginMap = new HashMap<String, String>();
	public static Map<String, String> loginCheckMap = new HashMap<String, String>();
	public static Map<String, String> searchZhanMap = new HashMap<String, String>();
	public static Map<String, String> userLoginMap = new HashMap<String, String>();
	public static Map<String, String> resetOneMap = new HashMap<String, String>();
	public static Map<String, String> resetSmsMap = new HashMap<String, String>();
	public static Map<String, String> claimZhanListMap = new HashMap<String, String>();
	public static Map<String, String> hotZhanListMap = new HashMap<String, String>();

}
