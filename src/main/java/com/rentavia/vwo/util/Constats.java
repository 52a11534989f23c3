/*
 * Gathers shared constants: relative server paths under "hm/", server base URLs, int result codes,
 * notification keys and preference keys. RENTAVIA_HTTP_URL reads the rentavia.server.url system
 * property once, at class load, and the page URLs are built from it then, so later changes to the
 * property have no effect. The page URLs join the base and "hm/page" with no separator, so a
 * property value must end in "/"; HTTP_URL likewise appends "OpenAPIV3.asmx" directly. Several
 * paths are identical, such as the add, get and delete contact-list paths, so the path alone does
 * not tell those operations apart.
 */
package com.rentavia.vwo.util;

/**
 * String fields set from literals are compile-time constants that Java copies into each class
 * using them, so changing one needs those classes recompiled; the fields that depend on the system
 * property are not, and are read at run time.
 */
public class Constats {
	
	/** 版本获取 */
	public static final String GET_VERSION = "hm/version";
	/**隐私政策*/
	public static final String USER_PROTOCOL = "hm/page/agreement.html?timestrap=1447372800000";
	/** 用户注册 */
	public static final String REGIEST = "hm/user/register";
	/** 用户邮箱注册 */
	public static final String SING_UP_EMAIL = "hm/user/register/email";
	/** 用户登陆 */
	public static final String LOGIN = "hm/user/login";
	/** 用户邮箱登录 */
	public static final String SING_IN_EMAIL = "hm/user/login/email";
	/** 用户登出 */
	public static final String LOGOUT = "hm/user/outLogin";
	/** 忘记密码 */
	public static final String FORGET_PASSWOR = "hm/user/forgetpassword";
	/** 忘记密码 （邮箱）*/
	public static final String FORGET_PASSWOR_EMAIL = "hm/user/revise/email";
	/** 手机号查重 */
	public static final String CHECK_NUMBER = "hm/user/logincheck";
	/** 获取短信验证码 */
	public static final String GET_SMS_CODE = "hm/user/SMS";
	/** 获取个人资料 */
	public static final String PERSONAL_INFO = "hm/user/personal/info/";
	/** 获取头像 */
	public static final String GET_IMAGE = "hm/user/faceimg";
	/**修改密码*/
	public static final String CHANGE_PASSWORD = "hm/user/revise";
	/**修改个人信息*/
	public static final String UPDATE_PERSONAL_DATA = "hm/user/info/";
	/**添加设备*/
	public static final String ADD_DEVICE = "hm/user/cwatch";
	/**修改设备基本信息*/
	public static final String CHANGE_DEVICE_INFO = "hm/user/device/info";
	/** 解绑设备 */
	public static final String REMOVE_DEVICE = "hm/user/device";
	/** 上传头像 */
	public static final String UP_LOAD_IMG = "hm/user/uploadimg/";
	/**获取设备列表*/
	public static final String GET_DEVICELIST = "hm/user/deviceList";
	
	/**HTTP网路请求的URL*/
	public static final String HTTP_URL = System.getProperty("rentavia.server.url") != null ? System.getProperty("rentavia.server.url") + "OpenAPIV3.asmx" : "http://api.vendor.example:8080/OpenAPIV3.asmx";
	
	/**HTTP网路请求的URL*/
	public static final String RENTAVIA_HTTP_URL = System.getProperty("rentavia.server.url", "http://api.vendor.example:8090/");
	/**头部界面*/
	public static final String PAGER_URL = "hm/page";
	
	/**
	 * Int codes rather than strings, unlike most constants here; 2204 and 2205 are consecutive and
	 * distinct.
	 */
	public static final int OTHER_LOGIN = 2204;
	
	public static final int TOKEN_FAIL = 2205;
	
	/**magicKey**/
	public static final String BABY_CARE_ALARM_LOW_BATTELY = "alarm_low_battely";
	
	/**
	 * Like the other magicKey strings, a bare key with no "hm/" prefix, so it is not a server
	 * path.
	 */
	public static final String BABY_CARE_OPEN_LISTEN = "open_listen";
	
	public static final String BABY_CARE_DEVICES_DISABLE = "devices_disable";
	
	/**key秘钥**/
	public static final String AES_KEY = "YOUR_AES_KEY";
	
	/**钟表更新联系人**/
	public static final String UPDATE_CONSTACTS = "hm/device/cwatch/synchrocontact";
	/**添加联系人**/
	public static final String ADD_CONTACTS = "hm/user/cwatch/contactList";
	/**获取联系人列表**/
	public static final String GET_CONTACTSLIST = "hm/user/cwatch/contactList";
	/**修改联系人信息**/
	public static final String CHANGE_CONTACTS = "hm/group/contacts";
	/**删除联系人**/
	public static final String DELETE_CONTACTSLIST = "hm/user/cwatch/contactList";
	/**修改SOS**/
	public static final String CHANGE_SOS = "hm/user/cwatch/contactList/SOS";
	/**加入群组**/
	public static final String JOIN_GROUP = "hm/group/cwatch/contactList/active";
	/**口令**/
	public static final String INSTRUCTION = "instruction";
	/**发送指令**/
	public static final String POST_INSTRUCTION = "hm/device/cwatch/instruction";
	/**发送语音指令**/
	public static final String VOICE_INSTRUCTION = "hm/device/cwatch/voice";
	/**反馈**/
	public static final String FEED_BACK = "hm/feedback";
	/**获取设备详细内容**/
	public static final String GET_DEVICE_DETAIL = "hm/user/device/info";
	/**获取官方最新歌曲**/
	public static final String HOME_SONG_LIST = "hm/device/cwatch/watchsongs/";
	/**获取后台歌曲列表**/
	public static final String WATCH_SONG_LIST = "hm/device/cwatch/watchsongslist";
	/**BABYCARE-----设置状态设备**/
	public static final String BABYCARE_SETSTATE = "hm/device/cwatch/instruction/";
	
	/**
	 * Each notification key's value equals its field name, so keys stay unique as long as names
	 * do; they are keys, not server paths.
	 */
	public static final String NOTIFICATION_TITLE = "NOTIFICATION_TITLE";
	public static final String NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE";
	public static final String NOTIFICATION_URI = "NOTIFICATION_URI";
	public static final String NOTIFICATION_IDS = "NOTIFICATION_IDS";
	public static final String NOTIFICATION_API_KEY = "NOTIFICATION_API_KEY";
	public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
	public static final String NOTIFICATION_GROUPID = "NOTIFICATION_GROUPID";
	public static final String NOTIFICATION_DEVICEID = "NOTIFICATION_DEVICEID";
	public static final String NOTIFICATION_PUSH_TYPE = "NOTIFICATION_PUSH_TYPE";
	public static final String NOTIFICATION_COUTACTID = "NOTIFICATION_COUTACTID";
	
	/**
	 * A bare directory name with no separators; a caller has to join it to a parent directory.
	 */
	public static final String FILE_DIR = "vendor";
	/**
	 * Key string, not a path; its value matches no other constant here.
	 */
	public static final String SHARED_PREFERENCES_KEY = "preferences_key";
	/**
	 * Server paths again, relative and without a leading slash like those above.
	 */
	public static final String APPLY_LIST = "hm/group/examineList";
	public static final String CHECK_DEVICE = "hm/user/check/cwatch";
	public static final String CHECK_USER = "hm/group/check/user";
	public static final String CHECK_APPLICANT = "hm/group/examine";
	
	/**
	 * Key name, not a path, despite sitting among the paths.
	 */
	public static final String DEVICE_ID = "deviceId";
	/**
	 * Relative path read against the same base as the other "hm/" paths.
	 */
	public static final String GET_GROUPS = "hm/user/userGroup";

	/** Watch type assumed when no device type is stored. */
	public static final String CURRENT_DEFALT_WATCH = "w8";
	/** Base of the web (oms) server, ending in "/"; follows the server-URL setting. */
	public static final String RENTAVIA_WEB_HTTP_URL = RENTAVIA_HTTP_URL;
	/** About page; the caller may append the language ("zh-CN" / "zh-EN"). */
	public static final String ABOUT_APP_W8 = RENTAVIA_HTTP_URL + PAGER_URL + "/about.html?f=android&type=w8&lang=";
	/** Help / FAQ page. */
	public static final String HELP_LIST_W8 = RENTAVIA_HTTP_URL + PAGER_URL + "/help.html?platform=android&type=w8";
	/** User agreement page. */
	public static final String USER_AGREEMENT_W8 = RENTAVIA_HTTP_URL + PAGER_URL + "/agreement.html?type=w8";
	/** Account problem help page. */
	public static final String ACCOUNT_PROBLEM_W8 = RENTAVIA_HTTP_URL + PAGER_URL + "/account_problem.html?platform=android&type=w8";
	/** Family introduction page. */
	public static final String HOME_INTRODUCE = RENTAVIA_HTTP_URL + PAGER_URL + "/home_introduce.html?platform=android";
	/** Family chat introduction page. */
	public static final String HOME_CHAT_INTRODUCE = RENTAVIA_HTTP_URL + PAGER_URL + "/home_chat_introduce.html?platform=android";
}
