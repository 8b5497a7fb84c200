/*
 * Collects application-wide constants in one class with no methods: String names that its own
 * comments call cache, local-storage or screen-parameter keys, int codes for site types, notice
 * types, font sizes and statuses, database file names, a cache path and regex delimiters. The
 * compiler copies static final values into the code that reads them. Fields declared without final
 * are read at run time, and any code can reassign them for every reader in the process. Int codes
 * are distinct only within their own group.
 */
package com.android.KnowingLife.util;

public class Constant
{
	/**
	 * 应用名称
	 */ 
	public static final String S_NOTICE_APP_NAME = "文化浙江";
	/**
	 * 应用标示号
	 */
	public static final String S_NOTICE_APP_CODE = "100100";
	/**
	 * 应用所属网站号
	 */
	public static final String S_INNER_SITE = "'10000'";
	/**
	 * 是否显示版本更新提醒界面
	 */
	public static final boolean B_IS_HAVE_APP_NOTICE = false;

	/**
	 * 应用缓存文件夹
	 */
	public static final String S_CACHE_FILE = "/sdcard/Android/data/com.android.KnowingLife/";

	// 各种缓存参数定义
	/** 记录最近登录时间 */
	public static final String LAST_LOGIN_TIME = "LastLoginTime";
	/** 用户名称 */
	public static final String USER_NAME = "UserNameV2";
	/** 用户密码 */
	public static final String USER_PASSWORD = "UserPasswordV2";
	/** 用户状态 */
	public static final String USER_STATUS = "StatusCode";
	/** 用户等级信息 */
	public static final String USER_GRADE_INFO = "UserGradeInfo";
	/** 用户绑定 的站点信息 */
	public static final String USER_BIND_INFO = "UserBindInfo";
	/** 是否数据初始化 */
	public static final String S_IS_INIT_DATA = "isInitDataV95";
	/** 数据库名称—主dataBase */
	public static final String S_DB_MAIN = "contactsmanagerInlay.db";
	/** 数据库名称-地区 */
	public static final String S_DB_AREA = "area.db";
	/** 数据库名称—通讯录 */
	public static final String S_DB_TEL = "tel.db";
	/** 收集方法PostUserCollection */
	public static final String S_COLLECTION_METHOD = "PostUserCollectionV95";
	/** 收集格式中需替换的参数 */
	public static final String[] ARR_COLLECTION_PARAMS = { "uid", "pass",
			"typeCode", "id", "opCode" };
	/** 记录版本号 */
	public static final String CURRENT_VERSION = "currentVersion";
	/** 新版本号 */
	public static final String NEW_VERSION = "NewVersionV2";
	/** 是否显示版本更新提醒 */
	public static final String IS_SHOW_VERSION_UPDATE = "IsShowVersionUpdate95";
	/** 记录时间 */
	public static final String RECORD_TIME = "RecordTimeV2";
	/** 是否第一次安装 */
	public static final String IS_FRIST_INSTALL = "IsFristInstall";
	/** 是否更新地区库 */
	public static final String IS_UPDATE_AREA = "IsUpdateAreaV2";
	/** 是否更新数据库 */
	public static final String IS_UPDATE_DATABASE = "IsUpdateDatabaseV3";
	/** 欢迎界面是否不再提醒 */
	public static final String DO_NOT_SHOW = "doNotShow";
	/** 是否显示应用的最新通知 */
	public static final String NO_SHOW_ANYMORE = "noShowAnyMore";
	/** 欢迎界面是否开启定位模块 */
	public static final String CHOOSE_CITY = "ChooseCity";
	/** 记录当前城市 的ID */
	public static final String CITY_ID = "CityID";
	
	/** 本地存储当前城市等级信息的key值 城市等级名称*/
	public static final String IG_CURRENT_GRADES_NAME = "igCurrentGradesName";
	/** 本地存储当前城市等级信息的key值 城市等级积分*/
	public static final String IG_CURRENT_GOLDEN = "igCurrentGolden";
	/** 本地存储当前城市等级信息的key值 离下一等级积分*/
	public static final String IG_NEXT_GRADES = "igNextGrades";
	/** 本地存储当前城市等级信息的key值 下一等级名称*/
	public static final String IG_NEXT_GRADES_NAME = "igNextGradesName";
	/** 本地存储当前城市等级信息的key值 igTotalIg*/
	public static final String IG_TOTAL_IG = "igTotalIg";
	/** 本地存储当前城市等级信息的key值 igIcCount*/
	public static final String IG_IC_COUNT = "igIcCount";
	/** 本地存储当前城市等级信息的key值 igSunCount 太阳数*/
	public static final String IG_SUN_COUNT = "igSunCount";
	/** 本地存储当前城市等级信息的key值 igMoonCount 月亮数*/
	public static final String IG_MOON_COUNT = "igMoonCount";
	/** 本地存储当前城市等级信息的key值 igStarCount 星数*/
	public static final String IG_STAR_COUNT = "igStarCount";
	
	/** 是否登录成功 */
	public static final String IS_LOAD_MESSAGE = "IsLoadMessageV2";
	/** 是否在访问服务器时显示图片 */
	public static final String IS_AUTO_LOAD_IMAGE = "autoLoadImg";
	/** 图片的存储日期 */
	public static final String IMAGE_DATE = "ImageDateV2";
	/** 拨号时震动 */
	public static final String IS_OPEN_DIAL_VIBRATE = "DialVibrateV2";
	/** 拨号时播放声音 */
	public static final String IS_OPEN_DIAL_TONE = "DialToneV2";
	/** 来电显示 */
	public static final String IS_OPEN_INCOMING_SHOW = "IsOpenIncomingShowV2";
	/** 去电显示 */
	public static final String IS_OPEN_OUTGOINF_SHOW = "IsOpenOutgoingShowV2";
	/** 是否优先显示本地电话号码结果 */
	public static final String IS_OPEN_LOCAL_PRIORITY = "IsLocalPriorityV2";
	/** 是否开启短信名片 */
	public static final String IS_OPEN_SMS_SHOW = "IsOpenSmsShowV3";
	/** 是否开启短信回访 */
	public static final String IS_OPEN_SMS_BACK = "IsOpenSmsBack";
	/** 短信回访模板 */
	public static final String SMS_CALL_BACK_CONTENT = "SmsCallBackContent";
	/** 短信回访天数 */
	public static final String SMS_CALL_BACK_DAYS = "SmsCallBackDays";
	/** 是否存在上次未加载的站点数据 */
	public static final String IS_LOAD_SITE = "IsLoadSiteV3";
	/** 上次加载的站点的加入号码 */
	public static final String JOIN_NUMBER = "JoinNumberV2";
	/** 上次加载的站点的站点名称 */
	public static final String JOIN_SITE_NAME = "JoinSiteNameV2";
	/** 上次加载的站点的企业名称 */
	public static final String JOIN_COMPANY_NAME = "JoinCompanyNameV2";
	/** 加入站点界面传递参数 */
	public static final String MJOIN_SITE_AUDIT_MODE = "auditmode";
	/**
	 * Like auditmode above, these lower-case names carry values to the join-site screen, so the
	 * sender and the receiver must use the same constant, or the lookup finds nothing.
	 */
	public static final String MJOIN_SITE_CODE = "sitecode";
	public static final String MJOIN_SITE_COME_ACTIVITY = "comefrom";
	public static final String MJOIN_SITE_FLAG = "flag";
	public static final String MJOIN_SITE_NAME = "sitename";
	public static final String MJOIN_SITE_SHOW_FLAG = "showflag";
	/** 重力加速器的敏感度 */
	public static final String SUM_WEIGHT = "sumWeightV2";
	/** 用户绑定帐号名，姓名、企业名称 */
	public static final String USER_TRUE_NAME = "userTrueName";
	/**
	 * Falls under the preceding comment on the bound account name, real name and company name.
	 */
	public static final String USER_TRUE_COMPANY = "userTrueCompany";
	/**
	 * Mobile-number key, declared next to the real-name keys but not named in their comment.
	 */
	public static final String USER_MOBILE_NUM = "userMobileNum";
	/** 用户昵称 */
	public static final String USER_NICKNAME = "uesrNickName";
	/** 用户图像存储位置 */
	public static final String USER_ICON = "userIcon";
	/**
	 * Companion to USER_ICON; the two differ only by the Link suffix, so pick the one that matches
	 * the value being read or written.
	 */
	public static final String USER_ICON_LINK = "userIconLink";
	/** 是否更新主数据库 */
	public static final String IS_UPDATE_MAIN_DB = "IsUpdateMainDatabase";
	/** 当前省、市、县 */
	public static final String S_CURRENT_PROVINCE = "current_province";
	/**
	 * With S_CURRENT_PROVINCE and S_CURRENT_COUNTY this forms the province, city and county
	 * triple; unlike most keys here, all three use snake_case text.
	 */
	public static final String S_CURRENT_CITY = "current_city";
	public static final String S_CURRENT_COUNTY = "current_county";
	/** 当前详细地址 */
	public static final String S_DETAIL_ADDRESS = "detailAddress";
	/** 代表分别转发到好友的数量，这里得到的都是短信好友 */
	public static final String S_OUT_NAME = "out_name";
	/**
	 * The S_OUT_ names share the out_ prefix and, per the comment above, relate to items forwarded
	 * to SMS friends.
	 */
	public static final String S_OUT_JOB = "out_job";
	public static final String S_OUT_COMPANY = "out_company";
	public static final String S_OUT_PHOTO = "out_photo";
	public static final String S_OUT_NUMBER = "out_number";
	/** 用户账号信息 */
	public static final String USER_EMAIL_ACCOUNT = "userEmailAccount";
	/**
	 * Second account-information key under the same heading as USER_EMAIL_ACCOUNT.
	 */
	public static final String USER_QQ = "userQQ";
	/** 是否完善过个人资料 */
	public static final String B_IS_INIT_SITE = "isInitSite";
	/** 用户ID */
	public static final String USER_ID = "userId";
	/** 资费流量 */
	public static final String S_TRAFFIC_TOTAL = "traffic_total";
	/** 站点类型 */
	public static final int Personal_Site = 2; // 个人站点
	/**
	 * Site type codes run from 0 to 5, each used once but declared out of numeric order.
	 * Generic_Site is 0, so an int field that was never assigned, which Java sets to 0, reads as a
	 * generic site.
	 */
	public static final int Enterprise_Site = 1; // 企业站点
	public static final int Industry_Site = 3; // 行业站点
	public static final int Live_Site = 4; // 户籍站点
	public static final int Super_Site = 5; // 超级站点
	public static final int Generic_Site = 0; // 普通站点

	/** 一级通知类型 */
	public static final int I_NOTICE_TYPE_INTRO = 0; // 简介
	/**
	 * Notice codes 0 to 8 are each used once. Values 1 to 7 equal the list codes I_NOTICE to
	 * I_SURVEY below: I_NOTICE_TYPE_NEWS and I_NEWS are both 3, for example. Intro (0) and sale
	 * (8) have no list counterpart.
	 */
	public static final int I_NOTICE_TYPE_ACTIVE = 5; // 活动
	public static final int I_NOTICE_TYPE_NEWS = 3; // 新闻
	public static final int I_NOTICE_TYPE_NOTICE = 1; // 通知
	public static final int I_NOTICE_TYPE_PUBLISH = 2; // 公示
	public static final int I_NOTICE_TYPE_SALE = 8; // 优惠
	public static final int I_NOTICE_TYPE_SURVEY = 7; // 问卷
	public static final int I_NOTICE_TYPE_TOPIC = 4; // 话题
	public static final int I_NOTICE_TYPE_VOTE = 6; // 投票

	
	/** 字体大小 */
	public static final String S_FONT_SIZE = "FontSize";
	/**
	 * Font sizes rise with their codes (0 small, 1 middle, 2 big), so numeric comparisons between
	 * these codes follow the size order.
	 */
	public static final int I_FONT_SMALL = 0; // 按字体大小分	
	public static final int I_FONT_MIDDLE = 1;	// 按字体大小分
	public static final int I_FONT_BIG = 2; // 按字体大小分
	
	/**
	 * Shares the value 1 with codes in other groups such as I_NOTICE and I_FONT_MIDDLE, so an int
	 * alone does not say which group it belongs to.
	 */
	public static final int I_ACTIVITY_GO_APPLY = 1; // 按资源状态分
	
	/** 通知参数 */
	// 通知主体名称
	public static final String S_NOTICE_R_NAME = "NoticeRName";
	// 通知主体编码
	public static final String S_NOTICE_R_S_CODE = "NoticeRSCode";
	// 通知构架
	public static final String S_NOTICE_R_AREA_ONE = "NoticeRAreaOne";
	/**
	 * Second of the two area keys under the notice-structure heading, paired with
	 * S_NOTICE_R_AREA_ONE.
	 */
	public static final String S_NOTICE_R_AREA_TWO = "NoticeRAreaTwo";
	// 界面通知信息上次获取时间
	public static final String S_NOTICE_LAST_GET_TIME = "NoticeLastGetTime";
	/** 通知资源参数 */
	// 通知资源编码
	public static final String S_NOTICE_R_S_NAME = "NoticeRSName";
	// 上级通知资源编码
	public static final String S_NOTICE_R_S_UP_NAME = "NoticeRSUpName";
	// 上次获取时间
	public static final String S_NOTICE_R_S_LAST_GET_TIME = "NoticeRSLastGetTime";
	/** 通知分类code */
	public static final String S_NOTICE = "notice";

	/** 最近通知 */
	// 1、保存本地通知类型参数名称
	public static final String NOTICE_TYPE = "noticeType";
	// 2、保存本地通知站点参数名称
	public static final String NOTICE_SITE = "noticeSite";
	// 3、保存本地通知站点参数名称（站点名称）
	public static final String NOTICE_SITE_NAME = "noticeSiteName";

	/** 消息订阅 */
	// 推送主题
	public static final String S_PUSH_SUBJECT = "pushSubject";
	// 拼接的推送类型
	public static String S_SITE_LIST_REFRESH_PROMPT = "siteListRefreshPrompt";
	/**
	 * Not final, like its neighbours: the value is read at run time, and any assignment elsewhere
	 * changes the key for all code that uses it afterwards.
	 */
	public static String S_APP_UID = "appUid";
	public static String S_APP_NEW_NOTICE_COUNT = "appNewNoticeCount";
	public static String S_REGION_NEW_NOTICE_COUNT = "regionNewNoticeCount";

	/** 验证 */
	public static final String B_IS_EMAIL_Test = "FIsEmailTest";
	/**
	 * Despite the B_ prefix this is a String key, paired with B_IS_EMAIL_Test.
	 */
	public static final String B_IS_PHONE_Test = "FIsPhoneTest";
	// 请求执行邮箱检验
	public static final int I_REGISTER_REQUEST_MAIL = 0;
	// 执行邮箱检验
	public static final int I_REGISTER_VERTIFY_MAIL = 1;
	// 调用sendMail 发送邮件
	public static final int I_REGISTER_SEND_VERTIFY_MAIL = 2;
	// 修改邮箱
	public static final int I_REGISTER_CHANGE_MAIL = 3;

	/** 站点状态参数 */
	// 可用
	public static final int I_SITE_STATUS_USABLE = 0;
	// 不可用
	public static final int I_SITE_STATUS_DISUSABLE = 1;
	// 删除
	public static final int I_SITE_STATUS_DELETE = 2;
	// 注销
	public static final int I_SITE_STATUS_REC = 3;
	

	/** 创建快捷方式 */
	public static final String CREATE＿SHORTCUT = "create_shortcut";
	
	/** 动态列表类型 */
	public static final int I_NOTICE = 1; // 通知
	/**
	 * Continues the list codes after I_NOTICE = 1; each equals the matching I_NOTICE_TYPE_ code
	 * above, so a value carries over between the two groups unchanged.
	 */
	public static final int I_PUBLISH = 2; // 公示
	public static final int I_NEWS = 3; // 新闻
	public static final int I_TOPIC = 4; // 话题
	public static final int I_ACTIVITY = 5; // 活动
	public static final int I_VOTE = 6; // 投票
	public static final int I_SURVEY = 7; // 问卷
	
	/** 侧边功能表的top和left */
	public static final String I_POSI_X = "posiX";
	/**
	 * Despite the I_ prefix, both position names hold String keys, not ints.
	 */
	public static final String I_POSI_Y = "posiY";
	
	public static final String FINGER_PASSWORD_SET="finger_password_set";
	
	/**
	 * The only float constant here, despite the S_ prefix; 1001 is exact in float, so an == test
	 * against a float that was assigned 1001f holds.
	 */
	public static final float S_PASSWORD_ERROR_FLAG = 1001f;
	
	/*	存储引导页 参数*/
	public static final String GUIDE_1 = "guide_1";
	/**
	 * Guide keys follow the guide_N pattern from 1 to 6, one name per index.
	 */
	public static final String GUIDE_2 = "guide_2";
	public static final String GUIDE_3 = "guide_3";
	public static final String GUIDE_4 = "guide_4";
	public static final String GUIDE_5 = "guide_5";
	public static final String GUIDE_6 = "guide_6";
	
	/*	欢迎界面背景图指*/
	public static final String WELCOME_BG_NAME = "welcome_bg_name";
	/**
	 * Pairs with WELCOME_BG_NAME under the welcome background heading.
	 */
	public static final String WELCOME_BG_URL = "welcome_bg_url";
	
	public static final String CONFIG_PREFERENCE_NAME = "StoreVersion";
	public static final String S_VERSION_RELEASE = "version_release";

	public static final String DOUBLE_SIM_SELECTOR = "double_sim_selector";
	
	/*	记录数据接口调用日期	*/
	public static final String SITE_DOWNLOAD_TIME="site_download_time";
	/**
	 * Listed with SITE_DOWNLOAD_TIME under the heading for recorded interface call dates.
	 */
	public static final String MSG_GET_COUNT_UPDATETIME="msg_get_count_updatetime";
	/**
	 * Not final, unlike the two keys above it.
	 */
	public static String S_NOTICE_DETAIL_FROM="notice_detail_from";
	
	/*	APP表名和字段名 定义的分隔符*/
	public static String APP_TABLE_SPLIT_FLAG="\\u007B\\*\\}";
	/**
	 * Each doubled backslash puts a real backslash into the string and stops the compiler from
	 * reading the u007B sequence as a source Unicode escape, so the regex engine resolves it
	 * instead. Use these with regex methods such as String.split; literal methods such as contains
	 * or indexOf would look for the backslashes themselves. Only the middle element differs, which
	 * keeps the table, record, field and subset delimiters apart. None of them is final.
	 */
	public static String APP_RECORD_SPLIT_FLAG="\\u007B\\#\\}";
	public static String APP_FIELD_SPLIT_FLAG="\\u007B\\u0024\\}";
	public static String APP_SUBSET_SPLIT_FLAG="\\u007B\\&\\}";
	
	/*	APP密码解锁时间*/
	public static final String NINE_GRID_INSERT_TIME="nine_grid_insert_time";
	
	public static final String S_MODEL = "model";
	
	/**
	 * Non-final welcome keys, separate from the welcome_bg_ keys above.
	 */
	public static String S_WELCOME_IMAGE="welcomeImage";
	public static String S_WELCOME_NID="welcomeNid";
	
	/*	图片拖动，自适应左右边讯问题*/
	
	public static String S_FV_X="float_view_x";
	/**
	 * Paired with S_FV_X; the heading above ties them to dragging a floating image and fitting it
	 * to the left and right edges.
	 */
	public static String S_FV_Y="float_view_y";
	
	/*	是否开启本地通知*/
	public static String IS_OPEN_LOCAL_NOTICE="is_open_local_notice";
	
	/*	是否初始化过地区通知的一二级地区*/
	public static String IS_INIT_NOTICE_FIRST="is_init_notice_first";
	
	/*	地区通知的当前一级地区位置*/
	public static String S_NOTICE_LEFT_LOCATION="notice_left_location";
	/*	地区通知的当前一级地区名称*/
	public static String S_NOTICE_LEFT_LOCATION_NAME="notice_left_location_name";

	public static final String SMS_NAME_LIST="nameList";
	public static final String SMS_NUMBER_LIST="numberList";
	
}
