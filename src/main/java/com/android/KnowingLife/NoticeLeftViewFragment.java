/*
 * Builds and drives the left menu of a notice screen: a user header, a fixed app-notice entry, an
 * optional local-region entry and a list of joined sites read from the local database.
 * onCreateView inflates the view once and raises a refresh flag. onResume then calls initData,
 * which rebuilds the adapter on the UI thread; for a logged-in user it also chains GetSiteListTask
 * (only while isInitSite is false), GetUpdateCountTask and LoadSiteTask. The selection lives in
 * selectPosition and is saved under S_NOTICE_LEFT_LOCATION: "A" means the app entry, "L" the local
 * entry, "" all sites, and anything else a JSON list of site codes. Each change of selection ends
 * in menuListener.onClick, so the host can reload its content.
 */
package com.android.KnowingLife;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Adapter.NoticeLeftAdapter;
import com.android.KnowingLife.Task.GetSiteListTask;
import com.android.KnowingLife.Task.GetUpdateCountTask;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.dto.AuxRegionInfoSite;
import com.android.KnowingLife.dto.NoticeLeftItem;
import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.interfaces.NoticeLeftMenuListener;
import com.android.KnowingLife.interfaces.OnNoticeRefreshRegionListener;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.interfaces.TaskStartAndEnd;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.ShowImageView;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife.widget.GradeView;
import com.android.KnowingLife.widget.MyListView;
import com.android.KnowingLife_CYKX.R;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class NoticeLeftViewFragment extends Fragment implements View.OnClickListener {
	/**
	 * The listener passed here receives every selection change; it is assigned only in this
	 * constructor.
	 */
	public NoticeLeftViewFragment(NoticeLeftMenuListener onClickListener) {
		menuListener = onClickListener;
	}

	private View mView;
	private Context context;
	private ArrayList<NoticeLeftItem> items;
	private NoticeLeftAdapter adapter;
	private MyListView lvItem;
	private RadioButton rbAppNotice, rbLocal;
	private TextView tvName;
	private ImageView ivIcon;
	private Button btnGoSite;
	private ImageView ivAppRedDot, ivRegoinRedDot;
	/**
	 * Index in items of the selected site row. It is 0 for the all-sites row and -1 while the app
	 * or local entry is selected or nothing is matched yet; site rows map to allSite through
	 * position - 1.
	 */
	private int currentPosition = -1;
	private NoticeLeftMenuListener menuListener;
	/**
	 * Sentinel values compared against selectPosition, which otherwise holds "" or a JSON list of
	 * site codes.
	 */
	private String appPosition = "A",
			localPosition = "L", selectPosition = "";
	private NoticeLeftItem localItem = new NoticeLeftItem();// 区域新闻顶部
	/**
	 * Site codes in the same order as list rows 1..n; replaced as a whole by
	 * LoadSiteTask.onPostExecute.
	 */
	private ArrayList<String> allSite = new ArrayList<String>();
	private LoadSiteTask loadSiteTask;
	private SharedPreferences sp;
	/**
	 * Whether the local-region entry is shown; forced to true for logged-out users.
	 */
	private boolean isOpenLocal = false;
	private boolean bIsHaveAppNew = false, bIsHaveRegoinNew = false;
	private RelativeLayout rlLocal, rlApp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("lhx", "LeftViewOnCreate");
		// The view is inflated once and reused on later calls, so initView and the listener wiring
		// run only once per fragment instance.
		if (mView == null) {
			mView = inflater.inflate(R.layout.notice_left_fragment, container,
					false);
			context = mView.getContext();
			sp = WebData.getInstance().getSharedPreferences();
			if (Globals.isLogin()) {
				isOpenLocal = sp.getBoolean(Constant.IS_OPEN_LOCAL_NOTICE,
						false);
			} else {
				isOpenLocal = true;
			}
			// Raising this flag makes the next onResume call initData.
			Globals.isNoticeLeftRefreshList = true;
			initView();
		}
		return mView;
	}

	public void setLocalItem(AuxRegionInfoSite site) {
		// Example: an up name of "A" and a region name of "B" give "A·B"; a blank up name gives
		// just "B". The blank check trims, but the appended value is untrimmed.
		localItem.setName(site.getFUpName()
				+ (site.getFUpName().trim().equals("") ? "" : "·")
				+ site.getFRName());
		localItem.setRegionName(site.getFSName());
		localItem.setRipCode(site.getFSCode());
		rbLocal.setText(localItem.getName());
		mView.invalidate();
	}

	public NoticeLeftItem getLocalItem() {
		return localItem;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (Globals.isNoticeLeftRefreshList) {
			// The flag is cleared before loading, so later resumes do not rebuild the menu unless
			// something raises it again.
			Globals.isNoticeLeftRefreshList = false;
			initData();
		}
	}

	public void initData() {
		selectPosition = sp
				.getString(Constant.S_NOTICE_LEFT_LOCATION, "");
		// Any positive stored count counts as "has new"; these flags drive the red dots.
		bIsHaveAppNew = sp.getInt(Constant.S_APP_NEW_NOTICE_COUNT, 0) > 0;
		bIsHaveRegoinNew = sp.getInt(Constant.S_REGION_NEW_NOTICE_COUNT, 0) > 0;
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Button btnGoLogin = (Button) mView
						.findViewById(R.id.btn_go_login);
				// Each call creates a fresh list and adapter; LoadSiteTask later fills this same
				// list in place.
				items = new ArrayList<NoticeLeftItem>();
				adapter = new NoticeLeftAdapter(context, items,
						new NoticeLeftAdapter.LeftAdapterListener() {
							@Override
							public void onItemClick(int position) {
								// Clicking the row that is already selected does nothing.
								if (position != currentPosition) {// 点击的不是当前的位置
									// 上一次选择的状态取消
									NoticeLeftItem item = items.get(position);
									rbAppNotice.setChecked(false);
									rbLocal.setChecked(false);
									selectPosition = item.getSiteCodes();
									if (position == 0) {// 全部站点置空，以便查询出数据库所有内容
										selectPosition = "";
									}
									sp.edit()
											.putString(
													Constant.S_NOTICE_LEFT_LOCATION,
													selectPosition)
											.putString(
													Constant.S_NOTICE_LEFT_LOCATION_NAME,
													item.getName()).commit();
									// The old row is cleared only when a site row was selected;
									// when the app or local entry was selected, currentPosition is
									// -1.
									if (currentPosition != -1) {
										items.get(adapter.getSelectPosition())
												.setSelect(false);
									}
									item.setSelect(true);
									item.setClickCount(item.getClickCount() + 1);
									item.setHaveNew(false);
									// Row 0 has no database row. Saving the click count matters
									// because LoadSiteTask sorts by FNoticeClickCount descending,
									// so often-used sites move up on the next load.
									if (position > 0) {
										MainDbAdater
												.getInstance()
												.updateTable(
														"tbJoinSite",
														new String[] { "FNoticeClickCount" },
														new Object[] { item
																.getClickCount() },
														" FSCode='"
																+ allSite
																		.get(position
																				- 1)
																+ "'");
									}
									adapter.setSelectPosition(position);
									menuListener.onClick(item, false, false);
									currentPosition = position;// 重置当前的位置
									// Resetting FNewInfoCount removes the row's "new" marker on
									// the next load, matching setHaveNew(false) above.
									if (position != 0)
										MainDbAdater
												.getInstance()
												.updateTable(
														"tbJoinSite",
														new String[] { "FNewInfoCount" },
														new Object[] { 0 },
														"FSCode = '"
																+ allSite.get(position
																		- 1)
																+ "'");
								}
							}
						});
				lvItem.setAdapter(adapter);
				rbAppNotice.setChecked(false);
				// In effect, the local entry is shown when the user is logged out or isOpenLocal
				// is true.
				if ((Globals.isLogin(context) && isOpenLocal) // 非登录状态强制开启本地化
						|| !Globals.isLogin(context)) {
					if (localItem.getName() == null || localItem.getName().equals("")) {
						localItem = initLocalInfo();
					}
					rlLocal.setVisibility(View.VISIBLE);
					rbLocal.setText(localItem.getName());
					rbLocal.setChecked(selectPosition.equals(localPosition));
					// Checking the button programmatically also fires this listener when the state
					// changes, so the setChecked(true) below can switch the selection to the local
					// entry and notify menuListener.
					rbLocal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isSelect) {
							if (isSelect) {
								selectPosition = localPosition;
								rbAppNotice.setChecked(false);
								setAppOrLocal(localItem, false);
								bIsHaveRegoinNew = false;
								ivRegoinRedDot.setVisibility(View.GONE);
								sp.edit()
										.putInt(Constant.S_REGION_NEW_NOTICE_COUNT,
												0).commit();
							}
						}
					});
					if (!rbAppNotice.isChecked()) {
						if (!Globals.isLogin(context)
								|| selectPosition.equals(localPosition)) {
							rbLocal.setChecked(true);
						} else
							rbLocal.setChecked(false);
					}
				} else {
					rlLocal.setVisibility(View.GONE);
				}
				GradeView gradeView = (GradeView) mView
						.findViewById(R.id.grad_view);
				if (Globals.isLogin(context)) {
					tvName.setText(UserUtil.getFUserName());
					gradeView.setParam(UserUtil.getFCrownCount(),
							UserUtil.getFSunCount(), UserUtil.getFMoonCount(),
							UserUtil.getFStarCount());
					// A logged-in user with the local entry turned off cannot keep it selected; ""
					// makes LoadSiteTask select the all-sites row.
					if (!isOpenLocal && selectPosition.equals(localPosition)) {
						selectPosition = "";
					}
					new ShowImageView(context).setPicture(ivIcon,
							UserUtil.getFPhotoUrl(), R.drawable.h015);
					// While isInitSite is false, the server site list is fetched first, and the
					// update count and site load follow only on success. On failure or with no
					// network only a toast is shown, and the list stays empty.
					if (!WebData
							.getInstance()
							.getSharedPreferences()
							.getBoolean("isInitSite", false)) {
						new GetSiteListTask(context,
								new TaskBaseListener<Object>() {
									@Override
									public void onTaskStart() {
										Globals.ShowDialog(context,
												R.string.string_loading);
									}

									@Override
									public void onTaskEnd() {
										Globals.DialogDismiss();
									}

									@Override
									public void onSuccess(Object retObject) {
										getNoticeUpdateCount();
									}

									@Override
									public void onPasswordError() {
									}

									@Override
									public void onNoWeb() {
										Toast.makeText(
												context,
												R.string.string_net_err,
												Toast.LENGTH_LONG).show();
									}

									@Override
									public void onFail(String errStr) {
										Toast.makeText(context, errStr,
												Toast.LENGTH_LONG).show();
									}
								}).execute();
					} else {
						getNoticeUpdateCount();
					}
					btnGoLogin.setVisibility(View.GONE);
				} else {
					// Logged-out users get no site list, so the selection goes straight to the app
					// or local entry.
					if (selectPosition.equals(appPosition)) {
						setAppOrLocal(getAppNoticeItem(), true);
					} else {
						setAppOrLocal(localItem, false);
					}
				}
			}
		});
	}

	/**
	 * Clears any selected site row, resets currentPosition, saves selectPosition with the item
	 * name and notifies the host. When logged in, items must already hold the row that the adapter
	 * reports as selected.
	 */
	private void setAppOrLocal(NoticeLeftItem item, boolean isApp) {
		if (Globals.isLogin(context)) {
			items.get(adapter.getSelectPosition()).setSelect(false);
			adapter.notifyDataSetChanged();
		}
		currentPosition = -1;// 回复初始状态
		sp.edit()
				.putString(Constant.S_NOTICE_LEFT_LOCATION, selectPosition)
				.putString(Constant.S_NOTICE_LEFT_LOCATION_NAME, item.getName())
				.commit();
		// The second argument is true only for the local entry and the third only for the app
		// entry.
		menuListener.onClick(item, (!isApp) ? true : false, isApp);
	}

	private void initView() {
		lvItem = (MyListView) mView.findViewById(R.id.lv_site);
		rbAppNotice = (RadioButton) mView.findViewById(R.id.rb_app_notice);
		rbLocal = (RadioButton) mView.findViewById(R.id.rb_local_notice);
		TextView tvSearch = (TextView) mView.findViewById(R.id.tv_search_notice);
		TextView myArticle = (TextView) mView.findViewById(R.id.my_article);
		TextView myTips = (TextView) mView.findViewById(R.id.my_tips);
		TextView myCollections = (TextView) mView.findViewById(R.id.my_collections);
		tvName = (TextView) mView.findViewById(R.id.tv_name);
		ivIcon = (ImageView) mView.findViewById(R.id.iv_icon);
		TextView tvPub = (TextView) mView.findViewById(R.id.tv_pub_notice);
		RelativeLayout rlUserInfo = (RelativeLayout) mView
				.findViewById(R.id.rl_user_info);
		rlLocal = (RelativeLayout) mView.findViewById(R.id.rl_local);
		rlApp = (RelativeLayout) mView.findViewById(R.id.rl_app_notice);
		btnGoSite = (Button) mView.findViewById(R.id.btn_go_site);
		ImageView ivLocal = (ImageView) mView.findViewById(R.id.iv_local);
		// This is decided from isOpenLocal at creation only, because initView runs once.
		ivLocal.setVisibility(isOpenLocal ? View.VISIBLE : View.GONE);
		ivAppRedDot = (ImageView) mView.findViewById(R.id.iv_app_red_dot);
		ivRegoinRedDot = (ImageView) mView
				.findViewById(R.id.iv_regoin_red_dot);

		myCollections.setOnClickListener(this);
		myTips.setOnClickListener(this);
		myArticle.setOnClickListener(this);
		tvPub.setOnClickListener(this);
		rlUserInfo.setOnClickListener(this);
		tvSearch.setOnClickListener(this);
		btnGoSite.setOnClickListener(this);
		ivLocal.setOnClickListener(this);
	}

	/**
	 * Cancelling stops onPostExecute from running, so a pending load will not overwrite items or
	 * fire menuListener.
	 */
	public void killTask() {
		if (loadSiteTask != null) {
			loadSiteTask.cancel(true);
		}
		loadSiteTask = null;
	}

	/**
	 * Prefers the region chosen earlier (the NoticeR* keys); otherwise it falls back to the
	 * current city and county. Example: city "C" and county "D" give the name "C·D", the region
	 * name "C,D" and an empty rip code. In this branch the region name comes first, the opposite
	 * order from setLocalItem.
	 */
	private NoticeLeftItem initLocalInfo() {
		NoticeLeftItem item = new NoticeLeftItem();
		SharedPreferences sp = WebData.getInstance().getSharedPreferences();
		StringBuffer localName = new StringBuffer();
		String local = sp.getString("NoticeRSCode", "");
		if (!local.equals("")) {
			item.setRegionName(sp.getString("NoticeRName", ""));
			item.setRipCode(local);
			localName.append(item.getRegionName());
			if (!sp.getString("NoticeRSUpName", "").equals("")) {
				localName.append("·");
				localName.append(sp.getString("NoticeRSUpName", ""));
			}
		} else {
			if (!sp.getString("current_city", "").equals("")) {
				localName.append(sp.getString("current_city", ""));
				localName.append("·");
			}
			localName.append(sp.getString("current_county", ""));
			item.setRipCode("");
			item.setRegionName(sp.getString("current_city", "") + ","
					+ sp.getString("current_county", ""));
			// The fallback saves city and county as the chosen names, but NoticeRSCode stays
			// empty, so later calls still take this branch.
			sp.edit()
					.putString("NoticeRSUpName",
							sp.getString("current_city", ""))
					.putString("NoticeRName",
							sp.getString("current_county", "")).commit();
		}
		item.setName(localName.toString());
		// The local item carries an empty JSON list instead of site codes.
		item.setSiteCodes(JsonUtil.toJson(new ArrayList<String>()));
		return item;
	}

	/**
	 * Runs GetUpdateCountTask; when it ends, the region red dot is refreshed from the stored count
	 * and LoadSiteTask is started, so the site load always follows the count task. The returned
	 * Integer is not read.
	 */
	private void getNoticeUpdateCount() {
		GetUpdateCountTask getUpdateCountTask = new GetUpdateCountTask(
				new TaskStartAndEnd<Integer>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onEnd(Integer ret) {
						if (isOpenLocal) {
							bIsHaveRegoinNew = sp.getInt(
									Constant.S_REGION_NEW_NOTICE_COUNT, 0) > 0;
							ivRegoinRedDot
									.setVisibility(bIsHaveRegoinNew ? View.VISIBLE
											: View.GONE);
						}
						// The reference is kept so killTask can cancel it; each call replaces the
						// previous reference.
						loadSiteTask = new LoadSiteTask();
						loadSiteTask.execute();
					}
				});
		getUpdateCountTask.execute();
	}

	/**
	 * Loads the site rows off the UI thread, adds an all-sites row at index 0 and restores the
	 * stored selection.
	 */
	private class LoadSiteTask extends
			AsyncTask<Void, Void, ArrayList<NoticeLeftItem>> {
		/**
		 * Filled in the background and published to allSite only in onPostExecute, so onItemClick
		 * never indexes a half-built list.
		 */
		private ArrayList<String> loadedSites = new ArrayList<String>();

		@Override
		protected ArrayList<NoticeLeftItem> doInBackground(Void... ret) {
			ArrayList<NoticeLeftItem> siteItems = new ArrayList<NoticeLeftItem>();
			loadedSites.clear();
			// Selects tbJoinSite rows with FStatusCode '0' whose code is a top-level entry in
			// tbGroupNext (empty FPreCode), excluding '10000', most-clicked first.
			Cursor cursor = MainDbAdater
					.getInstance()
					.queryData(
							"tbJoinSite",
							new String[] { "FName", "FSCode",
									"FNoticeClickCount", "FNewInfoCount" },
							" FStatusCode='0' and FSCode in(select FNextCode from tbGroupNext "
									+ "where FPreCode='' and FNextCode not in('10000'))",
							" FNoticeClickCount desc");
			while (cursor.moveToNext()) {
				ArrayList<String> siteCode = new ArrayList<String>();
				NoticeLeftItem item = new NoticeLeftItem();
				String sCode = cursor.getString(cursor.getColumnIndex("FSCode"));
				loadedSites.add(sCode);
				siteCode.add(sCode);
				item.setSiteCodes(JsonUtil.toJson(siteCode));
				item.setName(cursor.getString(cursor.getColumnIndex("FName")));
				item.setClickCount(cursor.getInt(cursor
						.getColumnIndex("FNoticeClickCount")));
				item.setHaveNew(cursor.getInt(cursor
						.getColumnIndex("FNewInfoCount")) > 0);
				// A row matches when its one-element JSON list equals the stored selection. One is
				// added to the index because the all-sites row is inserted at 0 later.
				if (selectPosition.equals(JsonUtil.toJson(siteCode))) {
					item.setSelect(true);
					currentPosition = cursor.getPosition() + 1;
				}
				siteItems.add(item);
			}
			cursor.close();
			// all与存入数据库的事件无关，故放后
			NoticeLeftItem item = new NoticeLeftItem();
			item.setName(getString(R.string.string_all_site));
			// The all-sites row is selected when nothing is stored, or when a logged-in user has
			// the local entry stored but turned off.
			if (selectPosition.equals("")
					|| (Globals.isLogin(context)
							&& !isOpenLocal && selectPosition
								.equals(localPosition))) {
				selectPosition = "";
				sp.edit()
						.putString(Constant.S_NOTICE_LEFT_LOCATION, "")
						.putString(Constant.S_NOTICE_LEFT_LOCATION_NAME,
								item.getName()).commit();
				item.setSelect(true);
				currentPosition = 0;
			}
			// The all-sites row carries every loaded code; search uses these through items.get(0).
			item.setSiteCodes(JsonUtil.toJson(loadedSites));
			siteItems.add(0, item);
			return siteItems;
		}

		@Override
		protected void onPostExecute(ArrayList<NoticeLeftItem> result) {
			super.onPostExecute(result);
			// Results are published in order: allSite first, then the list contents, so row
			// indexes and codes stay aligned.
			allSite = loadedSites;
			items.clear();
			items.addAll(result);
			adapter.notifyDataSetChanged();
			// Precedence: a matched site row, then the app entry, then the local entry as the
			// default.
			if (currentPosition != -1) {
				adapter.setSelectPosition(currentPosition);
				menuListener.onClick(items.get(currentPosition), false, false);
			} else if (selectPosition.equals(appPosition)) {
				setAppOrLocal(getAppNoticeItem(), true);
			} else {
				if (localItem.getName() == null
						|| localItem.getName().equals("")) {// 防止在resume时，location未找到，此处数据未加载
					localItem = initLocalInfo();
				}
				setAppOrLocal(localItem, false);
			}
		}
	}

	/**
	 * Builds a new item on each call with a fixed name and site code and no selection state.
	 */
	public NoticeLeftItem getAppNoticeItem() {
		NoticeLeftItem appItem = new NoticeLeftItem();
		appItem.setName("文化浙江");
		appItem.setSiteCodes("100100");
		return appItem;
	}

	/**
	 * Lets other components push a region name and code. It updates only localItem and the button
	 * text, without saving or notifying menuListener.
	 */
	private OnNoticeRefreshRegionListener leftListener = new OnNoticeRefreshRegionListener() {
		@Override
		public void onRefreshNoticeRegionName(String name, String ripCode) {
			localItem.setName(name);
			localItem.setRipCode(ripCode);
			rbLocal.setText(name);
		}
	};

	public OnNoticeRefreshRegionListener getLeftListener() {
		return leftListener;
	}

	@Override
	public void onClick(View v) {
		// The region picker opens even when logged out; request code 0 is matched in
		// onActivityResult.
		if (v.getId() == R.id.iv_local) {
			startActivityForResult(new Intent(context,
					NoticeSelectRegionActivity.class), 0);
			return;
		}
		// Every other control requires login; a logged-out user, or an unmatched id, is sent to
		// login.
		if (Globals.isLogin(context)) {
			switch (v.getId()) {
			case R.id.rl_user_info:// 用户信息
				startActivity(new Intent(context, MyInfo.class));
				break;
			case R.id.my_article:// 我的投稿
				Intent its = new Intent(context, MyArticleActivity.class);
				its.putExtra("isArticle", true);
				startActivity(its);
				break;
			case R.id.my_collections:// 我的收藏
				Intent it = new Intent(context, MyArticleActivity.class);
				it.putExtra("isArticle", false);
				startActivity(it);
				break;
			case R.id.my_tips:// 我的评论
				Intent i = new Intent(context, NoticeCommentsActivity.class);
				i.putExtra("isMy", true);
				startActivity(i);
				break;
			case R.id.tv_pub_notice:// 写新闻投稿
				startActivity(new Intent(context,
						NoticeWriteArticleActivity.class));
				break;
			case R.id.btn_go_site:
				goSite();
				break;
			case R.id.tv_search_notice:// 搜索新闻
				Intent intent = new Intent(context, NoticeSearchActivity.class);
				// This uses the all-sites row, so items must already be loaded.
				intent.putExtra("siteList", items.get(0).getSiteCodes());
				startActivity(intent);
				break;
			default:
				goLogin();
				break;
			}
		} else {
			goLogin();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The region name is rebuilt from the saved picker keys with the up name first, e.g.
		// "Y·X". The local entry is then selected and the host is notified.
		if (resultCode == Activity.RESULT_OK && requestCode == 0) {
			String name = sp.getString("NoticeRSUpName", "")
					+ (sp.getString("NoticeRSUpName", "").trim().equals("") ? ""
							: "·") + sp.getString("NoticeRName", "");
			String ripCode = sp.getString("NoticeRSCode", "");
			localItem.setName(name);
			localItem.setRipCode(ripCode);
			selectPosition = localPosition;
			rbAppNotice.setChecked(false);
			setAppOrLocal(localItem, false);
		}
	}

	private void goSite() {
		// Quotes are stripped before the code is placed inside the SQL string literals below.
		String siteCode = localItem.getRipCode().replace("'", "");// 去掉查询条件加入的"'"
		// A top-level group code opens its detail page from the tbJoinSite row, and nothing opens
		// if that row is missing. Any other code opens the site search with the code as the search
		// condition.
		if (MainDbAdater.getInstance()
				.isExsitThisValue(
						"FNextCode='" + siteCode + "' and FPreCode=''",
						"tbGroupNext")) {
			Cursor cursor = MainDbAdater.getInstance().queryAllData(
					"tbJoinSite", "FSCode='" + siteCode + "'", "");
			if (cursor.moveToFirst()) {
			Intent intent = new Intent(context, SiteDetailListActivity.class);
			intent.putExtra("FSCode",
					cursor.getString(cursor.getColumnIndex("FSCode")));
			intent.putExtra("FIsGroupUser",
					cursor.getInt(cursor.getColumnIndex("FIsGroupUser")) + "");
			intent.putExtra("FDataRightCode", cursor.getInt(cursor
					.getColumnIndex("FDataRightCode"))
					+ "");
			intent.putExtra("FIsGroupSite", cursor.getInt(cursor
					.getColumnIndex("FIsGroupSite"))
					+ "");
			intent.putExtra("FName",
					cursor.getString(cursor.getColumnIndex("FName")));
			intent.putExtra("busi", cursor.getInt(cursor
					.getColumnIndex("FTypeCode")) == 3);
			intent.putExtra("FBID",
					cursor.getString(cursor.getColumnIndex("FBID")));
			context.startActivity(intent);
			}
			cursor.close();
		} else {
			Intent i = new Intent(context, AddSiteSearchListActivity.class);
			Bundle b = new Bundle();
			b.putString("province", "");
			b.putString("city", "");
			b.putString("county", "");
			b.putString("contidions", siteCode);
			b.putString("codeFull", "1");
			i.putExtras(b);
			context.startActivity(i);
		}
	}

	/**
	 * Starts the login screen through the fragment's context rather than the fragment itself.
	 */
	private void goLogin() {
		context.startActivity(new Intent(context, LoginRegActivity.class));
	}
}
