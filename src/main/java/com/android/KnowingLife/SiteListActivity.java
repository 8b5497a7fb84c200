/*
 * Shows the user's work-circle sites as a pull-to-refresh expandable list built from local
 * database cursors, and runs server tasks that change those sites. loadSiteListViewData fills
 * lGroup and lChild in pairs, so a group position indexes both lists, and the adapter reads those
 * same list instances. Every server task reports to the shared listener, whose onTaskEnd rebuilds
 * the list from the database. currentTask must be set before a task starts so the listener knows
 * which progress dialog to show and close. The public static isSiteChanged flag makes onResume
 * start a full server refresh.
 */
package com.android.KnowingLife;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.android.KnowingLife.Adapter.SiteExpandableAdapter;
import com.android.KnowingLife.CustomControl.PullToRefreshListView;
import com.android.KnowingLife.Task.GetSiteInfoTask;
import com.android.KnowingLife.Task.GetSiteListTask;
import com.android.KnowingLife.Task.PostIgnoreRecSiteTask;
import com.android.KnowingLife.Task.PostQuitSiteTask;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.dto.SiteGroup;
import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.interfaces.DialogListener;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_CYKX.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的工作圈列表页
 */
public class SiteListActivity extends BaseActivity {
	/** 退出/忽略网点 发生变化标志 **/
	public static boolean isSiteChanged = false;

	/** 网点列表 **/
	private PullToRefreshListView lvSite;

	/** 列表适配器 **/
	private SiteExpandableAdapter adapter;

	/** 短信发送菜单 **/
	private final int MENU_SMS_SEND = 2;

	/** 重下 菜单 **/
	private final int MENU_SITE_REDOWNLOAD = 1;

	/** 删除网点菜单 **/
	private final int MENU_SITE_DEL = 0;

	/** 从服务器获取工作圈列表 Task **/
	private GetSiteListTask getSiteListTask;

	/**
	 * Set from the tapped row in onJoinSite and passed to the join screen as "sitecode".
	 */
	private String currentSiteCode;// 当前传过来的网点code

	/** 所有组列表 **/
	private List<SiteGroup> lGroup = new ArrayList<SiteGroup>();
	/** 多个组的子列表 ***/
	private List<Cursor> lChild = new ArrayList<Cursor>();

	/**
	 * 当前任务：
	 * 0-默认,1-退出网点,2-重下 
	 */
	private int currentTask = 0;

	/** 刷新全部任务 **/
	private final int TASK_REFRESH_SITE = 0;

	/** 退出网点任务 **/
	private final int TASK_DELETE_SITE = 1;

	/** 重下任务 */
	private final int TASK_REDOWNLOAD = 2;
	/**
	 * Read again on every resume; an empty string means no gesture password is set, and then the
	 * lock screen is never opened.
	 */
	private String set_psd;// 是否有设置手势密码
	/**
	 * 3*60*1000 = 180000 ms, three minutes, compared with the time elapsed since the stored
	 * "nine_grid_insert_time" stamp.
	 */
	private long TIME_DELAY = 3*60*1000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sites_list_layout);
		
		// initView must run first because initData hands lvSite to the adapter and attaches
		// listeners to it.
		initView();

		// initData already loads rows from the database once; onResume loads them again right
		// after.
		initData();
		currentTask = TASK_REFRESH_SITE;
	}

	@Override
	protected void onDestroy() {
		// The adapter still holds these cursors, so they are closed only when the screen is
		// destroyed or replaced in loadSiteListViewData.
		for (Cursor c : lChild) {
			c.close();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//获取手势密码设置
		set_psd = WebData.getInstance().getSharedPreferences().getString("finger_password_set", "");
		//获取数据库保存插入时间
		 long time = WebData.getInstance().getSharedPreferences().getLong("nine_grid_insert_time", 0);
		 // A stamp of 0 means none is stored, so the lock check is skipped.
		 if(time != 0) {
			 // Example: a stamp 60000 ms old gives b false and the stamp is reset to 0; a stamp
			 // 200000 ms old gives b true and the stamp is kept.
			 boolean b =  System.currentTimeMillis() - time >= TIME_DELAY;
			 if(!b){
				 //如果时间少于3分钟，将时间数据清空
				 WebData.getInstance().getSharedPreferences().edit().putLong("nine_grid_insert_time", 0).commit();
			 }
			 // The lock screen opens only when three minutes have passed and a gesture password
			 // exists.
			 if(b && !set_psd.equals("")) {
				Intent it = new Intent(SiteListActivity.this,NineGridForResumeActivity.class);
				startActivity(it);
			 }
		 }
		// Rebuilding from the database on each resume shows local changes without a network call.
		loadSiteListViewData();

		// A true flag means the site set changed, so the list refreshes from the server and
		// refreshFirst shows the refreshing header.
		if (isSiteChanged) {
			currentTask = TASK_REFRESH_SITE;
			lvSite.refreshFirst();
			getSiteTask();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		lvSite = (PullToRefreshListView) findViewById(R.id.lv_sites_list);

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// lGroup and lChild are never reassigned; loadSiteListViewData clears and refills them in
		// place so the adapter keeps seeing current data.
		adapter = new SiteExpandableAdapter(this, lGroup, lChild, lvSite);
		adapter.setClick(new SiteExpandableAdapter.SiteWidgetClick() {
			@Override
			public void onShowDetail(int groupPosition, int childPosition) {
				// The cursor at the group's index holds that group's rows; moveToPosition fails
				// for a bad child index, and then nothing opens.
				Cursor cursor = lChild.get(groupPosition);
				if (null != cursor && cursor.moveToPosition(childPosition)) {
					Intent intent = new Intent(SiteListActivity.this,
							SiteDetailActivity.class);
					intent.putExtra("code", cursor.getString(cursor
							.getColumnIndex("FSCode")));
					// The group flag is 0 for the normal and industry groups and 1 for the
					// recommended group, as set in loadSiteListViewData.
					intent.putExtra("flag", lGroup.get(groupPosition).getFlag());
					startActivity(intent);
				}
			}

			@Override
			public void onSearchMember(int groupPosition) {

				// Members can be searched only in groups not built as business groups; of the
				// groups built here, only the industry group passes true.
				if (!lGroup.get(groupPosition).isBusiSite()) {
					Intent intent = new Intent(SiteListActivity.this,
							SiteSearchMemberActivity.class);
					startActivity(intent);
				}
			}

			@Override
			public void onJoinSite(int groupPosition, int childPosition) {
				// Users who are not logged in go to the login screen instead of the join screen.
				if (Globals.isLogin()) {
					Cursor cursor = lChild.get(groupPosition);
					if (null != cursor && cursor.moveToPosition(childPosition)) {
						currentSiteCode = cursor.getString(cursor
								.getColumnIndex("FSCode"));

						Intent it = new Intent(SiteListActivity.this,
								JoinsiteActivity.class);

						Bundle bd = new Bundle();
						bd.putString("sitecode", currentSiteCode);
						bd.putString(
								"sitename",
								cursor.getString(cursor
										.getColumnIndex("FName")));
						bd.putInt(
								"auditmode",
								cursor.getInt(cursor
										.getColumnIndex("FVerifyCode")));
						// "flag" is true only when FRecommCode equals 1; the raw value is also
						// passed under "FRecommCode".
						bd.putBoolean(
								"flag",
								cursor.getInt(cursor
										.getColumnIndex("FRecommCode")) == 1 ? true
										: false);
						bd.putString(
								"showflag",
								cursor.getString(cursor
										.getColumnIndex("FJoinNeedField")));
						bd.putInt(
								"FRecommCode",
								cursor.getInt(cursor
										.getColumnIndex("FRecommCode")));
						it.putExtras(bd);
						// Started through the parent activity, so the request result goes to the
						// host screen and not to this one.
						getParent().startActivityForResult(it, 0);
					}
				} else {
					startActivity(new Intent(SiteListActivity.this,
							LoginRegActivity.class));
				}
			}

			@Override
			public void onIgnore(String siteCode) {
				// Setting the flag before the task starts makes onTaskEnd close the dialog, reset
				// the flag and reload the list.
				isSiteChanged = true;

				PostIgnoreRecSiteTask task = new PostIgnoreRecSiteTask(
						SiteListActivity.this, listener);

				task.execute(new String[] { siteCode });
			}
		});

		lvSite.setAdapter(adapter);

		lvSite.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				currentTask = TASK_REFRESH_SITE;
				// The pull gesture always runs a full refresh, so currentTask is reset first.
				getSiteTask();
			}
		});

		// The list is filled here before any network result arrives.
		loadSiteListViewData();

		// 长按显示 上下文
		registerForContextMenu(lvSite);

		lvSite.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, final int childPosition, long id) {
				final Cursor cursorChild = lChild.get(groupPosition);
				int status = 0;
				// A failed move shows the recommended-site toast; status 0 opens the site's member
				// list, and its integer columns are passed as strings through +"".
				if (cursorChild.moveToPosition(childPosition)) {
					status = cursorChild.getInt(cursorChild
							.getColumnIndex("FStatusCode"));
					if (status == 0) {
						Intent intent = new Intent(SiteListActivity.this,
								SiteDetailListActivity.class);
						intent.putExtra("FSCode", cursorChild
								.getString(cursorChild
										.getColumnIndex("FSCode")));
						intent.putExtra("FIsGroupUser", cursorChild.getInt(
								cursorChild
										.getColumnIndex("FIsGroupUser"))+"");
						intent.putExtra("FDataRightCode", cursorChild.getInt(
								cursorChild
										.getColumnIndex("FDataRightCode"))+"");
						intent.putExtra("FIsGroupSite", cursorChild.getInt(
								cursorChild
										.getColumnIndex("FIsGroupSite"))+"");
						intent.putExtra("FName", cursorChild.getString(cursorChild
								.getColumnIndex("FName")));
						int busi = cursorChild.getInt(cursorChild
								.getColumnIndex("FTypeCode"));
						// "busi" is true only when FTypeCode is 3, the same type that the industry
						// group selects.
						intent.putExtra("busi", busi == 3 ? true : false);
						intent.putExtra("FBID", cursorChild.getString(cursorChild
								.getColumnIndex("FBID")));
						startActivity(intent);
					} else {
						// Rows with status 3 do nothing on click; other non-zero statuses show
						// FDescription in a dialog with a button that dials FLinkPhone.
						if (status != 3) {
							String toast = cursorChild.getString(cursorChild
									.getColumnIndex("FDescription"));
							final String phone = cursorChild.getString(cursorChild
									.getColumnIndex("FLinkPhone"));

							AlertDialog.Builder dlg = new AlertDialog.Builder(getParent());
							dlg.setMessage(toast);
							dlg.setTitle(R.string.string_prompt);
							dlg.setPositiveButton(
									R.string.tel_it_immediately,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Globals.DialPhone(
													getParent(),
													phone);
										}
									}).setNegativeButton(
									R.string.say_it_later, null).create().show();
						}
					}
				} else {
					Toast.makeText(SiteListActivity.this,
							R.string.recommend_site_toast, Toast.LENGTH_LONG)
							.show();
				}

				return false;
			}
		});

	}

	/**
	 * 获取工作圈
	 */
	private void getSiteTask() {
		// Cancelling the previous list task keeps more than one refresh from reporting to the
		// shared listener.
		if (null != getSiteListTask) {
			getSiteListTask.cancel(true);
		}

		getSiteListTask = new GetSiteListTask(this, listener);
		// The list task takes no arguments, so an empty array is passed.
		getSiteListTask.execute(new String[0]);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
		// getPackedPositionChild returns -1 when a group header is long-pressed, and then no menu
		// items are added.
		int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
		int child = ExpandableListView.getPackedPositionChild(info.packedPosition);
		
		final Cursor cursorChild = lChild.get(group);
		//网点有效性
		if (child != -1 && cursorChild.moveToPosition(child) && cursorChild.getInt(cursorChild
				.getColumnIndex("FStatusCode")) != 3) {
			// 内嵌网点屏蔽删除项
			if (cursorChild.getInt(cursorChild
					.getColumnIndex("FIsInlaySite")) == 0) {
				// Delete is offered only for rows whose FIsInlaySite is 0.
				menu.add(ContextMenu.NONE, MENU_SITE_DEL, ContextMenu.NONE,
						R.string.delete_site);
			}

			// 重下项
			if (cursorChild.getInt(cursorChild
					.getColumnIndex("FStatusCode")) != 1 && cursorChild.getInt(cursorChild
					.getColumnIndex("FStatusCode")) != 2) {
				// Re-download is hidden for statuses 1 and 2.
				menu.add(ContextMenu.NONE, MENU_SITE_REDOWNLOAD,
						ContextMenu.NONE, R.string.re_download);
			}

			// 内部联络人发送
			if (cursorChild.getInt(cursorChild
					.getColumnIndex("FStatusCode")) == 0 && cursorChild.getInt(cursorChild
					.getColumnIndex("FTypeCode")) == 2) {
				// The SMS item appears only for rows with status 0 and FTypeCode 2.
				menu.add(ContextMenu.NONE, MENU_SMS_SEND, ContextMenu.NONE,
						R.string.string_short_message);
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// 获取当前菜单对象
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item
				.getMenuInfo();
		int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
		final int child = ExpandableListView.getPackedPositionChild(info.packedPosition);

		final Cursor cursor = lChild.get(group);
		// The cursor is shared with the click and menu handlers, so it is moved to the pressed row
		// again before any column is read.
		if (null == cursor || !cursor.moveToPosition(child))
			return false;

		switch (item.getItemId()) {
		case MENU_SITE_DEL:
			new AlertDialog.Builder(getParent())
					.setTitle(R.string.string_prompt)
					.setMessage(R.string.sure_delete_site)
					.setPositiveButton(R.string.btn_sure,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// 删除网点
									currentTask = TASK_DELETE_SITE;

									// The dialog runs later, so the cursor is moved to the row
									// again; typeCode stays 0 if that move fails.
									int typeCode = 0;
									if (null != cursor
											&& cursor.moveToPosition(child)) {
										typeCode = cursor.getInt(cursor
												.getColumnIndex("FTypeCode"));
									}

									PostQuitSiteTask unJoinSiteTask = new PostQuitSiteTask();
									unJoinSiteTask.setListener(listener);
									unJoinSiteTask.execute(new Object[] {
											cursor.getString(cursor
													.getColumnIndex("FSCode")),
											typeCode });
								}
							})
					.setNegativeButton(R.string.btn_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();
			break;

		case MENU_SITE_REDOWNLOAD:
			// Set before execute so onTaskStart shows the loading dialog and onTaskEnd closes it.
			currentTask = TASK_REDOWNLOAD;

			GetSiteInfoTask getSiteInfoTask = new GetSiteInfoTask(listener);
			getSiteInfoTask
					.execute(new Object[] {
							cursor.getInt(cursor.getColumnIndex("FIsGroupUser")),
							cursor.getString(cursor.getColumnIndex("FSCode")),
							cursor.getString(cursor.getColumnIndex("FDataRightCode")),
							cursor.getInt(cursor.getColumnIndex("FIsGroupSite"))});
			break;

		case MENU_SMS_SEND:

			// Reads the site's PbBasePhone rows; sendSiteSms walks this cursor and closes it.
			Cursor smsCursor = MainDbAdater.getInstance().queryAllData(
					"PbBasePhone",
					"FSCode='"
							+ cursor.getString(cursor.getColumnIndex("FSCode"))
							+ "'", "");

			sendSiteSms(smsCursor);
			break;
		}

		return false;
	}

	/**
	 * 从数据库加载网点信息
	 */
	private void loadSiteListViewData() {
		// Old cursors are closed before the lists are emptied, because nothing else keeps a
		// reference to them.
		for (Cursor c : lChild) {
			c.close();
		}
		lChild.clear();
		lGroup.clear();

		Cursor generalCursor = null;
		Cursor industryCursor = null;
		Cursor recCursor = null;

		// codeIn starts with "and" so it can be added after each filter; it keeps only sites
		// listed in tbGroupNext with an empty FPreCode.
		StringBuffer codeIn = new StringBuffer();
		if (Globals.isLogin(this)) {

			codeIn.append("and FSCode in(Select FNextCode from ");
			codeIn.append("tbGroupNext");
			codeIn.append(" where FPreCode='')");

			StringBuffer generalCodeIn = new StringBuffer();
			// Because SQL AND binds tighter than OR, the added "or FSCode in('10000')" includes
			// site '10000' whatever its type or status.
			generalCodeIn.append(codeIn);
			// 超级管理员号码不用屏蔽
			generalCodeIn.append("or FSCode in(");
			generalCodeIn.append("'10000'");
			generalCodeIn.append(")");
			// 排除行业网点(FTypeCode=3)和推荐网点(FStatusCode=3)
			generalCursor = MainDbAdater.getInstance().queryAllData(
					"tbJoinSite",
					" FTypeCode <>3 and FStatusCode<>3 " + generalCodeIn.toString(),
					" FStatusCode,FIsInlaySite DESC,FIsGroupSite DESC,FSCode");

			// A group is added only when its cursor has rows, so a logged-in user sees at most
			// three groups, in the order normal, industry, recommended.
			if (null != generalCursor && generalCursor.getCount() != 0) {
				lChild.add(generalCursor);
				// The title adds the row count, for example the normal-site label followed by
				// "(5)" for five rows.
				lGroup.add(new SiteGroup(getString(R.string.normal_site) + "("
						+ generalCursor.getCount() + ")", 0, false));// 普通工作圈
			}

			// 行业网点，排除推荐网点
			industryCursor = MainDbAdater.getInstance().queryAllData(
					"tbJoinSite",
					" FTypeCode=3 and FStatusCode<>3 " + codeIn.toString(),
					" FStatusCode");

			if (null != industryCursor && industryCursor.getCount() != 0) {
				lChild.add(industryCursor);
				lGroup.add(new SiteGroup(getString(R.string.industry_site) + "("
						+ industryCursor.getCount() + ")", 0, true));// 行业工作圈
			}

			recCursor = MainDbAdater.getInstance().queryAllData(
					"tbJoinSite",
					" FStatusCode=3 " + codeIn.toString(),
					" FSCode");

			if (null != recCursor && recCursor.getCount() != 0) {
				lChild.add(recCursor);
				// The recommended group uses the two-argument constructor with flag 1, which the
				// detail screen receives as "flag".
				lGroup.add(new SiteGroup(getString(R.string.recmmend_site) + "("
						+ recCursor.getCount() + ")", 1));// 推荐网点
			}
		} else {
			// 匿名用户
			// 普通工作圈
			generalCursor = MainDbAdater.getInstance().queryAllData(
					"tbJoinSite",
					"FSCode in('10000')", "");

			if (null != generalCursor && generalCursor.getCount() != 0) {
				lChild.add(generalCursor);
				lGroup.add(new SiteGroup(getString(R.string.normal_site) + "("
						+ generalCursor.getCount() + ")", 0, false));// 普通工作圈
			}

			recCursor = MainDbAdater.getInstance().queryAllData(
					"tbJoinSite",
					" FStatusCode=3 and FRecommType =2", // 匿名用户查询推荐网点

					" FSCode");

			if (null != recCursor && recCursor.getCount() != 0) {
				lChild.add(recCursor);
				lGroup.add(new SiteGroup(getString(R.string.recmmend_site) + "("
						+ recCursor.getCount() + ")", 1));// 推荐网点
			}
		}
		
		lvSite.setBackgroundResource(R.color.white);

		// Notify only after both lists are refilled, then expand every group so all rows are
		// visible.
		adapter.notifyDataSetChanged();

		for (int i = 0; i < lGroup.size(); i++) {
			lvSite.expandGroup(i);
		}

		// Ends the pull-to-refresh header even when this load was not started by a pull.
		lvSite.onRefreshComplete();
	}

	/**
	 * 网点成员页点击发送短信发送群发短信
	 * 
	 * @param cursor
	 */
	public void sendSiteSms(Cursor cursor) {
		StringBuffer sendNumbers = new StringBuffer();

		// moveToNext starts before the first row, so each row is visited once from the start.
		while (cursor.moveToNext()) {
			String sNumber = cursor.getString(cursor
					.getColumnIndex("FPhone"));
			// 电话号码为空，取手机号码
			if (sNumber.equals("")) {
				sNumber = cursor.getString(cursor
						.getColumnIndex("FMPhone"));
			}

			// 手机为空，取固定电话值
			if (sNumber.equals("")) {
				sNumber = cursor.getString(cursor
						.getColumnIndex("FUPhone"));
			}

			// 电话为空读取二次电话
			if (sNumber.equals("")) {
				sNumber = cursor.getString(cursor
						.getColumnIndex("FTPhone"));
			}

			if (!sNumber.equals("")) {
				sendNumbers.append(sNumber);

				// Example: three rows with numbers A, B and C give "A, B, C", because no separator
				// follows the last row.
				if (cursor.getPosition() != (cursor.getCount() - 1)) {
					sendNumbers.append(", ");
				}
			}
		}

		cursor.close();

		// A string that is empty after trimming means no row gave a number, so a toast replaces
		// the SMS screen.
		if (!sendNumbers.toString().trim().equals("")) {
			Globals.SendMsg(sendNumbers.toString(), getParent());
		} else {
			Toast.makeText(this, R.string.string_no_site_member,
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键交给父界面处理
		return keyCode == KeyEvent.KEYCODE_BACK ? getParent().onKeyDown(keyCode, event)
				: super.onKeyDown(keyCode, event);
	}

	/**
	 * 任务回调接口
	 */
	private TaskBaseListener<Object> listener = new TaskBaseListener<Object>() {

		@Override
		public void onTaskStart() {
			// Delete shows a deleting dialog; by the branch logic the loading dialog appears only
			// when currentTask is TASK_REDOWNLOAD, because the inner check excludes refresh.
			if (currentTask == TASK_DELETE_SITE) {
				Globals.ShowDialog(getParent(), R.string.delete_ing);
			} else if(currentTask == TASK_REDOWNLOAD || isSiteChanged){
				if (currentTask != TASK_REFRESH_SITE)
					Globals.ShowDialog(getParent(),
							getString(R.string.string_loading));
			}
		}

		@Override
		public void onTaskEnd() {
			// Every finished task, whatever its result, rebuilds the list from the database.
			loadSiteListViewData();

			// 删除、重下或网点变化时关闭进度框
			if (currentTask == TASK_DELETE_SITE || currentTask == TASK_REDOWNLOAD || isSiteChanged) {
				isSiteChanged = false;
				Globals.DialogDismiss();
			} else {
				lvSite.onRefreshComplete();
			}

		}

		@Override
		public void onNoWeb() {
			Toast.makeText(
					SiteListActivity.this,
					getString(R.string.string_net_err),
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onPasswordError() {
			// After a password error the user can log in again; declining just reloads the local
			// list.
			Globals.hintLogin(getParent(), new DialogListener() {

				@Override
				public void onPositive() {
					startActivity(new Intent(SiteListActivity.this,
							LoginRegActivity.class));
				}

				@Override
				public void onNegative() {
					loadSiteListViewData();
				}
			}).show();
		}

		@Override
		public void onSuccess(Object retObject) {

		}

		@Override
		public void onFail(String errMsg) {
			// The task's own error text is shown as is.
			Toast.makeText(SiteListActivity.this, errMsg,
					Toast.LENGTH_LONG).show();
		}
	};

}
