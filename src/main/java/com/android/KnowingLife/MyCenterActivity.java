/*
 * Shows the signed-in user's personal center: an avatar, name, coins and score, a grade name with
 * grade icons, several shortcut views, and a function list built from string arrays. onCreate
 * loads the arrays and records which shortcut ids need a login. It then checks a stored version
 * code and wires and fills the views from UserUtil. Each onResume either starts
 * GetUserExtInfoTask, whose callbacks in mInterface refresh the header, or clears the header when
 * logged out. The static isShowProgressBar flag decides whether a task shows a wait dialog, and
 * dismissDialogs resets it.
 */
package com.android.KnowingLife;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.GetUserExtInfoTask;
import com.android.KnowingLife.Task.ReadVersionTask;
import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.interfaces.DialogListener;
import com.android.KnowingLife.interfaces.ExtInfoInterface;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.ShowImageView;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife.widget.GradeView;
import com.android.KnowingLife_CYKX.R;
import com.umeng.fb.UMFeedbackService;
import com.umeng.fb.util.FeedBackListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCenterActivity extends BaseActivity implements
		View.OnClickListener, FeedBackListener {
	/**
	 * Shows coins and score joined by two string resources, for example " 12" + coin label + "30"
	 * + score label.
	 */
	private TextView tv_ig;
	private TextView tv_userName;
	private TextView tv_userGrades;
	int goldens, totalIg;
	private ImageView iv_user;
	/**
	 * Names of function rows that require login; initFunction fills it with arrayName entries 0, 1
	 * and 3, and the row click handler compares by name.
	 */
	private List<String> idlist = new ArrayList<String>();
	private String[] arrayName = null;
	/**
	 * Ids of header views whose clicks require login; onClick checks a clicked view's id against
	 * this list.
	 */
	private List<Integer> idVlist = new ArrayList<Integer>();
	MyAdapter adapter;
	private String[] arrayRemark;
	/**
	 * Static, so it is shared by every instance. The retry button sets it before starting the task
	 * again, onTaskStart shows the wait dialog only while it is true, and dismissDialogs clears
	 * it.
	 */
	public static boolean isShowProgressBar = false;
	private SharedPreferences mSharedPreferences;
	/**
	 * True when a stored version code is newer than the running one; it makes the update row show
	 * its badge.
	 */
	private boolean isUpdata = false;
	/**
	 * Callbacks for GetUserExtInfoTask, which refresh or clear the header and report failures.
	 */
	private ExtInfoInterface mInterface = new ExtInfoInterface() {

		@Override
		public void onTaskStart() {
			// Loads the avatar from the stored photo URL as soon as the task starts, with h015 as
			// the fallback image.
			new ShowImageView(MyCenterActivity.this).setPicture(iv_user,
					UserUtil.getFPhotoUrl(), R.drawable.h015);
			if (isShowProgressBar)
				showDialogByStr("加载中，请稍候！");
		}

		@Override
		public void onSuccess(String retObject) {
			dismissDialogs(0);
		}

		@Override
		public void onTaskEnd() {
			// Repeats the header filling from initView, so values the task stored in UserUtil
			// replace the ones shown at creation.
			tv_userName.setText(UserUtil.getFUserName());
			tv_ig.setText(" " + UserUtil.getFCoin()
					+ getString(R.string.string_golden_p)
					+ UserUtil.getFScore()
					+ getString(R.string.string_inter_s));
			tv_ig.setVisibility(View.VISIBLE);
			tv_userGrades.setText(UserUtil.getFGradeName());
			grad_view.setParam(UserUtil.getFCrownCount(), UserUtil.getFSunCount(), UserUtil.getFMoonCount(), UserUtil.getFStarCount());
			grad_view.setVisibility(View.VISIBLE);
			dismissDialogs(0);
		}

		@Override
		public void onPasswordError() {
			dismissDialogs(0);
			// Clears the header, then shows a login hint. Its positive button opens
			// LoginRegActivity and its negative button clears the header again.
			setEmptyView();
			showToastLong(getString(R.string.string_psd_changed));
			Globals.hintLogin(MyCenterActivity.this,
					new DialogListener() {
						@Override
						public void onPositive() {
							startActivity(new Intent(
									MyCenterActivity.this,
									LoginRegActivity.class));
						}

						@Override
						public void onNegative() {
							setEmptyView();
						}
					}).show();
		}

		@Override
		public void onNoWeb() {
			// Passing 1 closes any wait dialog and then offers the retry alert.
			dismissDialogs(1);
			Toast.makeText(MyCenterActivity.this, R.string.string_net_err,
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onFail(String returnStr) {
			Toast.makeText(MyCenterActivity.this, returnStr,
					Toast.LENGTH_LONG).show();
			dismissDialogs(0);
		}

		@Override
		public void onLinkChange(boolean isChange) {
			// Reloads the avatar whatever isChange says.
			new ShowImageView(MyCenterActivity.this).setPicture(iv_user,
					UserUtil.getFPhotoUrl(), R.drawable.h015);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_center);
		arrayRemark = getResources().getStringArray(R.array.arr_center_tips);
		arrayName = getResources().getStringArray(R.array.arr_mycenter_item);
		idVlist.add(R.id.ln_personal);
		idVlist.add(R.id.my_article);
		idVlist.add(R.id.my_tips);
		idVlist.add(R.id.my_collections);
		idVlist.add(R.id.my_msg);
		initData();
		initView();
	}

	private void initData() {
		mSharedPreferences = WebData.getSharedPreferences();
		// The stored code defaults to 0 when the key is absent. For example, a stored 12 against a
		// running 10 sets isUpdata.
		int newVersionCode = mSharedPreferences.getInt("NewVersionV2", 0);
		int currentVersionCode = WebData.getCurrentVersion();
		if (newVersionCode > currentVersionCode) {
			isUpdata = true;
		}
	}

	@Override
	protected void onResume() {

		// Checked on every resume, so the header is refreshed after the user returns from another
		// activity.
		if (Globals.isLogin(this)) {
			GetUserExtInfoTask task = new GetUserExtInfoTask(this, mInterface);
			task.execute();
		}
		else
			setEmptyView();
		super.onResume();
	}

	/**
	 * Resets the header to the logged-out look. It uses fields assigned in initView, so it must
	 * only run after onCreate.
	 */
	void setEmptyView() {
		iv_user.setImageResource(R.drawable.h015);
		tv_userGrades.setText(R.string.string_un_logion);
		tv_userName.setText("");
		tv_ig.setVisibility(View.INVISIBLE);
		grad_view.setVisibility(View.INVISIBLE);
	}

	/**
	 * @param f
	 *            1 时提示网络连接失败并可重新加载
	 */
	void dismissDialogs(int f) {
		// The dialog is closed only if one was shown. Clearing the flag keeps later tasks silent
		// unless a retry sets it again.
		if (isShowProgressBar) {
			dimissDialog();
			isShowProgressBar = false;
		}
		// Only 1 has extra behavior; any other value just closes the dialog.
		switch (f) {
		case 1:
			showSimpleAlert("网络连接失败，是否重新登录？")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Set before the task starts so that the retry shows the wait dialog.
							MyCenterActivity.isShowProgressBar = true;
							GetUserExtInfoTask task = new GetUserExtInfoTask(
									MyCenterActivity.this, mInterface);
							task.execute();

						}
					}).setNegativeButton("取消", null).create().show();
			break;
		}
	}

	/**
	 * Finds the header views, makes the shortcut views clickable, builds the function list and
	 * fills the header from UserUtil. grad_view must be assigned here before the task callbacks or
	 * setEmptyView use it.
	 */
	private void initView() {
		tv_userName = (TextView) findViewById(R.id.tv_userName);
		tv_userGrades = (TextView) findViewById(R.id.tv_usergrades);
		tv_ig = (TextView) findViewById(R.id.tv_userintegration);
		iv_user = (ImageView) findViewById(R.id.iv_user);
		RelativeLayout ln_personal = (RelativeLayout) findViewById(R.id.ln_personal);
		ln_personal.setOnClickListener(this);
		TextView my_article = (TextView) findViewById(R.id.my_article);
		TextView my_tips = (TextView) findViewById(R.id.my_tips);
		TextView my_collections = (TextView) findViewById(R.id.my_collections);
		TextView my_msg = (TextView) findViewById(R.id.my_msg);
		my_msg.setOnClickListener(this);
		my_collections.setOnClickListener(this);
		my_tips.setOnClickListener(this);
		my_article.setOnClickListener(this);
		initFunction();
		tv_userName.setText(UserUtil.getFUserName());
		tv_ig.setText(" " + UserUtil.getFCoin()
				+ getString(R.string.string_golden_p) + UserUtil.getFScore()
				+ getString(R.string.string_inter_s));
		tv_ig.setVisibility(View.VISIBLE);
		tv_userGrades.setText(UserUtil.getFGradeName());
		grad_view = (GradeView) findViewById(R.id.grad_view);
		grad_view.setParam(UserUtil.getFCrownCount(), UserUtil.getFSunCount(), UserUtil.getFMoonCount(), UserUtil.getFStarCount());
	}

	private void initFunction() {
		// Takes entries 0, 1 and 3 of arrayName as the login-gated rows.
		idlist.add(arrayName[0]);
		idlist.add(arrayName[1]);
		idlist.add(arrayName[3]);
		ListView list = (ListView) findViewById(R.id.list);
		adapter = new MyAdapter();
		list.setAdapter(adapter);
		list.setSelection(0);
		// Must run after setAdapter, because it measures the rows the adapter produces.
		setListViewHeight(list);
	}

	/**
	 * Assigned in initView and used by the task callbacks and setEmptyView.
	 */
	private GradeView grad_view;

	/**
	 * Gives one row per arrayName entry, with the remark at the same index in arrayRemark, so
	 * arrayRemark needs at least as many entries.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return arrayName.length;
		}

		@Override
		public Object getItem(int position) {
			return arrayName[position];
		}

		@Override
		public long getItemId(int position) {
			// Every row id is 0; clicks are dispatched by position, not by id.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = LayoutInflater.from(MyCenterActivity.this).inflate(
					R.layout.my_center_items, null);
			TextView tvName = (TextView) view.findViewById(R.id.array_name);
			TextView tvBrief = (TextView) view.findViewById(R.id.array_solution);
			ImageView iv_update = (ImageView) view.findViewById(R.id.updateimage_icon);
			// The badge appears only on the row whose name equals the check_for_update string, and
			// only while isUpdata is true.
			if (isUpdata
					&& arrayName[position]
							.equals(getString(R.string.check_for_update))) {
				iv_update.setVisibility(View.VISIBLE);
			}
			LinearLayout my_items = (LinearLayout) view
					.findViewById(R.id.my_items);
			tvName.setText(arrayName[position]);
			tvBrief.setText(arrayRemark[position]);
			my_items.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// A logged-out tap on a gated row, for example the name at index 0, opens the
					// login screen instead of the row's action.
					if (idlist.contains(arrayName[position])
							&& !Globals.isLogin(MyCenterActivity.this)) {
						showAlert();
					} else {
						// The position picks the action, so the order of entries in
						// arr_mycenter_item must match these cases.
						switch (position) {
						case 0:
							Intent inten = new Intent();
							inten.setClass(MyCenterActivity.this,
									ReViewActivity.class);
							startActivity(inten);
							break;
						case 1:
							Intent it3 = new Intent(MyCenterActivity.this,
									SystemSettingActivity.class);
							startActivity(it3);
							break;
						case 2:
							// Sets the share content before each opening of the share panel.
							initUmeng();
							mController.openShare(MyCenterActivity.this, false);
							break;
						case 3:
							ReadVersionTask task = new ReadVersionTask();
							task.setListener(mCheckInterface);
							// The outcome of the version check is reported to mCheckInterface.
							task.execute(MyCenterActivity.this, "Other", "2");
							break;
						case 4:
							Intent intent1 = new Intent();
							intent1.setClass(MyCenterActivity.this,
									AboutActivity.class);
							startActivity(intent1);
							break;
						case 5:
							UMFeedbackService
									.openUmengFeedbackSDK(MyCenterActivity.this);
							break;
						case 6:
							startActivity(new Intent(MyCenterActivity.this,
									TrafficCheckActivity.class));
							break;
						default:
							break;
						}
					}
				}
			});
			return view;
		}
	};
	/**
	 * A social service keyed by "com.umeng.share", set up by initUmeng before sharing.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

	private void initUmeng() {
		mController.setAppWebSite(SHARE_MEDIA.RENREN,
				"http://www.umeng.com/social");
		mController.setAppWebSite(SHARE_MEDIA.QZONE,
				"http://www.umeng.com/social");
		// The shared text is the app name, the share message and the download page resources
		// joined in that order.
		mController.setShareContent(getString(R.string.app_name)
				+ getString(R.string.app_shared)
				+ getString(R.string.app_download_page));
	}

	/**
	 * Listener for the version check. A wait dialog is shown at start and closed at end, failures
	 * and no-network cases show toasts, and a successful result does nothing here.
	 */
	private TaskBaseListener<Boolean> mCheckInterface = new TaskBaseListener<Boolean>() {
		@Override
		public void onTaskStart() {
			showDialogByStr(getString(R.string.string_waiting));

		}

		public void onSuccess(Boolean b) {
		}

		@Override
		public void onTaskEnd() {
			dimissDialog();
		}

		@Override
		public void onPasswordError() {

		}

		@Override
		public void onFail(String err) {
			Toast.makeText(MyCenterActivity.this, err, Toast.LENGTH_SHORT)
					.show();

		}

		@Override
		public void onNoWeb() {
			Toast.makeText(MyCenterActivity.this, R.string.string_net_err,
					Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Sets the list's height to the sum of its row heights plus dividers and 10 px. For example, 3
	 * rows of 60 px with 1 px dividers give 10 + 180 + 2 = 192.
	 */
	private void setListViewHeight(ListView lv) {
		ListAdapter la = lv.getAdapter();
		if (la == null)
			return;
		int count = la.getCount();
		int h = 10;
		for (int i = 0; i < count; i++) {
			View item = la.getView(i, null, lv);
			// Measuring with both specs at 0 (UNSPECIFIED) makes each row report its natural
			// height.
			item.measure(0, 0);
			h += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams lp = lv.getLayoutParams();
		lp.height = h + lv.getDividerHeight() * (count - 1);
		lv.setLayoutParams(lp);
	}

	@Override
	public void onClick(View v) {
		// Header views listed in idVlist open the login screen when the user is logged out;
		// otherwise each id opens its screen.
		if (idVlist.contains(v.getId()) && !Globals.isLogin(this)) {
			showAlert();
		} else {
			switch (v.getId()) {
			case R.id.ln_personal:
				Intent it = new Intent(this, MyInfo.class);
				startActivity(it);
				break;
			case R.id.my_article:
				Intent its = new Intent(this, MyArticleActivity.class);
				// Articles and collections share MyArticleActivity, and the isArticle extra tells
				// them apart.
				its.putExtra("isArticle", true);
				startActivity(its);
				break;
			case R.id.my_tips:
				Intent i = new Intent(this, NoticeCommentsActivity.class);
				i.putExtra("isMy", true);
				startActivity(i);
				break;
			case R.id.my_collections:
				Intent mit = new Intent(this, MyArticleActivity.class);
				mit.putExtra("isArticle", false);
				startActivity(mit);
				break;
			case R.id.my_msg:
				Intent itst = new Intent(this, MyMsgActivity.class);
				itst.putExtra("type", 1);
				startActivity(itst);
				break;
			default:
				break;
			}
		}
	}

	private void showAlert() {
		Intent it = new Intent();
		it.setClass(this, LoginRegActivity.class);
		startActivity(it);
	}

	/**
	 * Pre-fills the feedback form's name and phone from the maps saved in onSubmitFB; a null map
	 * leaves its field unchanged.
	 */
	@Override
	public void onResetFB(Activity activity, Map<String, String> contactMap,
			Map<String, String> remarkMap) {
		EditText phoneText = (EditText) activity
				.findViewById(R.id.feedback_phone);
		EditText nameText = (EditText) activity.findViewById(R.id.feedback_name);

		if (remarkMap != null) {
			nameText.setText(remarkMap.get("name"));
		}

		if (contactMap != null) {
			phoneText.setText(contactMap.get("phone"));
		}
	}

	@Override
	public void onSubmitFB(Activity activity) {
		EditText phoneText = (EditText) activity
				.findViewById(R.id.feedback_phone);
		EditText nameText = (EditText) activity.findViewById(R.id.feedback_name);

		// Stores the values under the "phone" and "name" keys, the same keys onResetFB reads back.
		Map<String, String> contactMap = new HashMap<String, String>();
		contactMap.put("phone", phoneText.getText().toString());
		UMFeedbackService.setContactMap(contactMap);

		Map<String, String> remarkMap = new HashMap<String, String>();
		remarkMap.put("name", nameText.getText().toString());
		UMFeedbackService.setRemarkMap(remarkMap);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is passed to the parent activity, so this screen relies on being
			// embedded in one.
			return getParent().onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

}
