/*
 * Shows one contact card of a site, read from the local database by the "sitecode" and "BPID"
 * extras, and offers call, SMS, correction, comment and relative-removal actions on it. initData
 * fills parallel lists of field values, field names and display names, plus separate correction
 * lists; initView then turns each entry into a panel. While it does so, it gathers the phone
 * numbers into sbNums, with their labels in numNames, for the call and SMS pickers. The relatives
 * list is built once inside the info panel and refilled by getData on every resume and at the end
 * of each server task. Server tasks report through the shared mInterface listener, which shows a
 * progress dialog, reloads the list and deletes the local relation row on success.
 */
package com.android.KnowingLife;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.PostMemberRelationTask;
import com.android.KnowingLife.Task.PostPhoneCorrectTask;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.db.RegionDbAdater;
import com.android.KnowingLife.entity.AreaCode;
import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.interfaces.DialogListener;
import com.android.KnowingLife.interfaces.EditDialogListener;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.ShowImageView;
import com.android.KnowingLife.widget.EditDialog;
import com.android.KnowingLife.widget.NormalTextDialog;
import com.android.KnowingLife_CYKX.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberDetailActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Index into each arrlist entry {FByIndex, FByName, FFieldName}: 1 selects the display name
	 * and the next field, set to 2, selects the column name.
	 */
	private int my_value_one = 1;
	private int my_value_two = 2;
	LinearLayout ln_parent;
	String BPID;
	/**
	 * Each entry holds the sort index, display name and column name of one member field, in
	 * FByIndex ascending order.
	 */
	List<String[]> arrlist = new ArrayList<String[]>();// 保存联系人字段
	/**
	 * arrVlist, arrNElist and arrNlist are parallel: position i holds the value, column name and
	 * display name of the same shown field, so they must always be appended together.
	 */
	List<String> arrVlist = new ArrayList<String>();// 保存联系人值
	List<String> arrNlist = new ArrayList<String>();// 保存联系人字段显示名
	List<String> arrNElist = new ArrayList<String>();// 保存联系人字段名
	String linkMan = "";
	String dataAccess;// 通讯录数据的保密级别
	/**
	 * Set to false in initData when the site's data-right code is below the member's
	 * FMPhoneIsSpecial level; it then blocks call and SMS and enables masking of starred numbers.
	 */
	boolean isShowNumber = true;
	/**
	 * True only when a tbJoinSite row has both FIsGroupSite and FIsGroupUser equal to 1; such
	 * users never get numbers masked.
	 */
	boolean isGruop = false;
	String sitecode;
	String FBackUrl;
	// relative start
	LinearLayout lyRelative;
	ListView listView;
	ArrayList<HashMap<String, Object>> listItem;
	MyMainAdapter mSimpleAdapter;
	/**
	 * Primary keys (FPRID) of the PbRelative rows being removed by the current delete request;
	 * onSuccess deletes the first one locally.
	 */
	List<String> delList = new ArrayList<String>();
	// relativeEnd
	private ProgressDialog mpDialog_Spinner;// 提示窗口
	String siteName;
	String departSName = "";
	EditDialog dialog = null;// 更正输入框
	String sName = "";
	/**
	 * Accumulates every displayed phone number, each followed by the three-character marker "{*}",
	 * in the same order that numNames gets its labels.
	 */
	StringBuffer sbNums;
	/**
	 * Label of each number appended to sbNums, so position n in the call or SMS picker shows the
	 * label numNames.get(n).
	 */
	List<String> numNames=new ArrayList<String>();
	/**
	 * The three correction lists are parallel; position n is what the correction picker shows at
	 * row n and what PostPhoneCorrectTask receives for it.
	 */
	List<String> arrCorrectValue = new ArrayList<String>();// 更正的值的List
	List<String> arrCorrectName = new ArrayList<String>();// 更正的字段的List
	List<String> arrCorrectCName = new ArrayList<String>();// 更正的字段名字的List
	int screenWidth;
	int screenHeigh;
	private PopupWindow mpop;
	PopupWindow largepop;
	/**
	 * Map coordinates parsed from FPosX and FPosY and placed into the map link opened from the
	 * address panel.
	 */
	private double posX = 0;
	private double posY = 0;
	String FPhotoUrl = "";
	String dialName = "";
	String dialJob = "";
	String dialCompany = "";
	boolean isCanCorrectCName = false;// 是否可以更正公司名字
	boolean isCanRemark = false;
	boolean isRemark = false;
	/**
	 * Raw member score; the rating bar shows half of it, so a score of 8 gives 4 stars.
	 */
	private float FScore = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mem_detail_layout);
		// initData must run first, because initView builds every panel from the lists and flags it
		// fills.
		initData();
		initView();
	}

	/**
	 * Loads every field of the member from several tables into the list fields and flags; no views
	 * are touched here.
	 */
	private void initData() {
		sbNums = new StringBuffer();
		sitecode = getIntent().getStringExtra("sitecode");
		// 获取名片夹设置的部门名称 用以代替固定的公司信息显示方式
		Cursor departName = MainDbAdater.getInstance().queryAllData(
				"tbSiteCustomeParam", " FSCode =" + quoteSql(sitecode), "");
		if (departName != null) {
			// If several rows match, the last FDeptByName wins; a non-empty value later replaces
			// the display name of the FCName field.
			while (departName.moveToNext()) {
				departSName = departName.getString(departName
						.getColumnIndex("FDeptByName"));
			}
			departName.close();
		}
		// 是否是集团号且为集团用户
		Cursor stype = MainDbAdater.getInstance().queryAllData("tbJoinSite",
				" FSCode = " + quoteSql(sitecode), "");
		if (stype != null) {
			while (stype.moveToNext()) {
				int isgroup = stype.getInt(stype.getColumnIndex("FIsGroupSite"));
				int isgroupuser = stype.getInt(stype
						.getColumnIndex("FIsGroupUser"));
				if (isgroup == 1 && isgroupuser == 1)
					isGruop = true;
			}
			stype.close();
		}

		BPID = getIntent().getStringExtra("BPID");
		// 获取栏目名称以及字段名
		Cursor c = MainDbAdater.getInstance().queryAllData(
				"tbSiteMembNameOrder", " FSCode =" + quoteSql(sitecode),
				" FByIndex asc");
		if (c != null) {
			// Column names read here are later used directly as column indexes into the
			// PbBasePhone cursor, so each must exist in that table.
			while (c.moveToNext()) {
				String FByIndex = c.getString(c.getColumnIndex("FByIndex"));
				String FByName = c.getString(c.getColumnIndex("FByName"));
				String FFieldName = c.getString(c
						.getColumnIndex("FFieldName"));
				if (FFieldName.equals("FCName")) {
					if (!departSName.equals("")) {
						FByName = departSName;
					}
				}
				String[] arr = { FByIndex, FByName, FFieldName };
				arrlist.add(arr);
			}
			c.close();
		}

		Cursor cursor = MainDbAdater.getInstance().queryAllData(
				"tbJoinSite", " FSCode =" + quoteSql(sitecode), "");
		int icodespecialno = 0;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// When several rows match, the values of the last row are the ones kept.
				icodespecialno = cursor.getInt(cursor
						.getColumnIndex("FDataRightCode"));
				int sort = cursor.getInt(cursor.getColumnIndex("FTypeCode"));
				// Company names may be corrected only when the site's FTypeCode is 2.
				isCanCorrectCName = (sort == 2) ? true : false;
			}
			cursor.close();
		}

		// 获取联系人URL、真实姓名
		Cursor mycur = MainDbAdater.getInstance().queryAllData("PbBasePhone",
				"FBPID = " + quoteSql(BPID), "");
		if (mycur != null) {
			while (mycur.moveToNext()) {
				int isOpenRemark = mycur.getInt(mycur
						.getColumnIndex("FIsOpenRemark"));
				isCanRemark = (isOpenRemark == 1) ? true : false;
				isRemark = (mycur.getInt(mycur.getColumnIndex("FIsRemark")) == 1) ? true
						: false;
				FScore = mycur.getInt(mycur.getColumnIndex("FScore"));
				for (int n = 0; n < arrlist.size(); n++) {
					// When remarks are closed for this member, the score and average-consumption
					// fields are neither shown nor correctable.
					if (isOpenRemark == 0
							&& (arrlist.get(n)[2].equals("FScore") || arrlist
									.get(n)[2].equals("FAverage"))) {
						continue;
					}
					String[] myarr = arrlist.get(n);
					String cName = myarr[my_value_one];
					String name = myarr[my_value_two];

					String s = mycur.getString(mycur.getColumnIndex(name));
					// The name is always offered for correction, even when empty, and it goes into
					// the header instead of an info panel.
					if (name.equals("FName")) {
						arrCorrectName.add(name);
						arrCorrectValue.add(s);
						arrCorrectCName.add(cName);
						sName = s;
						continue;
					}
					// Empty values produce no panel and cannot be corrected.
					if (s.equals(""))
						continue;
					arrVlist.add(s);
					arrNElist.add(name);
					arrNlist.add(myarr[my_value_one]);
					// Values already masked with three ASCII or full-width stars, and the FNID and
					// FAverage fields, are shown but never offered for correction.
					if (s.contains("***") || s.contains("＊＊＊")
							|| name.equals("FNID") || name.equals("FAverage"))
						continue;
					if (name.equals("FCName")) {
						if (isCanCorrectCName) {
							arrCorrectName.add(name);
							arrCorrectValue.add(s);
							arrCorrectCName.add(cName);
						}
					} else {
						arrCorrectName.add(name);
						arrCorrectValue.add(s);
						arrCorrectCName.add(cName);
					}
				}
				linkMan = mycur.getString(mycur.getColumnIndex("FName"));
				dataAccess = mycur
						.getString(mycur.getColumnIndex("FMPhoneIsSpecial"));
				FBackUrl = mycur.getString(mycur.getColumnIndex("FBackUrl"));
				FPhotoUrl = mycur.getString(mycur.getColumnIndex("FPhotoUrl"));
				posX = Double.parseDouble(mycur.getString(mycur
						.getColumnIndex("FPosX")));
				posY = Double.parseDouble(mycur.getString(mycur
						.getColumnIndex("FPosY")));

				dialName = mycur
						.getString(mycur.getColumnIndex("FName"));
				dialJob = mycur.getString(mycur.getColumnIndex("FJob"));
				dialCompany = mycur
						.getString(mycur.getColumnIndex("FCName"));
			}
			mycur.close();
		}
		// Compares the site's data-right code with the member's secrecy level; for example code 1
		// against level 2 hides the numbers.
		if (icodespecialno < Integer.parseInt(dataAccess))
			isShowNumber = false;
	}
	/**
	 * Builds the "more" menu popup; a background drawable together with outside touch lets a tap
	 * outside the popup close it.
	 */
	private void initPopup() {
		View view = LayoutInflater.from(this).inflate(R.layout.mem_pop_view,
				null);
		mpop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mpop.setBackgroundDrawable(new BitmapDrawable());
		mpop.setOutsideTouchable(true);
		TextView tv_correct = (TextView) view.findViewById(R.id.tv_correct);
		TextView tv_add_relation = (TextView) view
				.findViewById(R.id.tv_add_relation);
		TextView tv_remark = (TextView) view.findViewById(R.id.tv_remark);
		TextView tv_remark_list = (TextView) view
				.findViewById(R.id.tv_remark_list);
		// 更正
		tv_correct.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mpop.dismiss();
				onTextClick(2);
			}
		});
		tv_add_relation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mpop.dismiss();
				Intent it = new Intent(MemberDetailActivity.this,
						RelativeActivity.class);
				it.putExtra("BPID", BPID);
				it.putExtra("sitecode", sitecode);
				startActivity(it);
			}
		});
		tv_remark.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mpop.dismiss();
				// A member already commented on, known from FIsRemark or from a RESULT_OK return
				// of request 0, only gets a toast.
				if (isRemark) {
					Toast.makeText(MemberDetailActivity.this,
							R.string.string_qin_commented, Toast.LENGTH_LONG)
							.show();
					return;
				}
				Intent intent = new Intent(MemberDetailActivity.this,
						SiteMemberCommentActivity.class);
				intent.putExtra("id", BPID);
				intent.putExtra("name", sName);
				intent.putExtra("type", 1);
				// Request code 0 is the one onActivityResult checks to mark the member as
				// commented.
				startActivityForResult(intent, 0);
			}
		});
		tv_remark_list.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mpop.dismiss();
				Intent intent = new Intent(MemberDetailActivity.this,
						SiteMemberCommentListActivity.class);
				intent.putExtra("mid", BPID);
				intent.putExtra("name", sName);
				intent.putExtra("type", 1);
				intent.putExtra("isRemark", isRemark);
				startActivity(intent);
			}
		});
		// The two remark entries are visible only when FIsOpenRemark was 1 for this member.
		if (isCanRemark) {
			tv_remark.setVisibility(View.VISIBLE);
			tv_remark_list.setVisibility(View.VISIBLE);
		} else {
			tv_remark.setVisibility(View.GONE);
			tv_remark_list.setVisibility(View.GONE);
		}

	}
	@SuppressLint("InlinedApi")
	private void initView() {
		// ...............初始化popupwindow....................//
		initPopup();

		// ...............更多按钮....................//
		ImageView btn_more = (ImageView) findViewById(R.id.btn_more);
		btn_more.setOnClickListener(this);
		// ...............头部背景与姓名....................//
		ImageView iv_bg = (ImageView) findViewById(R.id.iv_bg);
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		// 设置姓名
		tv_name.setText(sName);
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		ImageView iv_icon = (ImageView) findViewById(R.id.iv_icon);
		new ShowImageView(this).setPicture(iv_icon, FPhotoUrl, R.drawable.h015);
		iv_icon.setOnClickListener(this);

		// ...............信息面板....................//
		ln_parent = (LinearLayout) findViewById(R.id.ln_parent);
		// Addresses and FNID fields get a clickable panel, the listed phone columns get one row
		// per number, and every other field gets a plain name and value row.
		for (int i = 0; i < arrVlist.size(); i++) {
			if (arrNElist.get(i).equals("FAddress")
					|| arrNElist.get(i).equals("FNID")) {
				insertAddress(i);
			} else if (isPhoneType(arrNElist.get(i)))
				insertNumPanel(i);
			else
				insertPanel(i);
		}
		// ..............底部Call和SMS控件..................//
		ImageView iv_call = (ImageView) findViewById(R.id.iv_call);
		iv_call.setOnClickListener(this);
		ImageView iv_msg = (ImageView) findViewById(R.id.iv_msg);
		iv_msg.setOnClickListener(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeigh = dm.heightPixels;
		LinearLayout ln_title = (LinearLayout) findViewById(R.id.ln_title);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, screenHeigh / 3);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, screenWidth / 8 * 5);
		iv_bg.setLayoutParams(lp2);
		ln_title.setLayoutParams(lp1);
		new ShowImageView(this).setPicture(iv_bg, FBackUrl,
				R.drawable.contact_bg);
		// Must run after the info panels are added, because the relatives block is appended as the
		// last child of ln_parent.
		initRelation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads relatives on each resume, so changes made in RelativeActivity appear when the
		// user returns.
		getData();
	}

	/**
	 * Creates the relatives block once and attaches it; getData later only refills listItem and
	 * refreshes the adapter.
	 */
	void initRelation() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.mem_relative_item, null);
		lyRelative = (LinearLayout) view.findViewById(R.id.lyRelative);
		listView = (ListView) view.findViewById(R.id.lvRelative);
		listItem = new ArrayList<HashMap<String, Object>>();
		mSimpleAdapter = new MyMainAdapter(this, listItem,
				R.layout.phonelist_items, new String[] { "ItemText" },
				new int[] { R.id.DetailItem });
		ln_parent.addView(view);
		listView.setAdapter(mSimpleAdapter);
	}

	/**
	 * Rebuilds listItem from the database; each map carries the shown text, the relative's BPID
	 * and the FIsAdd flag of the PbRelative row linking both members.
	 */
	private void getData() {
		listItem.clear();
		Cursor cursor = MainDbAdater.getInstance().getRelativeListData(BPID);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String sName = cursor.getString(cursor.getColumnIndex("FName"));
				String sCompany = cursor.getString(cursor
						.getColumnIndex("FCName"));
				String sJob = cursor.getString(cursor.getColumnIndex("FJob"));
				String rBPID = cursor.getString(cursor.getColumnIndex("FBPID"));
				String sText = "";
				// The text is prefixed with the private or the common label, chosen by the
				// relation's private flag.
				if (MainDbAdater.getInstance()
						.getIsPrivateFromRelation(BPID, rBPID).equals("1"))
					sText = getString(R.string.string_private) + sName + " "
							+ sCompany + " " + sJob;
				else
					sText = getString(R.string.string_common) + sName + " "
							+ sCompany + " " + sJob;
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemText", sText);
				map.put("ItemPhoneID", rBPID);
				Cursor mycur = MainDbAdater.getInstance().queryAllData(
						"PbRelative",
						" FBPID = " + quoteSql(BPID) + " and FRBPID =" + quoteSql(rBPID),
						"");
				if (mycur != null) {
					while (mycur.moveToNext()) {
						String isAdd = mycur.getString(mycur
								.getColumnIndex("FIsAdd"));
						map.put("IsAdd", isAdd);
					}
					mycur.close();
				}
				listItem.add(map);
			}
			cursor.close();
		}
		// Hides the whole block when there are no relatives; otherwise the list is given an
		// explicit height, since it sits inside the info panel.
		if (listItem.size() <= 0)
			lyRelative.setVisibility(View.GONE);
		else {
			lyRelative.setVisibility(View.VISIBLE);
			setListViewHeight(listView);
			mSimpleAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 插入收件地址
	 * 
	 * @param i
	 *            第i个栏目
	 */
	@SuppressWarnings("deprecation")
	private void insertAddress(final int i) {
		// Values equal to the text "null" are skipped like empty ones.
		if (arrVlist.get(i).equals("")||arrVlist.get(i).equals("null"))
			return;
		View view = LayoutInflater.from(this).inflate(
				R.layout.mem_address_item, null);
		TextView tv_address = (TextView) view.findViewById(R.id.tv_content);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		boolean flag = arrNElist.get(i).equals("FNID") ? true : false;
		// For FNID the panel shows the field's display name and opens the notice whose id is the
		// stored value.
		if (flag) {
			tv_address.setText(arrNlist.get(i));
			tv_name.setText(R.string.string_press_jump);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MemberDetailActivity.this,
							NoticeDetailActivity.class);
					intent.putExtra("id", arrVlist.get(i));
					intent.putExtra("main", false);
					intent.putExtra("collect", true);
					intent.putExtra(Constant.S_NOTICE_DETAIL_FROM, -1);
					startActivity(intent);
				}
			});
		} else {
			tv_address.setText(arrVlist.get(i));
			// Addresses that contain the permission text or three stars get no click handler, so
			// the map dialog is offered only for full addresses.
			if (!arrVlist.get(i).contains(getString(R.string.string_permission))&&!arrVlist.get(i).contains("***")) {
				view.setOnClickListener(new OnClickListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {
						NormalTextDialog dialog = new NormalTextDialog(
								MemberDetailActivity.this, R.style.MyDialog,
								getString(R.string.string_go_map),
								getString(R.string.btn_ok),
								getString(R.string.btn_cancel),
								new DialogListener() {

									@Override
									public void onPositive() {
										Uri webpage = Uri
												.parse("http://ditu.google.cn/?ll="
														+ posX + "," + posY);
										Intent webIntent = new Intent(
												Intent.ACTION_VIEW, webpage);
										startActivity(webIntent);
									}

									@Override
									public void onNegative() {
									}
								});
						dialog.show();
					}
				});
			}
		}
		ln_parent.addView(view);
	}

	/**
	 * Splits a comma-separated value into separate rows; for example "123,456" adds "123{*}456{*}"
	 * to sbNums and two rows with the same label.
	 */
	void insertNumPanel(int i) {
		if (arrVlist.get(i).equals("")||arrVlist.get(i).equals("null"))
			return;
		String sNum = arrVlist.get(i);
		if (sNum.contains(",")) {
			String[] arr = sNum.split(",");
			for (int n = 0; n < arr.length; n++) {
				sbNums.append(arr[n] + "{*}");
				insertView(arr[n], i);
			}
		} else {
			sbNums.append(sNum + "{*}");
			insertView(sNum, i);
		}
	}

	/**
	 * Adds one number row and records its label in numNames; this order has to match the order of
	 * sbNums for the pickers to pair number and label.
	 */
	private void insertView(String sNum, int i) {
		numNames.add(arrNlist.get(i));
		View view = LayoutInflater.from(this).inflate(
				R.layout.mem_detail_insert_file, null);
		TextView tv_value = (TextView) view.findViewById(R.id.tv_detail_officeNum);
		tv_value.setText(sNum);
		TextView tv_name = (TextView) view.findViewById(R.id.txt_ON);

		AreaCode areaCode = Globals.GetSection(sNum);
		String sHeadCode = areaCode.getHead();
		RegionDbAdater dbRegion = new RegionDbAdater(this);
		dbRegion.open();
		String sLocalName = dbRegion.GetSite(sHeadCode, sNum);
		dbRegion.CloseDb();
		// Numbers of 7 to 12 characters show the region found for their area head; shorter or
		// longer ones are labelled as short numbers.
		if (sNum.length() > 6 && sNum.length() <= 12)
			tv_name.setText(arrNlist.get(i) + "     " + sLocalName);
		else
			tv_name.setText(arrNlist.get(i) + "     "
					+ getString(R.string.string_short_num));
		// 当不是集团视图，且数据权限不足，且号码中含特殊“*”时，对号码内容进行脱敏处理
		if (!isGruop && !isShowNumber
				&& (sNum.contains("***"))) {

			int lenth = sNum.length();

			StringBuffer sb = new StringBuffer();
			// Masks a starred number: up to 3 characters become all stars, otherwise the last four
			// characters are replaced by "***" plus the last character, so "ab***cd" becomes
			// "ab****d".
			if (lenth <= 3) {
				for (int n = 0; n < lenth; n++) {
					sb.append("*");
				}
			} else {
				sb.append(sNum.substring(0, sNum.length() - 4));
				sb.append("***");
				sb.append(sNum.substring(sNum.length() - 1, sNum.length()));
			}
            tv_value.setAutoLinkMask(Linkify.WEB_URLS);
			tv_value.setText(sb.toString());
			tv_name.setText(arrNlist.get(i) + "     "
					+ getString(R.string.view_insufficient_permissions));
			tv_name.setTextColor(getResources().getColor(R.color.red));
		}
		ln_parent.addView(view);
	}

	/**
	 * 普通信息面板
	 * 
	 * @param i
	 *            栏目
	 */
	private void insertPanel(int i) {
		// Inflates a normal info row; the FAverage field is instead drawn by setPerConsumption.
		View view = LayoutInflater.from(this).inflate(
				R.layout.mem_detail_normal_info, null);
		if (arrVlist.get(i).equals("")||arrVlist.get(i).equals("null"))
			return;
		if (!arrNElist.get(i).equals("FAverage")) {
			TextView tv_name = (TextView) view.findViewById(R.id.txt_name);
			TextView tv_info = (TextView) view.findViewById(R.id.txt_info);
			tv_name.setText(arrNlist.get(i));
			tv_info.setText(arrVlist.get(i));
			ln_parent.addView(view);
		} else {
			setPerConsumption(i);
		}
	}

	/**
	 * 设置人均消费
	 * 
	 * @param i
	 *            角标
	 */
	private void setPerConsumption(int i) {
		// Shows the score as stars and the average spend as a price; the row is added only if the
		// score is positive or the spend is not "0".
		View view = getLayoutInflater().inflate(
				R.layout.mem_item_per_consumption, null);
		RatingBar rb_rating = (RatingBar) view.findViewById(R.id.rb_rating);
		TextView txt_info = (TextView) view.findViewById(R.id.txt_info);
		TextView txt_name = (TextView) view.findViewById(R.id.txt_name);
		rb_rating.setRating(FScore / 2);
		// A spend of "0" hides the price and its label but can still leave the rating visible.
		if (arrVlist.get(i).equals("0")) {
			txt_info.setVisibility(View.GONE);
			txt_name.setVisibility(View.GONE);
		} else {
			txt_info.setText("￥" + arrVlist.get(i));
		}
		if (FScore > 0 || !arrVlist.get(i).equals("0"))
			ln_parent.addView(view);
	}

	/**
	 * Returns true only for the nine listed phone column names; other columns, even with numbers
	 * in them, are shown as plain text.
	 */
	boolean isPhoneType(String str) {
		List<String> arrdeal = new ArrayList<String>();
		arrdeal.add("FHPhone");
		arrdeal.add("FMPhone");
		arrdeal.add("FOPhone");
		arrdeal.add("FPhone");
		arrdeal.add("FTPhone");
		arrdeal.add("FUPhone");
		arrdeal.add("FXPhone");
		arrdeal.add("FXTPhone");
		arrdeal.add("FXUPhone");
		return arrdeal.contains(str);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.iv_icon:
			showLargeIMG();
			break;
		case R.id.btn_more:
			// The same button opens the menu popup or closes it if it is already showing.
			if (!mpop.isShowing())
				mpop.showAsDropDown(v, 0, 0);
			else
				mpop.dismiss();
			break;
		case R.id.iv_call:
			// Call and SMS are refused with a toast whenever numbers are hidden by the data-right
			// check.
			if (isShowNumber)
				onTextClick(0);
			else
				Toast.makeText(this,
						R.string.view_insufficient_permissions,
						Toast.LENGTH_SHORT).show();
			break;
		case R.id.iv_msg:
			if (isShowNumber)
				onTextClick(1);
			else
				Toast.makeText(this,
						R.string.view_insufficient_permissions,
						Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * Builds a new full-screen popup for the photo on every tap; a tap on the image or outside it
	 * closes it.
	 */
	private void showLargeIMG() {
		LinearLayout layout = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				screenWidth * 4 / 5, screenWidth * 4 / 5);
		layoutParams.setMargins(10, 10, 10, 10);
		layout.setBackgroundResource(R.color.transparent_gray);
		ImageView iv = new ImageView(this);
		LinearLayout.LayoutParams iv_params = new LinearLayout.LayoutParams(
				screenWidth - 50,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		iv.setLayoutParams(iv_params);
		new ShowImageView(this).setPicture(iv, FPhotoUrl, R.drawable.h015);
		iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				largepop.dismiss();
			}
		});
		layout.addView(iv, layoutParams);
		largepop = new PopupWindow(layout,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 让popupwindow区域外部也有效
		largepop.setBackgroundDrawable(new BitmapDrawable());
		largepop.setOutsideTouchable(true);
		largepop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * 动态设置listview的高度
	 * 
	 * @param lv
	 *            listview
	 */
	private void setListViewHeight(ListView lv) {
		// Sums each item's measured height plus 10 pixels and the dividers between rows; three
		// 60-pixel rows with 1-pixel dividers give 10+180+2 = 192.
		ListAdapter la = lv.getAdapter();
		if (null != la) {
			int h = 10;
			int count = la.getCount();
			for (int i = 0; i < count; i++) {
				// Items are measured through the adapter, so listItem must already hold the new
				// data before this call.
				View item = la.getView(i, null, lv);
				item.measure(0, 0);
				h += item.getMeasuredHeight();
			}
			ViewGroup.LayoutParams lp = lv.getLayoutParams();
			lp.height = h + lv.getDividerHeight() * (count - 1);
			lv.setLayoutParams(lp);
		}
	}

	/**
	 * 显示一个提示窗口，用以提示用户此操作为一个异步操作，不能中断
	 */
	public void ShowDialog(String content) {
		// Non-cancelable spinner, so the user cannot back out while a task is running.
		mpDialog_Spinner = new ProgressDialog(this, my_value_one);
		mpDialog_Spinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog_Spinner.setMessage(content);
		mpDialog_Spinner.setIndeterminate(true);
		mpDialog_Spinner.setCancelable(false);
		mpDialog_Spinner.show();
	}

	/**
	 * 关闭提示框
	 */
	public void DialogDismiss() {
		// Exceptions are swallowed, which covers a call made before any dialog was created.
		try {
			if (mpDialog_Spinner.isShowing()) {
				mpDialog_Spinner.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 提交任务的回调，成功时删除本地关系记录
	 */
	TaskBaseListener<String> mInterface = new TaskBaseListener<String>() {

		@Override
		public void onTaskStart() {
			ShowDialog(getString(R.string.string_submitting));
		}

		@Override
		public void onFail(String errMsg) {
			Toast.makeText(MemberDetailActivity.this, errMsg, Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onNoWeb() {
			Toast.makeText(MemberDetailActivity.this,
					R.string.string_net_err,
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onPasswordError() {
			Globals
					.hintLoginShow(MemberDetailActivity.this);
		}

		@Override
		public void onTaskEnd() {
			DialogDismiss();
			// Reloads relatives after every task, so rows removed optimistically by the adapter
			// reappear if the server call failed.
			getData();
		}

		@Override
		public void onSuccess(String retObject) {
			if (retObject.equals("")) {
				Toast.makeText(MemberDetailActivity.this,
						R.string.string_thq,
						Toast.LENGTH_LONG).show();
			} else {
				MainDbAdater.getInstance().deleteTableByKey("PbRelative",
						" FPRID = " + quoteSql(delList.get(0)), null);
				Toast.makeText(MemberDetailActivity.this,
						getString(R.string.delete_suc), Toast.LENGTH_SHORT)
						.show();
				getData();
			}
		}
	};

	/**
	 * 关系人列表适配器
	 */
	public class MyMainAdapter extends SimpleAdapter {
		/**
		 * Keeps the same list that getData fills, so notifyDataSetChanged reflects its changes
		 * without a new adapter.
		 */
		private List<? extends Map<String, ?>> mList;
		private LayoutInflater mInflater;

		@SuppressLint("UseSparseArrays")
		public MyMainAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
			mInflater = LayoutInflater.from(context);
			mList = data;
		}

		@Override
		public int getCount() {
			return mList.size(); // 返回数据的总数
		}

		@Override
		public Object getItem(int position) {
			// Returns the position instead of the row map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Recycled views are reused; the delete listener is replaced on each bind so that it
			// uses the current position.
			if (convertView == null)
				convertView = mInflater.inflate(R.layout.phonelist_items, null);

			TextView tvText = (TextView) convertView
					.findViewById(R.id.DetailItem);
			String sItemText = (String) mList.get(position).get("ItemText");
			tvText.setText(sItemText);

			Button butDel = (Button) convertView.findViewById(R.id.ButDelItem);
			butDel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String rBpid = (String) listItem.get(position).get(
							"ItemPhoneID");
					// Collects the keys of every PbRelative row linking this member to the tapped
					// relative before the row is dropped from the list.
					Cursor c = MainDbAdater.getInstance().queryAllData(
							"PbRelative",
							"  FRBPID= " + quoteSql(rBpid) + " and FBPID = "
									+ quoteSql(BPID), "");
					delList.clear();
					if (c != null) {
						while (c.moveToNext()) {
							delList.add(c.getString(c
									.getColumnIndex("FPRID")));
						}
						c.close();
					}
					// The row leaves the local list at once. The end of the task reloads the list
					// from the database through getData.
					listItem.remove(position);
					mSimpleAdapter.notifyDataSetChanged();
					// Sends the site code, an empty JSON list of relations to add and the JSON
					// list of keys to delete.
					new PostMemberRelationTask(MemberDetailActivity.this,
							mInterface).execute(sitecode,
							JsonUtil.toJson(new ArrayList<String>())
									.toString(),
							JsonUtil.toJson(delList).toString());
				}
			});
			return convertView;
		}

	}

	/**
	 * 弹出对话框
	 * 
	 * @param which
	 */
	public void onTextClick(int which) {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		String[] title = getResources().getStringArray(
				R.array.arr_op_three);
		b.setTitle(title[which]);
		b.setCancelable(true);
		if (which != 2) {
			String mynums=sbNums.toString();
			// Without any collected number, call and SMS stop at a toast.
			if(mynums.equals("")){
				Toast.makeText(this, R.string.string_no_numbers, Toast.LENGTH_SHORT).show();
				return;
			}
			// Removes the final three characters, the length of the "{*}" each number ends with,
			// then splits with a limit of -1 so empty entries are kept and stay aligned with
			// numNames.
			mynums=mynums.substring(0, mynums.length()-3);
			String[] arrNums=mynums.split(Constant.APP_TABLE_SPLIT_FLAG, -1);
			final ArrayList<String> urls = extractUris (arrNums);

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					MemberDetailActivity.this,
					android.R.layout.select_dialog_item, urls) {
				@Override
				public View getView(final int position, final View convertView,
						final ViewGroup parent) {
					View v = super.getView(position, convertView, parent);
                    try {
                        String url = getItem(position).toString();
                        TextView tv = (TextView) v;
                        // Entries with a "tel:" prefix are shown as formatted numbers without the
                        // prefix.
                        if (url.startsWith("tel:"))
                            url = PhoneNumberUtils.formatNumber(url.substring(4));
                        // Errors while labelling a row, such as a numNames index out of range, are
                        // ignored and the plain row is shown.
                        tv.setText(addForeColorSpan(url, numNames.get(position)));
					} catch (Exception e) {
					}
					return v;
				}
			};
			DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(final DialogInterface dialog,
						final int swhich) {
					// swhich is the tapped picker row and which is the action chosen when the
					// dialog was built.
					if (which >= 0) {
						if (which == 1) {//短信

							String sPhoneNumber =urls.get(swhich);
							// Removes a leading "tel:" (four characters) before the number is
							// handed to the SMS screen.
							if(sPhoneNumber.startsWith("tel")){
								sPhoneNumber=sPhoneNumber.substring(4, sPhoneNumber.length());
							}
							Globals.SendMsg(
									sPhoneNumber,
									MemberDetailActivity.this);

						} else if (which == 0) {//电话
							String str = urls.get(swhich).toString();	
							try {
								String sFPhone = str;
								// Stores the caller details in shared preferences before dialing;
								// a failure is only logged and does not stop the call.
								WebData.getInstance()
										.getSharedPreferences()
										.edit()
										.putString("out_job",
												dialJob)
										.putString(
												"out_number",
												sFPhone)
										.putString("out_name",
												dialName)
										.putString(
												"out_company",
												dialCompany)
										.putString("out_photo",
												FPhotoUrl).commit();
							} catch (Exception e) {
								e.printStackTrace();
							}
							Globals.DialPhone(
									MemberDetailActivity.this,
									str);


						}
					}
				}
			};
			b.setAdapter(adapter, click);
			b.setNegativeButton(android.R.string.cancel, null);
			b.show();
		} else {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					MemberDetailActivity.this,
					android.R.layout.select_dialog_item, arrCorrectValue) {
				@Override
				public View getView(final int position, final View convertView,
						final ViewGroup parent) {
					View v = super.getView(position, convertView, parent);
                    try {
                        TextView tv = (TextView)v;
                        tv.setText(addForeColorSpan(arrCorrectValue.get(position),arrCorrectCName.get(position)));
					} catch (Exception e) {
					}
					return v;
				}
			};
			DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(final DialogInterface sdialog,
						final int which) {
				 // Opens an edit box prefilled with the current value; an empty entry keeps it
				 // open and sends nothing.
				 dialog = new EditDialog(
						MemberDetailActivity.this, R.style.MyDialog,
						getString(R.string.string_modify_here), arrCorrectValue
								.get(which), new EditDialogListener() {
							@Override
							public void onEditSure(String content) {
								if (!content.equals("")) {
									PostPhoneCorrectTask task = new PostPhoneCorrectTask(
											MemberDetailActivity.this,
											mInterface);
									// Sends the member id, column name, old value, new value and
									// site code of the chosen row.
									task.execute(BPID, arrCorrectName
											.get(which), arrCorrectValue
											.get(which), content, sitecode);	
									Tlog("1"," fieldname = "+ arrCorrectName
											.get(which));
									dialog.dismiss();
								}
							}

							@Override
							public void onEditCancel() {
								dialog.dismiss();
							}
						});
				dialog.show();
				}
			};
			b.setAdapter(adapter, click);
			b.setNegativeButton(android.R.string.cancel, null);
			b.show();
		}
	}
	/**
	 * Makes a quoted SQL literal from any value; a null becomes the literal text 'null', so it
	 * matches no real key.
	 */
	private static String quoteSql(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Builds "value\nname" and makes the newline and the name smaller and grey; for value "123"
	 * and name "Mobile" the span covers characters 3 to 10.
	 */
	private SpannableString addForeColorSpan(String value,String name) {
		SpannableString spanString = new SpannableString(value + "\n" + name);
		spanString.setSpan(new AbsoluteSizeSpan(25), value.length(), value
				.length()
				+ name.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new ForegroundColorSpan(0xff888888), value.length(),
				value.length() + name.length() + 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}
	  /**
	   * Copies the array into a new list in the same order, with entries kept unchanged, empty
	   * ones included.
	   */
	  public static ArrayList<String> extractUris(String[] spans) {
		
		        final int size = spans.length;
		        final ArrayList<String> accumulator = new ArrayList<String>();

		        for (int i = 0; i < size; i++) {
			          
			                accumulator.add(spans[i]);
			            }
		         return accumulator;
		    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the comment screen (request 0) marks the member as
		// commented, which blocks a second comment.
		if (requestCode == 0 && resultCode == RESULT_OK)
			isRemark = true;
	}
}
