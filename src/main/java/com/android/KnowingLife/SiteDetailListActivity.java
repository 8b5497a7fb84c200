/*
 * Shows a site's local data as a drill-down expandable list of categories, members and sub-sites,
 * each group backed by a database cursor. A breadcrumb stack, listBtn, holds code/type/name maps.
 * addSwitchButton pushes onto it, and the back key, the forward button and the level popup pop
 * from it. loadData rebuilds lGroup and lChild from the top entry, and the adapter shares those
 * same lists. GetSiteInfoTask and GetSiteDataTask refresh the local tables, and taskListener
 * reloads the list when they succeed. "Download all" queues type rows in loadTypeList, and
 * loadDataHandler runs one GetSiteDataTask per queued row, dropping the head and re-posting after
 * each one ends.
 */
package com.android.KnowingLife;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Adapter.SearchSiteAdapter;
import com.android.KnowingLife.Adapter.SiteDetailListAdapter;
import com.android.KnowingLife.CustomControl.PullToRefreshListView;
import com.android.KnowingLife.Task.GetSiteDataTask;
import com.android.KnowingLife.Task.GetSiteInfoTask;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.dto.SiteGroup;
import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.interfaces.DialogListener;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.widget.NormalTextDialog;
import com.android.KnowingLife_CYKX.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 显示所有下级站点的列表
 *
 */
public class SiteDetailListActivity extends BaseActivity implements
		View.OnClickListener {
	
	private Button btnForward,btnGoto,btnHome,btnRight;//title上的按钮
	private PullToRefreshListView elv;//主显示列表
	private RelativeLayout rlSiteListRefreshPrompt;//下拉刷新的提示
	private ImageView ivClosePrompt;//关闭提示
	private LinearLayout llLoading;
	private TextView tvLocation,tvPrompt,tvLoading;
	private PopupWindow mpop,busiPop;//层级跳转菜单，行业下拉菜单
	private SiteDetailListAdapter adapter;
	/**
	 * Site code from the launching Intent; it becomes the root breadcrumb entry and stays fixed
	 * for the activity's life.
	 */
	private String siteCode;
	/**按钮集合*/
	private List<HashMap<String, Object>> listBtn = new ArrayList<HashMap<String,Object>>();
	/**父级数据*/
	private List<SiteGroup> lGroup = new ArrayList<SiteGroup>();
	/**子集数据*/
	private List<Cursor> lChild = new ArrayList<Cursor>();
	/**
	 * Progress counters for "download all": loadAll is the number of queued type rows and loaded
	 * counts finished tasks. Both return to 0 when the queue completes, and finishList treats
	 * loadAll<=loaded as idle.
	 */
	private int loaded = 0,loadAll = 0;
	/**循环下载一个集合记录key*/
	private String strCode = "FSCode",strType = "typeId",strName = "FName";
	/**站点数据下载任务*/
	private GetSiteDataTask getSiteDataTask;
	/**站点信息获取任务*/
	private GetSiteInfoTask getSiteInfoTask;
	/**是否是成员列表*/
	private boolean isMemberList = false;
	/**是否是行业站*/
	private boolean isBusiSite = false;
	/**行业站当前选择的分类*/
	private int busiTypeCode = 0;
	/**
	 * Item id shared by both context-menu entries (re-download and download all).
	 */
	private final int MENU_DOWNLOAD_ALL = 1;
	/**大标题中的站点名称字段*/
	private String currentSiteName;
	/**组织ID*/
	private String FBID;
	/**当下载全部时代表当前的typeId*/
	private String currentLoadTypeCode;
	/**下载全部循环typeId代码*/
	private ArrayList<Pair<String, String>> loadTypeList;
	/**下载显示*/
	private String loadString;
	/**权限*/
	private String rightCode,groupUser,groupSite;
	
	/**
	 * Mirrors the S_SITE_LIST_REFRESH_PROMPT preference, which defaults to true until the close
	 * icon is tapped.
	 */
	private boolean isShowRefreshPrompt = true;
	
	/**
	 * 下载全部
	 */
	private Handler loadDataHandler = new Handler(){//递归下载处理
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress label is rebuilt on every message from the name of the current
			// breadcrumb entry.
			loadString = (listBtn.get(listBtn.size()-1).get(strName).toString()) + "下载全部中：";
			if(msg.what == 0){
				// An empty queue ends the chain, because no task is started and nothing re-posts.
				if(loadTypeList.size() > 0){
					getSiteDataTask = new GetSiteDataTask(SiteDetailListActivity.this, new TaskBaseListener<Object>() {
						
						@Override
						public void onTaskStart() {
							// The panel is shown and labelled only by the first task of a run;
							// later progress text is set in onTaskEnd.
							if(llLoading.getVisibility()!=View.VISIBLE){
								llLoading.setVisibility(View.VISIBLE);
								tvLoading.setText(loadString + loaded+"/"+loadAll);
							}
						}
						
						@Override
						public void onTaskEnd() {
							// Example with loadAll=3: the first end gives loaded=1 and shows
							// "1/3", the second shows "2/3", and the third makes loaded=3, which
							// is not below 3, so both counters reset and the panel hides.
							if((++loaded)<loadAll){
								tvLoading.setText(loadString + loaded+"/"+loadAll);
							}else{
								loadAll = 0;
								loaded = 0;
								llLoading.setVisibility(View.GONE);
							}
							// Reloads after each step so newly downloaded rows appear while the
							// rest of the queue is still running.
							loadData(getString(R.string.string_no_data));
							// The finished head is removed only now, because execute below reads
							// loadTypeList.get(0). The next message then starts the following row,
							// or stops once the list is empty.
							if(loadTypeList.size() > 0){
								loadTypeList.remove(0);
								loadDataHandler.sendEmptyMessage(0);
							}
						}
						
						@Override
						public void onSuccess(Object retObject) {
						}
						
						@Override
						public void onPasswordError() {
						}
						
						@Override
						public void onNoWeb() {
							loadData(getString(R.string.string_net_err));
							Toast.makeText(SiteDetailListActivity.this, R.string.string_net_err, Toast.LENGTH_LONG).show();
						}
						
						@Override
						public void onFail(String errMsg) {
							loadData(errMsg);
							Toast.makeText(SiteDetailListActivity.this, errMsg, Toast.LENGTH_LONG).show();
						}
					}, isBusiSite);
					// Arguments are the site code captured when the run started, the head row's
					// FTID and FIsLeaf (pair first and second), and the site's rightCode.
					getSiteDataTask.execute(new String[]{currentLoadTypeCode,loadTypeList.get(0).first,loadTypeList.get(0).second,rightCode});
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.site_detail_list_layout);
		// Views must be bound before initData, which reads and writes them.
		initView();
		initData();
	}
	private void initView() {
		btnForward = (Button) findViewById(R.id.btn_forward);
		btnGoto = (Button) findViewById(R.id.btn_goto);
		btnHome = (Button) findViewById(R.id.btn_back);
		tvLocation = (TextView) findViewById(R.id.tv_location);
		tvPrompt = (TextView) findViewById(R.id.tv_prompt);
		elv = (PullToRefreshListView) findViewById(R.id.elv_site);
		btnRight = (Button) findViewById(R.id.btn_right);
		llLoading = (LinearLayout) findViewById(R.id.ll_loading);
		tvLoading = (TextView) findViewById(R.id.tv_loading);
		rlSiteListRefreshPrompt = (RelativeLayout) findViewById(R.id.rl_site_list_refresh_prompt);
		ivClosePrompt = (ImageView) findViewById(R.id.iv_close_prompt);
		btnForward.setOnClickListener(this);
		btnGoto.setOnClickListener(this);
		btnHome.setOnClickListener(this);
		ivClosePrompt.setOnClickListener(this);
	}
	
	private void initData() {
		
		isShowRefreshPrompt = WebData.getInstance().getSharedPreferences().getBoolean(Constant.S_SITE_LIST_REFRESH_PROMPT, true);
		rlSiteListRefreshPrompt.setVisibility(isShowRefreshPrompt ? View.VISIBLE : View.GONE);
		
		siteCode = getIntent().getStringExtra(strCode);
		// sqlValue quotes the code, so a value containing a quote cannot break the WHERE clause.
		String selection = " FSCode="+sqlValue(siteCode);
		Cursor cursor = MainDbAdater.getInstance().queryAllData("tbJoinSite", selection, "");
		if(null!=cursor){
			if(cursor.moveToFirst()){
				// The permission flags are kept as strings of their integer values, and loadData
				// compares them against "1".
				rightCode = cursor.getInt(cursor.getColumnIndex("FDataRightCode"))+"";
				groupUser = cursor.getInt(cursor.getColumnIndex("FIsGroupUser"))+"";
				groupSite = cursor.getInt(cursor.getColumnIndex("FIsGroupSite"))+"";
				currentSiteName = cursor.getString(cursor.getColumnIndex("FName"));
				FBID = cursor.getString(cursor.getColumnIndex("FBID"));
				// A site whose FTypeCode is 3 is handled as an industry site throughout this
				// class.
				isBusiSite = cursor.getInt(cursor.getColumnIndex("FTypeCode"))==3;
			}
		}
		cursor.close();
		// On industry sites the right button opens the category popup; on other sites onClick uses
		// it to open member search.
		if(isBusiSite){
			btnRight.setText(R.string.btn_citis_list);
			initBusiPop();
		}
		btnRight.setOnClickListener(this);
		// The root entry has an empty type id, which loadData and onRefresh treat as the top
		// level.
		addSwitchButton(siteCode, currentSiteName,"");
		adapter = new SiteDetailListAdapter(this, lGroup, lChild,isBusiSite, elv);
		// Must run after the root entry is pushed, because it reads the top of listBtn.
		adapterSetMemberShow();
		adapter.setOnWidgetClickListener(new SiteDetailListAdapter.OnWidgetClickListener() {
			
			@Override
			public void onGoSiteDetail(String siteCode,int flag) {
				Intent intent = new Intent(SiteDetailListActivity.this,SiteDetailActivity.class);
				intent.putExtra("code", siteCode);
				intent.putExtra("flag", flag);
				intent.putExtra("isSonSite", true);
				startActivity(intent);
			}
			
			@Override
			public void onDownloadAllGroup(int groupPosition) {
				// Works on the current breadcrumb level, not on the row that was long-pressed.
				HashMap<String, Object> currentInfo = listBtn.get(listBtn.size()-1);
				String loadSiteCode = currentInfo.get(strCode).toString();
				String loadType = currentInfo.get(strType).toString();
				// Only type rows with pending updates (FUpdateCount>0) are queued.
				StringBuffer where = new StringBuffer(" FUpdateCount>0 and FSCode=");
				where.append(sqlValue(loadSiteCode));
				// At the top level every type with an empty FUpTID is queued; below it only the
				// current type FTID is queued.
				if(loadType.equals("")){
					where.append(" and FUpTID=''");
				}else{
					where.append(" and FTID=");
					where.append(sqlValue(loadType));
				}
				Cursor cursor = MainDbAdater.getInstance().queryData("tbSiteTypeInfo", new String[]{"FTID","FRigntCode","FIsLeaf"}, where.toString(), "");
				if(null!=cursor){
					loadAll = cursor.getCount();
					loadTypeList = new ArrayList<Pair<String,String>>();
					while(cursor.moveToNext()){
						// Each pair is (FTID, FIsLeaf), taken from columns 0 and 2 of the query.
						Pair<String, String> pair = Pair.create(cursor.getString(0), cursor.getString(2));
						loadTypeList.add(pair);
					}
				}
				cursor.close();
				currentLoadTypeCode = currentInfo.get(strCode).toString();
				// Starts the handler chain, which then runs one download per queued pair.
				loadDataHandler.sendEmptyMessage(0);
			}
		});
		elv.setAdapter(adapter);
		elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Each group has its own cursor, and moving it to childPosition selects the tapped
				// row.
				Cursor cursor = lChild.get(groupPosition);
				if(cursor.moveToPosition(childPosition)){
					// Group flags come from loadData: 0 is sub-sites, 1 is categories, 2 is
					// members.
					switch (lGroup.get(groupPosition).getFlag()) {
					case 0:
						// Status codes 0 and 3 open the sub-site; any other status shows the row's
						// description, with an option to dial FLinkPhone.
						if(cursor.getInt(cursor.getColumnIndex("FStatusCode")) == 0 || cursor.getInt(cursor.getColumnIndex("FStatusCode"))==3){
							// Pushes the sub-site as a new top-level entry and fetches its info;
							// taskListener.onSuccess then reloads the list at that level.
							addSwitchButton(cursor.getString(cursor.getColumnIndex("FSCode")),
									cursor.getString(cursor.getColumnIndex("FName")),"");
							getSiteInfoTask = new GetSiteInfoTask(taskListener);
							// The argument order matches the root fetch in initData (group user,
							// code, right code, group site), with the literal "3" in the
							// right-code slot.
							getSiteInfoTask.execute(cursor.getInt(cursor.getColumnIndex("FIsGroupUser"))+"",cursor.getString(cursor.getColumnIndex("FSCode")),"3",cursor.getInt(cursor.getColumnIndex("FIsGroupSite"))+"");
						}else{//不可用站点
							String toast = cursor.getString(cursor.getColumnIndex("FDescription"));
							final String linkPhone = cursor.getString(cursor.getColumnIndex("FLinkPhone"));
							AlertDialog.Builder dlg = new AlertDialog.Builder(getParent());
							dlg.setMessage(toast).setTitle(R.string.string_prompt)
								.setPositiveButton(R.string.tel_it_immediately, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Globals.DialPhone(getParent(), linkPhone);
									}
								}).setNegativeButton(R.string.say_it_later, null);
							dlg.create().show();
						}
						break;
					case 1:
						// In general mode, a leaf type with pending updates is fetched first and
						// reloaded on success. Any other type just moves one level down and
						// reloads from local data.
						if(busiTypeCode == 0){
							if(cursor.getInt(cursor.getColumnIndex("FIsLeaf")) == 1 && cursor.getInt(cursor.getColumnIndex("FUpdateCount"))>0){
								addSwitchButton(cursor.getString(cursor.getColumnIndex("FSCode")),
										cursor.getString(cursor.getColumnIndex("FName")),cursor.getString(cursor.getColumnIndex("FTID")));
								new GetSiteDataTask(SiteDetailListActivity.this, taskListener,isBusiSite).execute(new String[]{cursor.getString(cursor.getColumnIndex("FSCode")),
										cursor.getString(cursor.getColumnIndex("FTID")),cursor.getInt(cursor.getColumnIndex("FIsLeaf"))+"",rightCode});
							}else{
								addSwitchButton(cursor.getString(cursor.getColumnIndex("FSCode")),
										cursor.getString(cursor.getColumnIndex("FName")),cursor.getString(cursor.getColumnIndex("FTID")));
								loadData(getString(R.string.string_no_data));
							}
						}else{
							// In an industry category, the current site code is kept and FAID
							// becomes the type id. loadData's industry branch then lists the
							// members carrying that attribute.
							addSwitchButton(listBtn.get(listBtn.size()-1).get(strCode).toString(),
									cursor.getString(cursor.getColumnIndex("FName")),cursor.getString(cursor.getColumnIndex("FAID")));
							loadData(getString(R.string.string_no_data));
						}
						break;
					case 2:
						// A row with FIsShowMemo other than 1 and a non-empty FNID opens as a
						// notice; every other row opens member details.
						if(cursor.getInt(cursor.getColumnIndex("FIsShowMemo")) != 1 && !cursor.getString(cursor.getColumnIndex("FNID")).equals("")){
							Intent intent = new Intent(SiteDetailListActivity.this,NoticeDetailActivity.class);
							intent.putExtra("id", cursor.getString(cursor.getColumnIndex("FNID")));
							intent.putExtra("collect", false);
							startActivity(intent);
						}else{
							if(isBusiSite){
								Intent mit=new Intent(SiteDetailListActivity.this,IndustMemDetailActivity.class);
								mit.putExtra("FMID", cursor.getString(cursor.getColumnIndex("FMID")));
								// Industry members are looked up under the root site code; other
								// members use the current level's code.
								mit.putExtra("sitecode", listBtn.get(0).get(strCode).toString());
								startActivity(mit);
							} else {
								Intent intent = new Intent(SiteDetailListActivity.this,MemberDetailActivity.class);
								intent.putExtra("sitecode", listBtn.get(listBtn.size()-1).get(strCode).toString());
								intent.putExtra("BPID", cursor.getString(cursor.getColumnIndex("FBPID")));
								startActivity(intent);
							}
						}
						break;
					default:
						break;
					}
				}
				return false;
			}
		});
		registerForContextMenu(elv);
		// Renders whatever is already stored locally, with the loading text as the empty prompt.
		loadData(getString(R.string.string_loading));
		// Fetches site info only if nothing was found locally.
		if(lGroup.size() <= 0){
			getSiteInfoTask = new GetSiteInfoTask(taskListener);
			getSiteInfoTask.execute(groupUser,siteCode,rightCode,groupSite);
		}
		
		elv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// At the root a pull re-fetches site info, in a member list it re-fetches members,
				// and in a category list it only reloads local data.
				if(listBtn.size() == 1){
					getSiteInfoTask = new GetSiteInfoTask(taskListener);
					getSiteInfoTask.execute(groupUser,siteCode,rightCode,groupSite);
				}else{
					if(isMemberList){
						new GetSiteDataTask(SiteDetailListActivity.this, taskListener, isBusiSite).execute(new String[]{listBtn.get(listBtn.size()-1).get(strCode).toString(),
								listBtn.get(listBtn.size()-1).get(strType).toString(),"1",rightCode});
					}else{
						loadData("");
					}
				}
			}
		});
	}
	
	/**
	 * 为adapter判断显示成员列表字段
	 */
	private void adapterSetMemberShow(){
		// Only the first FFieldName flagged FIsShowList=1 for the current site is passed to the
		// adapter.
		Cursor cursor = MainDbAdater.getInstance().queryData("tbSiteMembNameOrder", new String[]{"FFieldName"}, "FSCode="+sqlValue(listBtn.get(listBtn.size()-1).get(strCode))+" and FIsShowList=1", "");
		if(null!=cursor){
			if(cursor.moveToNext()){
				adapter.setMemberShow(cursor.getString(0));
			}
			cursor.close();
		}
	}
	
	private static String sqlValue(Object value){
		// String.valueOf turns null into "null". sqlEscapeString wraps the value in single quotes
		// and doubles any inner quote, so O'Brien becomes 'O''Brien'.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	/**
	 * 按当前层级的typeId加载分类或成员，顶级时同时加载下级站点
	 * @param errText 没有数据时显示的提示
	 */
	private void loadData(final String errText){
		// Posted to the UI thread, so list data and views change there whatever thread calls this.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isMemberList = false;
				// Old cursors are closed before the lists are cleared, and the lists are cleared
				// in place rather than replaced, because the adapter holds these same list
				// objects.
				for(Cursor c : lChild){
					c.close();
				}
				lChild.clear();
				lGroup.clear();
				String code = listBtn.get(listBtn.size()-1).get(strCode).toString();
				String typeID = listBtn.get(listBtn.size()-1).get(strType).toString();
				switchTitle();
				// busiTypeCode 0 is the general listing used by every site. Industry sites reach
				// the else branch only after a category is picked in busiPop.
				if(busiTypeCode == 0){//不是行业站
					StringBuffer where = new StringBuffer("");
					where.append("FUpTID=");
					where.append(sqlValue(typeID));
					where.append(" and ");
					where.append("FSCode=");
					where.append(sqlValue(code));
					Cursor memCursor = MainDbAdater.getInstance().queryAllData("tbSiteTypeInfo", where.toString(), "FOrderNo");
					// Child types under the current type win; members are listed only when no
					// child type exists.
					if(null!=memCursor && memCursor.getCount()>0){//先判断该类型下是否还有二级或三级的类型（站点类型）
						//显示主分类
						if(memCursor!=null && memCursor.getCount()>0){
							lChild.add(memCursor);
							lGroup.add(new SiteGroup(getString(R.string.string_sort_list)+"("+memCursor.getCount()+")", 1));
						}
					}else{//如果没有再移除并标记成员
						// Industry sites read members from SubBusiSiteTable by FTID; other sites
						// read PbBasePhone by FCID within the site.
						if(isBusiSite){
							where.delete(0, where.length());
							where.append("FTID=");
							where.append(sqlValue(typeID));
							memCursor = MainDbAdater.getInstance().queryAllData("SubBusiSiteTable", where.toString(), "FOrderNo");
						}else{
							where.delete(0, where.length());
							where.append("FCID=");
							where.append(sqlValue(typeID));
							where.append(" and FSCode=");
							where.append(sqlValue(code));
							memCursor = MainDbAdater.getInstance().queryAllData("PbBasePhone", where.toString(), "FOrderNo");
						}
						if(memCursor!=null&&memCursor.getCount()>0){
							// Marks a member list, so a pull-to-refresh re-downloads members
							// instead of only reloading.
							isMemberList = true;
							lChild.add(memCursor);
							lGroup.add(new SiteGroup(getString(R.string.string_mem_list)+"("+memCursor.getCount()+")", 2));
						}
					}
				}else{//行业站且不是成员
					if(listBtn.get(listBtn.size()-1).get(strType).toString().equals("")){//行业站顶级
						// At the top of a category, attributes of this organization with the
						// chosen FTypeCode are listed.
						Cursor memCursor = MainDbAdater.getInstance().queryAllData("tbBusiSiteAttr", "FBID="+sqlValue(FBID)+" and FTypeCode="+busiTypeCode, "FOrderNo");//busi组织
						if(memCursor!=null&&memCursor.getCount()>0){
							lChild.add(memCursor);
							lGroup.add(new SiteGroup(getString(R.string.string_sort_list)+"("+memCursor.getCount()+")", 1));
						}
					}else{//点击分类类型
						// Under an attribute, members are matched through tbBusiSiteMemberAttr on
						// FAID.
						Cursor memCursor = MainDbAdater.getInstance().queryAllData("SubBusiSiteTable", "FMID in(select FMID from tbBusiSiteMemberAttr where FAID="+sqlValue(listBtn.get(listBtn.size()-1).get(strType).toString())+")", "FOrderNo");
						if(memCursor!=null&&memCursor.getCount()>0){
							isMemberList = true;
							lChild.add(memCursor);
							lGroup.add(new SiteGroup(getString(R.string.string_mem_list)+"("+memCursor.getCount()+")", 2));
						}
					}
				}
				// Sub-sites are added only at the top level, in general mode, when both group
				// flags are "1". They are appended last, so they follow the category or member
				// group.
				if(typeID.equals("") && busiTypeCode==0 && groupSite.equals("1") && groupUser.equals("1")){//顶级显示子站点
					//顺便显示隶属站点
					StringBuffer where = new StringBuffer("FSCode in(select FNextCode from ");
					where.append("tbGroupNext");
					where.append(" where FPreCode=");
					where.append(sqlValue(code));
					where.append(")");
					Cursor siteCursor = MainDbAdater.getInstance().queryAllData("tbJoinSite", where.toString(), " FSCode");//顶级分组显示子站点；
					if(siteCursor!=null&&siteCursor.getCount()>0){
						lChild.add(siteCursor);
						lGroup.add(new SiteGroup(getString(R.string.string_site_list),0));
					}
				}
				// Every group is expanded on each rebuild.
				for(int i=0;i<lGroup.size();i++){
					elv.expandGroup(i);
				}
				// Builds the breadcrumb label: names joined with ">", e.g. "Root>Type>Subtype".
				StringBuffer stb = new StringBuffer("");
				for(int i=0;i<listBtn.size();i++){
					stb.append(listBtn.get(i).get(strName));
					if(i!=listBtn.size()-1){
						stb.append(">");
					}
				}
				tvLocation.setText(stb.toString());
				if(lGroup.size()>0){
					elv.setVisibility(View.VISIBLE);
					tvPrompt.setVisibility(View.GONE);
				}else{
					elv.setVisibility(View.GONE);
					tvPrompt.setVisibility(View.VISIBLE);
					tvPrompt.setText(errText);
				}
				// The member field, adapter and popup are refreshed after every rebuild, so the
				// popup always lists the current breadcrumb.
				adapterSetMemberShow();
				adapter.notifyDataSetChanged();
				initPopup();
				elv.onRefreshComplete();
			}
		});
	}
	
	/**
	 * 如果下线站点小于2，不显示返回上一层
	 */
	private void switchTitle(){
		// One level hides both navigation buttons, two levels show only back-one-level, and three
		// or more also show the jump popup button.
		switch (listBtn.size()) {
		case -1:
		case 0:
			//同时也是一级站点
		case 1:
			btnForward.setVisibility(View.GONE);
			btnGoto.setVisibility(View.GONE);
			break;
		case 2:
			btnForward.setVisibility(View.VISIBLE);
			btnGoto.setVisibility(View.GONE);
			break;
		default:
			btnForward.setVisibility(View.VISIBLE);
			btnGoto.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Skips the push when the top entry has the same code, type and name. Repeated taps on one row
	 * or re-fetches therefore do not stack duplicate levels.
	 */
	private synchronized void addSwitchButton(String code,String name,String typeId){//typeId对应typeName
		boolean canAdd = true;
		if(listBtn.size() > 0){
			int pre = listBtn.size()-1;
			if(listBtn.get(pre).get(strCode).equals(code) && listBtn.get(pre).get(strType).equals(typeId) && listBtn.get(pre).get(strName).equals(name)){
				canAdd = false;
			}else {
				canAdd = true;
			}
		}
		if(canAdd){
			HashMap<String, Object> current = new HashMap<String, Object>();
			current.put(strCode, code);
			current.put(strType, typeId);
			current.put(strName, name);
			listBtn.add(current);
		}
	}
	
	private void initPopup() {
		// Jump popup listing every breadcrumb entry except the current one.
		View view = LayoutInflater.from(this).inflate(R.layout.search_site_list, null);
		mpop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		mpop.setBackgroundDrawable(new BitmapDrawable());
		ListView lvSearch = (ListView) view.findViewById(R.id.lv_search);
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String,Object>>();
		data.addAll(listBtn);
		data.remove(listBtn.size()-1);
		SearchSiteAdapter adapter = new SearchSiteAdapter(this, data, R.layout.search_site_item);
		lvSearch.setAdapter(adapter);
		lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mpop.dismiss();
				// Tapping position p keeps entries 0..p. Example: with four entries, tapping 1
				// removes entries 3 and 2.
				for(int i=listBtn.size()-1;i>position;i--){
					listBtn.remove(i);
				}
				loadData("");
			}
		});
	}
	
	/**
	 * Category popup for industry sites, filled from a string array. The last item opens industry
	 * search, and any other item's position becomes busiTypeCode.
	 */
	private void initBusiPop(){
		View view = LayoutInflater.from(this).inflate(R.layout.search_site_list, null);
		busiPop = new PopupWindow(view,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
		busiPop.setBackgroundDrawable(new BitmapDrawable());
		ListView lvBusiSelect = (ListView) view.findViewById(R.id.lv_search);
		// A fixed width of 150 is passed as raw pixels.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(150, LayoutParams.WRAP_CONTENT);
		lvBusiSelect.setLayoutParams(params);
		final ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String,Object>>();
		String[] busiSelect=getResources().getStringArray(R.array.busi_site_btn_select);
		for (int i = 0; i < busiSelect.length; i++) {
			HashMap<String, Object> map=new HashMap<String, Object>();
			map.put(SearchSiteAdapter.dataName, busiSelect[i]);
			data.add(map);
		}
		SearchSiteAdapter popAdapter = new SearchSiteAdapter(this, data, R.layout.search_site_item);
		lvBusiSelect.setAdapter(popAdapter);
		lvBusiSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				busiPop.dismiss();
					if(position!=data.size()-1){//切换分类
						// Picking the category already shown on the button does nothing.
						if(!data.get(position).get(SearchSiteAdapter.dataName).toString().equals(btnRight.getText())){
							btnRight.setText(data.get(position).get(SearchSiteAdapter.dataName).toString());
							// A category switch drops every level except the root before
							// reloading.
							HashMap<String, Object> listBtnFirst = listBtn.get(0);
							listBtn.clear();
							listBtn.add(listBtnFirst);
							switchTitle();
							busiTypeCode = position;
							adapter.setBusiType(busiTypeCode);
							loadData("");
						}
					}else{//最后一项跳转到行业站搜索
						Intent intent=new Intent(SiteDetailListActivity.this,IndustrySearchSiteActivity.class);
						intent.putExtra("siteCode", listBtn.get(0).get(strCode).toString());
						intent.putExtra("fbid", FBID);
						startActivity(intent);
					}
				}
		});
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		ExpandableListView.ExpandableListContextMenuInfo einfo = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
		// The list is registered for context menus, so the menu info is the expandable-list kind
		// and carries a packed position.
		int groupPosition = ExpandableListView.getPackedPositionGroup(einfo.packedPosition);
		// Member rows and an industry site's attribute rows get no menu. Sub-site rows offer a
		// re-download and category rows offer "download all".
		if(lGroup.get(groupPosition).getFlag()!=2 && busiTypeCode == 0){
			if(lGroup.get(groupPosition).getFlag()==0){
				menu.add(0, MENU_DOWNLOAD_ALL, 0, R.string.re_download);
			}else{
				menu.add(0, MENU_DOWNLOAD_ALL, 0, R.string.txt_download_all);
			}
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		ExpandableListView.ExpandableListContextMenuInfo einfo = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
		int groupPosition = ExpandableListView.getPackedPositionGroup(einfo.packedPosition);
		// A long press on a group header yields child -1, for which moveToPosition returns false,
		// so nothing runs.
		int childPosition = ExpandableListView.getPackedPositionChild(einfo.packedPosition);
		Cursor cursor = lChild.get(groupPosition);
		if(null!=cursor && cursor.moveToPosition(childPosition)){
			switch (item.getItemId()) {
			case MENU_DOWNLOAD_ALL:
				if(lGroup.get(groupPosition).getFlag() == 0){//下载子级站点//下级站点不会递归
					// Re-downloads one sub-site's info, using that row's own flags and right code;
					// this does not recurse into its sub-sites.
					new GetSiteInfoTask(taskListener).execute(cursor.getInt(cursor.getColumnIndex("FIsGroupUser")),cursor.getString(cursor.getColumnIndex("FSCode")),cursor.getString(cursor.getColumnIndex("FDataRightCode")),cursor.getInt(cursor.getColumnIndex("FIsGroupSite")));
				}else {
					// Downloads a single category, unlike the queued chain started from the
					// adapter.
					getSiteDataTask = new GetSiteDataTask(this, taskListener, isBusiSite);
					getSiteDataTask.execute(new String[]{cursor.getString(cursor.getColumnIndex("FSCode")),cursor.getString(cursor.getColumnIndex("FTID")),cursor.getInt(cursor.getColumnIndex("FIsLeaf"))+"",rightCode});
				}
				break;
			default:
				break;
			}
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// The title back button leaves the activity rather than popping a level, with a
			// confirmation while a download-all run is active.
			finishList();
			break;
		case R.id.btn_right:
			if(isBusiSite){//行业站的分类菜单
				if(!busiPop.isShowing()){
					busiPop.showAsDropDown(v, 0, 0);
				}else{
					busiPop.dismiss();
				}
			}else{
				Intent intent = new Intent(this,SiteSearchMemberActivity.class);
				intent.putExtra("code", siteCode);
				startActivity(intent);
			}
			break;
		case R.id.btn_goto:
			if(!mpop.isShowing()){
				mpop.showAsDropDown(v, -50, 0);
			}else{
				mpop.dismiss();
			}
			break;
		case R.id.btn_forward://返回上一级
			// This button is shown only with two or more levels, so the pop always leaves the root
			// in place.
			listBtn.remove(listBtn.size()-1);
			loadData("");
			break;
		case R.id.iv_close_prompt:
			// Persists the dismissal, so the prompt stays hidden on later visits.
			WebData.getInstance().getSharedPreferences().edit().putBoolean(Constant.S_SITE_LIST_REFRESH_PROMPT, false).commit();
			isShowRefreshPrompt = false;
			rlSiteListRefreshPrompt.setVisibility(isShowRefreshPrompt ? View.VISIBLE : View.GONE);
			break;
		default:
			break;
		}
	}
	
	private void finishList(){
		// Leaves at once when no download-all run is active; otherwise asks for confirmation
		// first.
		if(loadAll<=loaded){
			finish();
		}else{
			NormalTextDialog dialog = new NormalTextDialog(SiteDetailListActivity.this, R.style.MyDialog, "还有一些数据正在下载中，退出后将终止下载，您还确定退出？", "确定", "取消", new DialogListener() {
				
				@Override
				public void onPositive() {
					finish();
				}
				
				@Override
				public void onNegative() {
				}
			});
			dialog.show();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// The back key climbs one level while below the root and only reaches finishList at
			// the root.
			if(listBtn.size()>1){
				listBtn.remove(listBtn.size()-1);
				loadData("");
			}else{
				finishList();
			}
		}else{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending tasks are cancelled and cursors closed, so the callbacks stop touching this
		// activity once it is destroyed.
		if(getSiteDataTask!=null){
			getSiteDataTask.cancel(true);
		}
		getSiteDataTask = null;
		if(getSiteInfoTask!=null){
			getSiteInfoTask.cancel(true);
		}
		getSiteInfoTask = null;
		for(Cursor c : lChild){
			c.close();
		}
		lChild.clear();
	}
	
	/**
	 * Listener shared by single fetches: it shows a loading dialog, then reloads the list on
	 * success or shows the error text and a toast on failure.
	 */
	private TaskBaseListener<Object> taskListener = new TaskBaseListener<Object>() {
		
		@Override
		public void onTaskStart() {
			Globals.ShowDialog(SiteDetailListActivity.this, getString(R.string.string_loading));
		}
		
		@Override
		public void onTaskEnd() {
			Globals.DialogDismiss();
		}
		
		@Override
		public void onSuccess(Object retObject) {
			loadData(getString(R.string.string_no_data));
		}
		
		@Override
		public void onPasswordError() {
		}
		
		@Override
		public void onNoWeb() {
			loadData(getString(R.string.string_net_err));
			Toast.makeText(SiteDetailListActivity.this, R.string.string_net_err, Toast.LENGTH_LONG).show();
		}
		
		@Override
		public void onFail(String errMsg) {
			loadData(errMsg);
			Toast.makeText(SiteDetailListActivity.this, errMsg, Toast.LENGTH_LONG).show();
		}
	};
}
