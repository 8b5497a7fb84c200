/*
 * Defines the schema of a local SQLite database as table-name constants and CREATE TABLE strings,
 * and hands them to Android's SQLiteOpenHelper. On a fresh install onCreate runs every CREATE
 * statement. When an older stored version is opened, onUpgrade drops a fixed list of tables and
 * then calls onCreate again. Because every CREATE uses IF NOT EXISTS, that second pass rebuilds
 * only the dropped tables. All other tables keep their rows and columns.
 */
package com.android.KnowingLife.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//SQLiteOpenHelper是一个辅助类，用来管理数据库的创建和版本管理。它提供两个方面的功能
//第一，getReadableDatabase()、getWritableDatabase()可以获得SQLiteDatabase对象，通过该对象可以对数据库进行操作
//第二，提供了onCreate()、onUpgrade()两个回调函数，允许我们再创建和升级数据库时，进行自己的操作
public class SQLiteHelper extends SQLiteOpenHelper
{

	/**
	 * File name of the database in the app's databases directory. Nothing is opened until
	 * getReadableDatabase or getWritableDatabase is first called.
	 */
	public static final String DATABASE_NAME = "contactsmanager.db";
	/**
	 * Stored in the database file on creation. A file stamped 16 and opened with 17 triggers
	 * onUpgrade(db, 16, 17). A fresh install runs only onCreate and is stamped 17.
	 */
	public static final int DATABASE_VERSON = 17;
	/**
	 * Each name must match the table name written inside its CREATE string; for example,
	 * TB_MEMBER_DETAIL is "PbBasePhone", the table TBMEMBERDETAIL creates. The SmsCallBack table
	 * created in onCreate has no constant here.
	 */
	public static final String TB_SITE_TYPE_INFO = "tbSiteTypeInfo";
	public static final String TB_BUSI_SITE_MEMBER = "SubBusiSiteTable";
	public static final String TB_SITE_GET_TIME = "BbDataFetchRec";
	public static final String TB_BUSI_SITE_ATTR = "tbBusiSiteAttr";
	public static final String TB_MEMBER_DETAIL = "PbBasePhone";
	public static final String TB_MEMBER_REL = "PbRelative";
	public static final String TB_BUSI_SITE_MEMBER_ATTR = "tbBusiSiteMemberAttr";
	public static final String TB_REGION_SITE = "RegionSite";
	public static final String TB_NOTICE_READ = "NoticeRead";
	public static final String TB_USER_ORGAN = "tbUserOrgan";
	public static final String TB_JOIN_SITE = "tbJoinSite";
	public static final String TB_SITE_CUSTOME_PARAM = "tbSiteCustomeParam";
	public static final String TB_SITE_MEMB_NAME_ORDER = "tbSiteMembNameOrder";
	public static final String TB_REC_BPID = "tbRecBPID";
	public static final String TB_TOJOB_LIST = "ToJoblist";
	public static final String TB_GROUP_NEXT = "tbGroupNext";
	public static final String TB_SEARCH_NOTICE_HISTORY = "SearchNoticeHistory";

	// 加入企业表
	private String TBJOINSITE = "create table IF NOT EXISTS tbJoinSite("
			+ "_id INTEGER PRIMARY KEY," + "FBID varchar default '',"
			+ "FCreator varchar default '',"
			+ "FLinkEmail varchar default '',"
			+ "FLinkPerson varchar default '',"
			+ "FLinkPhone varchar default '',"
			+ "FLinkQQ varchar default '',"
			+ "FDataRightCode  integer default 0,"
			+ "FDescription varchar default ''," + "FGradeCode varchar default '',"
			+ "FIsGroupSite integer default 0,"
			+ "FIsGroupUser integer default 0,"
			+ "FIsRealAudit integer default 0," + "FName varchar default '',"
			+ "FNewInfoCount integer default 0,"
			+ "FNewItemCount integer default 0," + "FNID varchar default '',"
			+ "FPhotoUrl varchar default '',"
			+ "FSCode varchar default '',"
			+ "FStatusCode integer default 0," + "FTypeCode integer default 0,"
			+ "FJoinNeedField varchar default '',"
			+ "FVerifyCode integer,"
			+ "FRecommCode integer," // 推厂户标识
			+ "FIsRgnPlatform integer,"
			+ "FIsOpenMobiNotice integer,"
			+ "FIsOpenMobiTalk integer,"
			+ "FIsOpenMobiInfo integer,"
			+ "FIsOpenMobiNews integer,"
			+ "FNoticeClickCount integer,"
			+ "FIsInlaySite integer default 0,"
			+ "FRecommType integer default 1," // 推厂户状态
			+ "FDefault1 integer default 0," + "FDefault2 varchar default '');";

	// 同一企业单位字段表
	private String TBSITECUSTOMEPARAM = "create table IF NOT EXISTS tbSiteCustomeParam("
			+ "_id INTEGER PRIMARY KEY,"
			+ "FSCode varchar,"
			+ "FType1ByName varchar," + "FType2ByName varchar,"
			+ "FDeptByName varchar," + "FMembByName varchar);";
	// 企业排序表
	private String TBSITEMEMBNAMEORDER = "create table IF NOT EXISTS tbSiteMembNameOrder("
			+ "_id INTEGER PRIMARY KEY,"
			+ "FSCode varchar,"
			+ "FByIndex integer," + "FByName varchar," + "FFieldName varchar,"
			+ "FIsShowList integer);";
	// 推荐人
	private String TBRECBPID = "create table IF NOT EXISTS tbRecBPID("
			+ "_id INTEGER PRIMARY KEY,"
			+ "FSCode varchar,"
			+ "FBPID varchar);";
	// 到岗表
	private String TABLETOJOBLIST = "create table IF NOT EXISTS ToJoblist("
			+ "_id INTEGER PRIMARY KEY," + "FName varchar," + "FScore integer,"
			+ "FStatusCode integer);";
	/**
	 * tbGroupNext is not in onUpgrade's drop list, so its rows and its original column set survive
	 * version bumps.
	 */
	private String TBGROUPNEXT = "create table IF NOT EXISTS tbGroupNext("
			+ "_id INTEGER PRIMARY KEY," + "FPreCode varchar,"
			+ "FNextCode varchar);";

	
	/**
	 * RegionSite is likewise never dropped. A column added to this string reaches new installs
	 * only, because IF NOT EXISTS skips the statement when the table already exists.
	 */
	private String TABLEREGIONSITE = "create table IF NOT EXISTS RegionSite("
			+ "_id INTEGER PRIMARY KEY," + "FRName varchar," + "FSCode varchar ,"
			+ "FSName varchar," + "FFistChar varchar," + "FUpName varchar);";

	// 创建一个表
	public static final String TBSITETYPEINFO = "create table IF NOT EXISTS "
			+ "tbSiteTypeInfo(" + "_id INTEGER PRIMARY KEY," + "FSCode  varchar,"
			+ "FIsLeaf integer," + "FName  varchar," + "FRigntCode integer,"
			+ "FTID  varchar," + "FUpdateCount integer," + "FOrderNo integer,"
			+ "FUpTID  varchar," + "default1 varchar," + "default2 integer);";
	// 建BbDataFetchRec表；
	public static final String TBSITEGETTIME = "create table IF NOT EXISTS BbDataFetchRec("
			+ "_id INTEGER PRIMARY KEY,"
			+ "FSCode varchar,"
			+ "FTID varchar,"
			+ "FFetchTime varchar,"
			+ "FUser varchar," + "FDefault1 integer default 0," + "FDefault2 varchar default '');";
	// 建SmsCallBack表；
	private static final String SITEGVENT = "create table IF NOT EXISTS SmsCallBack("
			+ "_id INTEGER PRIMARY KEY,"
			+ "FPhoneNumber varchar,"
			+ "FNewTime Long)";

	/**
	 * Under SQLite's type-affinity rules, varchar columns get TEXT affinity and INTEGER columns
	 * get INTEGER affinity. The ID-like columns FAID and FBID are stored as text, not numbers.
	 */
	public static final String TBBUSISITEATTR = "create table IF NOT EXISTS tbBusiSiteAttr("
			+ "_id INTEGER PRIMARY KEY,"
			+ "FAID varchar,"
			+ "FBID varchar,"
			+ "FName varchar,"
			+ "FTypeCode INTEGER,"
			+ "FOrderNo INTEGER,"
			+ "default1 varchar,"
			+ "default2 integer);";
	/**
	 * SubBusiSiteTable is dropped in onUpgrade, so after an upgrade it is recreated empty. Columns
	 * with no default, such as FName, read as NULL when an insert omits them.
	 */
	public static final String TBBUSISITEMEMBER = "create table IF NOT EXISTS SubBusiSiteTable("
			+ "_id INTEGER PRIMARY KEY,"
			+ "FAddress varchar,"
			+ "FAuditState integer,"
			+ "FBackUrl varchar,"
			+ "FEmail varchar,"
			+ "FFax varchar,"
			+ "FIsAudit integer,"
			+ "FLinkMan varchar,"
			+ "FMainBusiNames varchar,"
			+ "FMainProdNames varchar,"
			+ "FMID varchar,"
			+ "FMPhone varchar,"
			+ "FName varchar,"
			+ "FNID varchar,"
			+ "FOrderNo integer,"
			+ "FPhone varchar,"
			+ "FPhotoUrl varchar,"
			+ "FPosX varchar,"
			+ "FPosY varchar,"
			+ "FQQ varchar,"
			+ "FRemark varchar,"
			+ "FSaleRoadNames varchar,"
			+ "FScaleName varchar,"
			+ "FTID varchar,"
			+ "FURL varchar,"
			+ "FIsShowMemo integer default 0,"
			+ "FIsRemark integer default 0," + "default1 varchar,"
			+ "default2 integer);";
	/**
	 * FAID, FMAID and FMID carry no REFERENCES clause, so SQLite does not check that they match
	 * rows in other tables.
	 */
	public static final String TBBUSISITEMEMBERATTR = "create table IF NOT EXISTS tbBusiSiteMemberAttr("
			+ "_id INTEGER PRIMARY KEY,"
			+ "FAID varchar,"
			+ "FMAID varchar,"
			+ "FMID varchar," + "default1 varchar," + "default2 integer);";
	// 创建PbBasePhone表(渐进查询表)：
	public static final String TBMEMBERDETAIL = "CREATE TABLE IF NOT EXISTS PbBasePhone("
			+ "_id INTEGER PRIMARY KEY,"
			+ "FAddress varchar,"
			+ "FBackUrl varchar,"
			+ "FAverage integer default 0,"
			+ "FBindUID integer default 0,"
			+ "FBlookType varchar,"
			+ "FBPID varchar,"
			+ "FCarNumber varchar, "
			+ "FSCode varchar, "
			+ "FCID varchar, "
			+ "FCName varchar default '',"
			+ "FEmail varchar,"
			+ "FFavorite varchar,"
			+ "FHPhone varchar,"
			+ "FIsOpenRemark integer default 0,"
			+ "FIsSpecialNo integer,"
			+ "FJob varchar,"
			+ "FMemo varchar,"
			+ "FMPhone varchar,"
			+ "FMPhoneIsSpecial integer,"
			+ "FMSN varchar,"
			+ "FName varchar,"
			+ "FNID varchar default '',"
			+ "FOPhone varchar,"
			+ "FOrderNo integer,"
			+ "FPhone varchar,"
			+ "FPhotoUrl varchar default '',"
			+ "FPosX varchar,"
			+ "FPosY varchar,"
			+ "FQQ varchar,"
			+ "FScore integer default 0,"
			+ "FSex varchar,"
			+ "FTPhone varchar,"
			+ "FUPhone varchar,"
			+ "FXPhone varchar,"
			+ "FXTPhone varchar,"
			+ "FXUPhone varchar,"
			+ "FIsShowMemo integer default 0,"
			+ "FIsRemark integer default 0," + "FMemo1 varchar,"
			+ "default2 integer);";
	// 创建PbRelative表：
	public static final String TBMEMBERTEL = "CREATE TABLE IF NOT EXISTS PbRelative("
			+ "_id INTEGER PRIMARY KEY,"
			+ "FPRID varchar,"
			+ "FBPID varchar,"
			+ "FRBPID varchar,"
			+ "FIsPrivate varchar,"
			+ "FOrderNo integer,"
			+ "FIsAdd varchar default '1'," + "FMemo varchar," + "default2 integer);";
	// 通知读取表
	public static final String TBNOTICEREAD = "CREATE TABLE IF NOT EXISTS NoticeRead("
			+ "_id INTEGER PRIMARY KEY," + "NoticeID varchar);";
	// 历史搜索记录
	public static final String TBSEARCHNOTICEHISTORY = "create table IF NOT EXISTS SearchNoticeHistory("
			+ "_id INTEGER PRIMARY KEY," + "FWord varchar," + "FTime long)";

	// 关联组织表
	public static final String TBUSERORGAN = "create table IF NOT EXISTS tbUserOrgan("
			+ "_id INTEGER PRIMARY KEY,"
			+ "FIsDefault integer,"
			+ "FName varchar,"
			+ "FOPhone varchar,"
			+ "FUOID varchar," + "default1 varchar," + "default2 integer);";

	/**
	 * Constructing the helper does not touch the file; the version check happens on first database
	 * access.
	 */
	public SQLiteHelper(Context context)
	{
		// A null cursor factory makes queries return SQLite's default cursor type.
		super(context, DATABASE_NAME, null, DATABASE_VERSON);
	}

	/**
	 * Called once, when the database file has no version yet. SQLiteOpenHelper runs it inside a
	 * transaction, so an exception from any execSQL rolls back all the tables created so far.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{

		// SmsCallBack declares FNewTime as "Long". That name contains none of SQLite's affinity
		// keywords, so the column gets NUMERIC affinity.
		db.execSQL(SITEGVENT);
		db.execSQL(TBJOINSITE);
		db.execSQL(TBSITEGETTIME);
		db.execSQL(TBSITECUSTOMEPARAM);
		db.execSQL(TBSITEMEMBNAMEORDER);
		db.execSQL(TBRECBPID);
		db.execSQL(TABLETOJOBLIST);
		db.execSQL(TBGROUPNEXT);
		// PbBasePhone supplies several empty-string defaults (FCName, FNID, FPhotoUrl) and several
		// zero defaults (FScore, FAverage, FBindUID). An insert without these columns stores '' or
		// 0 rather than NULL.
		db.execSQL(TBMEMBERDETAIL);
		db.execSQL(TBMEMBERTEL);
		db.execSQL(TBSITETYPEINFO);
		db.execSQL(TBBUSISITEATTR);
		db.execSQL(TBBUSISITEMEMBER);
		db.execSQL(TBBUSISITEMEMBERATTR);
		db.execSQL(TBUSERORGAN);
		db.execSQL(TABLEREGIONSITE);
		db.execSQL(TBNOTICEREAD);
		// The statements have no dependencies on each other, so their order does not matter. Each
		// must succeed, or the whole creation is rolled back.
		db.execSQL(TBSEARCHNOTICEHISTORY);

	}

	/**
	 * oldVersion and newVersion are not read, so every upgrade path, such as 15 to 17 or 16 to 17,
	 * runs the same drop-and-recreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Dropping PbBasePhone and PbRelative discards all member and relation rows. They return
		// empty when onCreate runs below.
		db.execSQL("DROP TABLE IF EXISTS PbBasePhone");
		// Tables such as PbCompany, PbAllGroups, PbSite, PbImages, RecSiteTable, SuperShared and
		// PushNotification are dropped but never created by onCreate, so they are absent after any
		// upgrade. IF EXISTS keeps the drop from failing when a table is already gone.
		db.execSQL("DROP TABLE IF EXISTS PbCompany");
		db.execSQL("DROP TABLE IF EXISTS PbRelative");
		db.execSQL("DROP TABLE IF EXISTS PbAllGroups");
		db.execSQL("DROP TABLE IF EXISTS PbSite");
		db.execSQL("DROP TABLE IF EXISTS PbImages");
		db.execSQL("DROP TABLE IF EXISTS BusiCityOrCountryTable");
		db.execSQL("DROP TABLE IF EXISTS BusiThreeSortTable");
		// Dropping BbDataFetchRec clears every recorded fetch time, so the table is empty after
		// any upgrade.
		db.execSQL("DROP TABLE IF EXISTS BbDataFetchRec");
		db.execSQL("DROP TABLE IF EXISTS SubBusiSiteTable");
		db.execSQL("DROP TABLE IF EXISTS RecSiteTable");
		db.execSQL("DROP TABLE IF EXISTS SuperShared");
		db.execSQL("DROP TABLE IF EXISTS SmsCallBack");
		db.execSQL("DROP TABLE IF EXISTS PushNotification");
		db.execSQL("DROP TABLE IF EXISTS NoticeRead");
		db.execSQL("DROP TABLE IF EXISTS SearchNoticeHistory");
		// This call must follow the drops. It rebuilds the sixteen... rather, it rebuilds the
		// dropped tables that onCreate defines. Tables onCreate defines but never drops, such as
		// tbJoinSite, tbSiteTypeInfo and tbUserOrgan, are skipped by IF NOT EXISTS and keep their
		// existing data.
		onCreate(db);
	}

}
