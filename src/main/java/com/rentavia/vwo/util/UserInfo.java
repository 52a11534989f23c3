/*
 * Holds string constants: five-digit push-type codes, grouped by leading digit (2 for voice, 3 for
 * device alerts, 4 for group requests), and key names for user, device and notice values.
 */
package com.rentavia.vwo.util;

public class UserInfo {

	/**
	 * 存放设备信息的ID，方便获取信息
	 */
	public final static String DEVICE_INFO_ID = "UserInfo.device_info_id";
	
	
	/**语音**/
	public final static String GET_VOICE = "20001";
	/**低电**/
	public final static String LOW_POWEN = "30001";
	/**出围栏**/
	public final static String OUT_FENCE = "30002";
	/**进围栏**/
	public final static String IN_FENCE = "30003";
	/**SOS**/
	public final static String SOS = "30004";
	/**掉线**/
	public final static String OFF_LINE = "30005";
	/**申请**/
	public final static String APPLY = "40001";
	/**同意request**/
	public final static String APPLY_AGREE = "40002";
	/**拒绝request**/
	public final static String APPLY_REFUSE = "40003";
	
	/**
	 * Key values follow no single pattern: some carry a "userinfo_" or "userInfo_" prefix and
	 * others are bare words, so a new key must be checked against every existing value to avoid a
	 * clash.
	 */
	public final static String TOKEN = "token";
	
	/**用户Id**/
	public final static String USER_ID = "userid";
	
	/**
	 * 手机号码
	 */
	public static final String PHONE = "userinfo_phone";
	
	/**
	 * 管理员用户id
	 */
	public static final String MANAGER_USER_ID = "userInfo_mangere_user_id";
	
	public static final String LOCATION_CITY_NAME = "userInfo_location_city_name";
	
	public static final String LOCATION_CITY_CODE = "userInfo_location_city_code";
	
	public static final String LOGIN_ACCOUT = "account_name";
	
	public static final String LOGINING = "logining";
	
	public static final String NOTFIRST = "notFirst";
	/**语言**/
	public static final String LANGUAGE = "language";
	/**
	 * Device user id and SIM keys share the "device_" prefix, unlike DEVICE_INFO_ID, which is
	 * prefixed "UserInfo.".
	 */
	public static final String DEVICE_USERID = "device_userId";
	public static final String DEVICE_SIM = "device_sim";
	/**上一次登陆得设备ID**/
	public static final String LAST_DEVICE_ID = "last_device_id";
	/**上一次登陆的账号**/
	public static final String LAST_DEVICE_UERE_NAME = "last_device_user_name";
	/**MESSAGE**/
	public static final String NOTICE_MESSAGE = "NOTICE_MESSAGE";
	/**APPLY**/
	public static final String NOTICE_APPLY = "NOTICE_APPLY";
	/**NEW**/
	public static final String NOTICE_NEW = "NOTICE_NEW";
	/**VOICE**/
	public static final String NOTICE_VOICE = "NOTICE_VOICE";
}
