/*
 * Central holder of app-wide constant strings: *_KEY names, TRACK_* codes and *_TYPE tags, plus a
 * few mutable static flags. Fields declared without final can be reassigned by any code at
 * runtime, and every later reader then sees the new value; the final String fields cannot.
 * Presenter.loadUserInfo reads IS_LOGIN_KEY, USER_TOKEN_KEY, USER_PASSPORT_ID_KEY and MOBILE_KEY
 * from the "sugarBean" preferences. Outside code cannot construct the class; getInstance hands out
 * one lazily created object, although every member shown is static.
 */
package com.common.android.library_common.fragment.utils;

import com.common.android.library_common.util.BaseConstants;

/*
 * 关于信息,常量的统一定义区域
 */
public class AppConstants extends BaseConstants {

	/**
	 * Backing field for getInstance; it stays null until the first call.
	 */
	private static AppConstants instance;

	/**
	 * Non-final, so 10000 is only a starting value; an assignment anywhere changes it for every
	 * later reader.
	 */
	public static long TIMEOUT_MS = 10000;

	/**
	 * This flag and adLoaded start false, the Java default for an unassigned static boolean, until
	 * code elsewhere sets them.
	 */
	public static boolean newUserFlag;

	public static boolean adLoaded;

	/**
	 * The TRACK_* fields and the *_TYPE or *_KEY fields are interleaved in pairs, but no code here
	 * links the two members of a pair; each is read on its own.
	 */
	public static String TRACK_T302 = "t302";
	public static String PHONE_CLEAN_TYPE = "PHONE_CLEAN";

	public static String TRACK_FV302 = "fv302";
	public static String PHONE_BOOST_TYPE = "PHONE_BOOST";

	public static String TRACK_T402 = "t402";
	public static String WE_CHAT_CLEAN_TYPE = "WE_CHAT_CLAN";

	public static String TRACK_FV402 = "fv402";
	public static String DEEP_CLEAN_TYPE = "DEEP_CLEAN";

	public static String TRACK_T502 = "t502";
	public static String PHONE_CLEAN_RESULT_TYPE = "PHONE_CLEAN_RESULT";

	public static String TRACK_FV502 = "fv502";
	public static String PHONE_BOOST_RESULT_TYPE = "PHONE_BOOST_RESULT";

	public static String TRACK_T702 = "t702";
	public static String DEEP_CLEAN_RESULT_TYPE = "DEEP_CLEAN_RESULT";

	public static String TRACK_FV702 = "fv702";
	public static String ENHANCE_SIGNAL_TYPE = "ENHANCE_SIGNAL";

	public static String TRACK_T802 = "t802";
	public static String WIFI_DETECTION_TYPE = "WIFI_DETECTION";

	public static String TRACK_FV802 = "fv802";
	public static String NET_SPEED_TYPE = "NET_SPEED";

	public static String TRACK_T803 = "t803";
	public static String BATTERY_SCAN_TYPE = "BATTERY_SCAN";

	public static String TRACK_FV803 = "fv803";
	public static String TEMPERATURE_SCAN_TYPE = "TEMPERATURE_SCAN";

	public static String TRACK_T804 = "t804";
	public static String AD_FILE_NAME_KEY = "AD_FILE_NAME";

	public static String TRACK_T503 = "t503";
	public static String NEW_DIALOG_HINT_STATUS_KEY = "NEW_DIALOG_HINT_STATUS";

	public static String TRACK_FV503 = "fv503";
	public static String IS_NEW_HINT_DIALOG_KEY = "IS_NEW_HINT_DIALOG";

	public static String TRACK_T703 = "t703";
	/**
	 * Holds the same string as AD_FILE_NAME_KEY, so a lookup under either name reaches the same
	 * entry.
	 */
	public static String AD_FILE_NAME_COPY_KEY = "AD_FILE_NAME";

	public static String TRACK_FV703 = "fv703";
	public static String AD_FILE_CONTENT_KEY = "AD_FILE_CONTENT";

	public static String TRACK_L109 = "l109";
	public static String HOME_SHOW_1_KEY = "current_home_show_1";

	public static String TRACK_L110 = "l110";
	public static String VIDEO_SHOW_1_KEY = "current_video_show_1";

	public static String TRACK_L202 = "l202";
	public static String CLEAN_SHOW_1_KEY = "current_clean_show_1";

	public static String TRACK_O105 = "o105";
	public static String FIRST_LAUNCH_KEY = "SP_FIRST_LAUNCH";

	public static String TRACK_FV101 = "fv101";
	public static String CLEAN_REDPACKAGE_SHOW_1_KEY = "current_clean_redpackage_show_1";

	public static String TRACK_O101 = "o101";
	public static String DOC_KEY = "SP_KEY_DOC";

	public static String TRACK_T201 = "t201";
	public static String CLEAN_FILE_SHOW_1_KEY = "current_clean_file_show_1";

	public static String TRACK_FV201 = "fv201";
	public static String CLEAN_SPEED_SHOW_1_KEY = "current_clean_speed_show_1";

	public static String TRACK_L201 = "l201";
	public static final String VERSION_KEY = "VERSION";

	public static String TRACK_T301 = "t301";
	public static String CLEAN_FILE_LIST_SHOW_1_KEY = "current_clean_file_list_show_1";

	public static String TRACK_FV301 = "fv301";
	public static final String VERSION_CODE_KEY = "versionCode";

	public static String TRACK_L304 = "l304";
	public static String CLEAN_SPEED_LIST_SHOW_1_KEY = "current_clean_speed_list_show_1";

	public static String TRACK_L302 = "l302";
	public static final String LOGIN_ACCOUNT_KEY = "LOGIN_ACCOUNT";

	public static String TRACK_T401 = "t401";
	public static String CLEAN_VIDEO_LIST_SHOW_1_KEY = "current_clean_video_list_show_1";

	public static String TRACK_FV401 = "fv401";
	/**
	 * Key under which Presenter.loadUserInfo reads the token, defaulting to an empty string when
	 * absent.
	 */
	public static final String USER_TOKEN_KEY = "S_USER_TOKEN";

	public static String TRACK_L401 = "l401";
	public static String HOME_STATIC_SHOW_1_KEY = "current_home_static_show_1";

	public static String TRACK_T501 = "t501";
	public static final String USER_PASSPORT_ID_KEY = "S_USER_PASSPORTID";

	public static String TRACK_FV501 = "fv501";
	public static String FROM_NOTIFICATION_KEY ="fromNotification";

	public static String TRACK_L501 = "l501";
	public static final String CREATE_USER_TIME_KEY = "CREATE_USER_TIME";

	public static String TRACK_T701 = "t701";
	public static String NET_SPEED_RESULT_KEY = "NET_SPEED_RESULT";

	public static String TRACK_FV701 = "fv701";
	/**
	 * Key for the phone number that Presenter.loadUserInfo copies into Presenter.mobile.
	 */
	public static final String MOBILE_KEY = "mobile";

	public static String TRACK_L701 = "l701";
	/**
	 * Read by Presenter.loadUserInfo as a boolean that defaults to false when the entry is
	 * missing.
	 */
	public static final String IS_LOGIN_KEY = "isLogin";

	public static String TRACK_T801 = "t801";
	public static final String NICKNAME_KEY = "nickname";

	public static String TRACK_FV801 = "fv801";
	public static final String IM_ID_KEY = "im_id";

	public static String TRACK_L801 = "l801";
	public static final String USER_IMG_KEY = "USER_IMG";

	public static final String USER_IDENTITY_KEY = "USER_IDENTITY";
	public static final String USER_SEX_KEY = "USER_SEX";
	public static final String USER_AGE_KEY = "USER_AGE";
	public static final String USER_SIGN_KEY = "USER_SIGN";
	public static final String APP_CONFIG_KEY = "SP_APP_CONFIG_KEY";
	public static String CLEAN_COMPLETE_TIME_KEY = "CLEAN_COMPLETE_TIME";

	public static final String USER_HOBBY_KEY = "USER_HOBBY";
	public static final String USER_LOCATION_KEY = "USER_LOCATION";

	public static String CLEAN_COMPLETE_COUNT_KEY = "CLEAN_COMPLTE_COUNT";
	/**
	 * Held as the one-character string "1", so comparisons against it must be textual rather than
	 * boolean.
	 */
	public static String DEFAULT_FLAG = "1";
	public static final String PASSWORD_KEY = "pwd";

	public static String CLEAN_SPEED_TIME_KEY = "CLEAN_SPEED_TIME";
	public static final String H5_HYBRID_KEY = "H5_HYBIRD";

	public static String CLEAN_REDPACKAGE_TIME_KEY = "CLEAN_REDPACKAGE_TIME";
	public static String CLEAM_VIDEO_TIME_KEY = "CLEAM_VIDEO_TIME";

	public static String CLEAN_SPEED_TIME_INTERVAL_KEY = "CLEAN_SPEED_TIME_INTERVAL";
	public static String CLEAN_REDPACKAGE_TIME_INTERVAL_KEY = "CLEAN_REDPACKAGE_TIME_INTERVAL";

	public static String CLEAM_VIDEO_TIME_INTERVAL_KEY = "CLEAM_VIDEO_TIME_INTERVAL";
	public static String IS_NEW_USER_LOAD_AD_KEY ="IS_NEW_USER_LOAD_AD";
	public static String SUGGESTION_TAGS_KEY = "suggestionTags";
	// 启动上报的应用结果（JSON 串）
	public static String JSON_INFO_KEY = "JSON_INFO";
	// 微信清理结果页返回时的全屏视频位，与其他结果页相同
	public static String WECHAT_RESULT_BACK_ID = "fv201";

	// 禁用构造方法
	private AppConstants() {
	}

	/**
	 * Creates the object on the first call that finds instance null and returns the stored object
	 * on later calls.
	 */
	public static AppConstants getInstance() {
		if (instance == null) {
			synchronized (AppConstants.class) {
				instance = new AppConstants();
			}
		}
		return instance;
	}

}
