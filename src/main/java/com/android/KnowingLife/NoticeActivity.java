/*
 * Shows a paged list of notices for the region or site picked in a sliding left menu, filtered by
 * a row of type buttons, with a rotating image banner of top notices above the list. Picking a
 * menu item or a type calls refreshData, which cancels running tasks, shows any cached first page
 * read on a background task, and then always requests the first page from the network. A
 * successful refresh rewrites that cache and rebuilds the banner and list, while pull-up loading
 * appends later pages keyed by the last row's publish time. currentType, currentLeftItem, getType
 * and isApp are shared by the cache read and the request, so they must be set before refreshData
 * runs.
 */
package com.android.KnowingLife;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Adapter.NoticeContentListAdapter;
import com.android.KnowingLife.Adapter.ViewPagerAdapter;
import com.android.KnowingLife.Task.GetNoticeListTask;
import com.android.KnowingLife.Task.PostClickTask;
import com.android.KnowingLife.dto.AuxNoticeList;
import com.android.KnowingLife.dto.AuxNoticeRow;
import com.android.KnowingLife.dto.AuxNoticeTopAd;
import com.android.KnowingLife.dto.AuxRegionInfoSite;
import com.android.KnowingLife.dto.NoticeLeftItem;
import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.interfaces.NoticeLeftMenuListener;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.BufferStore;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife.util.ShowImageView;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife.widget.CustomScrollView;
import com.android.KnowingLife.widget.MyListView;
import com.android.KnowingLife_CYKX.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 通知列表
 */
public class NoticeActivity extends SlidingFragmentActivity implements View.OnClickListener {
	//控件
	private HorizontalScrollView hsvTop;
	private ImageButton ibMenu;//菜单键
	private ImageView ivClose;//叉形按钮
	private RadioGroup rgTop;//通知类型选择
	private TextView tvTitle;//页面标题
	private NoticeLeftViewFragment leftView;//侧边栏内容
	private RelativeLayout rlViewPager; //包含viewPager、dots、标题和类型的布局
	private LinearLayout llContent;//内容区域
	private TextView tvNoDataOrErr;//无数据或者网络错误提示
	private TextView tvTopTitle;//头部轮换通知标题
	private TextView tvTopType;//头部轮换通知类型
	private ViewPager viewPager;
	private ViewGroup group;
	private MyListView lvList;//通知列表
	
	//rgTop中各通知类型按钮
	private int[] rgTopArr = {R.id.rb_all, R.id.rb_notice, R.id.rb_publlentin, 
			R.id.rb_news, R.id.rb_topic, R.id.rb_active, R.id.rb_vote, R.id.rb_survey, R.id.rb_sale };
	/**
	 * Index into rgTopArr and noticeFileArr; 0 is the all-types button, and the index itself is
	 * sent as the type parameter of each request.
	 */
	private int currentType = 0;//当前通知类型
	private boolean isApp = false;//通知列表是否为APP发布
	/**
	 * The first menu callback only clears this flag; every later one also closes the sliding menu.
	 */
	private boolean isInitData = true;//是否初始化数据
	
	//通知数据
	private ArrayList<AuxNoticeTopAd> topAds;//头部轮换通知
	private CustomScrollView scrollView = null;//通知列表容器
	/**
	 * Empty asks for the first page; otherwise holds the publish time of the last shown row as the
	 * paging cursor.
	 */
	private String lastGetTime = "";//最后获取时间，用于分页
	private ArrayList<AuxNoticeRow> noticeRows;
	
	//viewPager
	private ArrayList<View> ivViewPagerList;
	private ViewPagerAdapter viewPagerAdapter;// 头部轮换通知数据
	private ImageView [] ivDotArr;//缓存轮换原点图片    

	/**
	 * Static so that notifyAdapter can reach it without an instance; it is replaced each time
	 * initView runs.
	 */
	private static NoticeContentListAdapter listAdapter;
	private String bufferStoreFile = "notice.cache";//通知列表缓存文件名
	/**
	 * Rebuilt by ReadBuff for every type and menu item, and a successful refresh writes into
	 * whichever store ReadBuff created last.
	 */
	private static BufferStore<AuxNoticeList> bufferStore;//通知列表缓存对象
	private ReadBuff readBuff;//读取缓存		
	private GetNoticeListTask getNoticeListTask;//获取通知列表任务
	/**
	 * Kept in the same order as rgTopArr, so one currentType index picks both the button and the
	 * cache file prefix.
	 */
	private String[] noticeFileArr = new String[]{"ALL", "NOTI", "PUBL", "NEWS",
			"TOPIC", "ACTI", "VOTE", "SURY", "SALE"};
	/**
	 * "0" makes ReadBuff key the cache by region code and lets a refresh response update the side
	 * menu's region.
	 */
	private String getType = "1";//0表示本地，1表示非本地	
	private NoticeLeftItem currentLeftItem;//通知列表侧边栏被选中的项
	/**
	 * Indexed by a top notice's type code: codes 0 and 1 show empty text, code 2 shows the string
	 * resource.
	 */
	private String[] topTypeArr;//标题右上角的类型
	/**
	 * A page of exactly this many rows is taken to mean more rows may follow.
	 */
	private static final int I_PAGE_SIZE = 20;//分页请求数目
	private SharedPreferences preferences;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 自定义标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebData.getInstance();
		preferences = WebData.getSharedPreferences();
		// Built here rather than at the field because getString needs the activity's resources.
		topTypeArr = new String[] { "", "", getString(R.string.string_granded) };
		noticeRows = new ArrayList<AuxNoticeRow>();
		topAds = new ArrayList<AuxNoticeTopAd>();
		//初始化滑动侧边栏
		initSlidingMenu();
		//初始化页面
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	//初始化滑动侧边栏
	private void initSlidingMenu() {
		// onCreate runs on the UI thread, so runOnUiThread runs this block at once and the content
		// view exists before initView looks up its views.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 实例化滑动菜单对象
				getSlidingMenu().setMode(SlidingMenu.LEFT);// 设置左右滑菜单
				getSlidingMenu().setTouchModeAbove( SlidingMenu.TOUCHMODE_MARGIN);//设置要使菜单滑动，触碰屏幕的范围
				getSlidingMenu().setShadowWidthRes( R.dimen.shadow_width);// 设置滑动菜单的宽度
				getSlidingMenu().setShadowDrawable(R.drawable.shadow);// 设置滑动菜单的阴影
				getSlidingMenu().setBehindOffsetRes( R.dimen.slidingmenu_offset);// 设置滑动菜单视图的宽度
				getSlidingMenu().setFadeDegree(0.0f);// 设置渐入渐出效果的值
				getSlidingMenu().setBehindScrollScale(1.0f);//设置菜单滑动的比例
				setContentView(R.layout.notice_activity_layout);// 设置内容视图
				setBehindContentView(R.layout.notice_left_content);// 设置侧边栏视图
				// Resets the page to the all-types button and records the chosen item and whether
				// it is a region, then reloads.
				leftView = new NoticeLeftViewFragment(new NoticeLeftMenuListener() {
					
					//侧边栏选项被点击
					@Override
					public void onClick(NoticeLeftItem leftItem, boolean isLocal, boolean isApp) {
						//如果不是第一次初始化数据，就关闭滑动侧边栏
						if (!isInitData) {
							toggle();
						} else {
							isInitData = false;
						}
						hsvTop.smoothScrollTo(0, 0);//在屏幕左边
						tvTitle.setText(leftItem.getName());//设置标题
						currentType = 0;
						// If another type was checked, this fires rgTopChange, which calls
						// refreshData with the old isApp; the refreshData call below then cancels
						// those tasks and wins.
						rgTop.check(R.id.rb_all);//恢复初始值
						currentLeftItem = leftItem;
						getType = isLocal ? "0" : "1";
						//刷新数据
						refreshData(isApp);
					}
				});
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.left_content_id, leftView).commit();
			}
		});
	}

	private void initView() {
		rgTop = (RadioGroup) findViewById(R.id.rg_top);
		rgTop.setOnCheckedChangeListener(rgTopChange);
		hsvTop = (HorizontalScrollView) findViewById(R.id.hsv_top);
		ibMenu = (ImageButton) findViewById(R.id.ib_left);
		ivClose = (ImageView) findViewById(R.id.iv_close);
		rgTop = (RadioGroup) findViewById(R.id.rg_top);
		tvTitle = (TextView) findViewById(R.id.tv_notice_title);
		tvTitle.setText(preferences.getString(Constant.S_NOTICE_LEFT_LOCATION_NAME, ""));
		ibMenu.setOnClickListener(this);
		ivClose.setOnClickListener(this);
		rgTop.setOnCheckedChangeListener(rgTopChange);
		rlViewPager = (RelativeLayout) findViewById(R.id.rl_view_pager);
		llContent = (LinearLayout) findViewById(R.id.ll_content);
		tvNoDataOrErr = (TextView) findViewById(R.id.tv_nodata_or_err);
		lvList = (MyListView) findViewById(R.id.lv_notice);
		tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
		tvTopType = (TextView) findViewById(R.id.tv_top_type);
		group = (ViewGroup) findViewById(R.id.viewGroup);
		// The adapter wraps noticeRows itself, so later code only mutates that list and calls
		// notifyDataSetChanged.
		listAdapter = new NoticeContentListAdapter(NoticeActivity.this, noticeRows, true, false, lvList);
		lvList.setAdapter(listAdapter);	
		//头部轮换通知
		viewPager = (ViewPager) findViewById(R.id.viewPager);// 得到viewPager对象
		ivViewPagerList = new ArrayList<View>();
		// Same pattern: the pager shows ivViewPagerList, which refreshView clears and refills.
		viewPagerAdapter = new ViewPagerAdapter(ivViewPagerList);
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setOnPageChangeListener(new PagerListener());
		//列表视图
		scrollView = (CustomScrollView) findViewById(R.id.custom_scroll_view);
		scrollView.addHeadAndFooter();
		scrollView.onRefreshFirst();
		scrollView.setOnRefreshListener(new CustomScrollView.OnRefreshListener() {			
			public void onRefresh() {
				// A pull-down refresh clears the cursor so the request returns the first page
				// again.
				lastGetTime = "";
				loadData(true);
			}
		});
		scrollView.setOnLoadListener(new CustomScrollView.OnLoadListener() {			
			public void onLoad() {		
				// The cursor is the publish time of the last shown row, so this needs at least one
				// row in noticeRows.
				lastGetTime = noticeRows.get(noticeRows.size() - 1).getFPubTime();
				loadData(false);	
			}
		});			
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				goDetail(noticeRows.get(position).getFNID());
			}
		});
	}
	
	//打开详情
	private void goDetail(String id) {
		Intent intent = new Intent(this, NoticeDetailActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("main", true);
		startActivity(intent);
	}
	
	/**
	 * Reads "content" for the page, "isRefresh" to tell a first page from an appended one, and
	 * "local" for the region when getType is "0".
	 */
	private TaskBaseListener<HashMap<String, Object>> taskListener = new TaskBaseListener<HashMap<String, Object>>() {		
		@SuppressWarnings("unchecked")
		public void onSuccess(HashMap<String, Object> retObject) {
			AuxNoticeList noticeList = (AuxNoticeList) retObject.get("content");
			if (Boolean.valueOf(retObject.get("isRefresh").toString())) {
				if (getType.equals("0")) {//设置侧边栏区域节点
					AuxRegionInfoSite region = (AuxRegionInfoSite) retObject.get("local");
					if (region != null) {
						leftView.setLocalItem(region);
						// Joins upper and region names: upper "A" and region "B" give "A·B"; a
						// blank upper name gives just "B".
						currentLeftItem.setName(region.getFUpName() + (region.getFUpName().trim().equals("") ? "" : "·") + region.getFRName());
						currentLeftItem.setRipCode(region.getFSCode());
					}	
				}
				tvTitle.setText(currentLeftItem.getName());

				ArrayList<AuxNoticeList> bufferList = new ArrayList<AuxNoticeList>();
				bufferList.add(noticeList);
				// Only refreshes are cached, so the cache always holds a first page for the
				// current type and item.
				bufferStore.write(bufferList, 1);//写缓存
				// 刷新界面
				refreshView(noticeList, false);
				//通知侧边栏刷新区域名称

				WebData.getInstance();
				SharedPreferences sp = WebData.getSharedPreferences();		
				// Same join as above, built from stored preferences with their defaults, and
				// passed to the side menu with the stored code.
				String name = sp.getString("NoticeRSUpName", "") + (sp.getString("NoticeRSUpName", "").trim().equals("") ? "" : "·") + sp.getString("NoticeRName", getString(R.string.string_country));
				String code = sp.getString("NoticeRSCode", "'10000'");
                leftView.getLeftListener().onRefreshNoticeRegionName(name, code);
			} else {				
				onLoadMoreView(noticeList.getLBase());//向后分页
			}
		}		
		public void onTaskStart() {		
			tvNoDataOrErr.setVisibility(View.GONE);
		}			
		public void onFail(String msg) {
			Toast.makeText(NoticeActivity.this, msg, Toast.LENGTH_SHORT).show();
		}	
		public void onNoWeb() {
			Toast.makeText(NoticeActivity.this, R.string.string_net_err, Toast.LENGTH_SHORT).show();
		}	
		// Runs after success or failure alike, so both the refresh and the load-more indicators
		// always stop.
		public void onTaskEnd() {
			resetScrollView();
		}

		@Override
		public void onPasswordError() {
		}	
	};
	
	//rgTop监听器
	private RadioGroup.OnCheckedChangeListener rgTopChange = new RadioGroup.OnCheckedChangeListener() {

		// Maps the checked button id to its index; an id not in rgTopArr leaves currentType
		// unchanged.
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			for (int i = 0; i < rgTopArr.length; i++) {
				if (checkedId == rgTopArr[i]) {
					currentType = i;	
					break;
				}
			}
			// Types at index 4 and beyond sit off screen, so the bar scrolls 1000 px toward the
			// right to keep them visible.
			if (currentType >= 4) {//如果选中的是第五项及之后，则自动移至最右边
				hsvTop.smoothScrollTo(1000, 0);
			} else {//如果选中的是前四个，则自动移至最左边
				hsvTop.smoothScrollTo(0, 0);
			}		
			//刷新数据
			refreshData(isApp);
		}
	};
	
	//刷新数据
	private void refreshData(boolean isApp) {
		// Stores isApp for later loadData calls and shows the type column only under the all-types
		// button.
		this.isApp = isApp;
		listAdapter.setShowType(currentType == 0);
		lastGetTime = "";
		scrollView.onRefreshFirst();//内容格式初始化
		onReadBuffer();
	}
	
	// 读缓存
	private void onReadBuffer() {
		if (readBuff != null) {
			readBuff.cancel(true);
		}
		if (getNoticeListTask != null) {
			// A request for the previous type or item must not write into the new cache file.
			getNoticeListTask.cancel(true);
		}
		readBuff = new ReadBuff();
		readBuff.execute();
	}
		
	// 请求网络
	private void loadData(Boolean isRefresh) {
		if (getNoticeListTask != null) {
			getNoticeListTask.cancel(true);
		}
		getNoticeListTask = new GetNoticeListTask(taskListener, isRefresh, isApp);
		getNoticeListTask.execute(new String[] { currentLeftItem.getSiteCodes(), currentType + "", lastGetTime, I_PAGE_SIZE + "", getType });
	}
	
	//重置
	private void resetScrollView() {
		scrollView.onRefreshComplete();
		scrollView.onLoadComplete();
	}

	//注销所有异步任务
	public void killTask() {
		// Cancels whichever tasks exist and drops both references so a later refreshData starts
		// fresh.
		if (readBuff != null) 
			readBuff.cancel(true);
		if (getNoticeListTask != null) {
			getNoticeListTask.cancel(true);
		}
		getNoticeListTask = null;
		readBuff = null;
	}
    
    //更新适配器
    public static void notifyAdapter() {
    	// Needs initView to have run, since listAdapter is null before that.
    	listAdapter.notifyDataSetChanged();
    }
    
    //刷新显示内容
    public void refreshView(final AuxNoticeList noticeList, final boolean isReadBuffer) {
    	// Both lists are cleared first, so a null or empty result also wipes the previous rows and
    	// banner pages.
    	runOnUiThread(new Runnable() {		
			public void run() {
				ivViewPagerList.clear();
				noticeRows.clear();	
				// Content counts as present when either list is non-null, even if both turn out
				// empty.
				if (noticeList != null && (noticeList.getLBase() != null || noticeList.getLTopAd() != null)) {
					llContent.setVisibility(View.VISIBLE);
					tvNoDataOrErr.setVisibility(View.GONE);//隐藏无数据或网络错误提示
					//显示头部轮换通知
					topAds = noticeList.getLTopAd();
					if (topAds != null && topAds.size() > 0) {
						rlViewPager.setVisibility(View.VISIBLE);
						for (final AuxNoticeTopAd topAd : topAds) {		
							ShowImageView showImageView;					
							ImageView ivPic = new ImageView(NoticeActivity.this);						
							showImageView = new ShowImageView(NoticeActivity.this);
							showImageView.setPicture(ivPic, topAd.getFImgUrl(), R.drawable.img_notice_top);
							ivPic.setScaleType(ImageView.ScaleType.FIT_XY);	
							ivPic.setBackgroundResource(R.color.bg_light_dark);//设置背景色
							ivPic.setOnClickListener(new View.OnClickListener() {					
								@Override
								public void onClick(View v) {
									// Top notices of type 2 also post a click record before the
									// detail page opens.
									if (topAd.getFTypeCode() == 2) {
										PostClickTask task = new PostClickTask(2);									
										task.execute(topAd.getFNID(), WebData.getInstance().getSharedPreferences().getString("detailAddress", ""), UserUtil.getFUID(), getString(R.string.app_name));
									}
									goDetail(topAd.getFNID());	
								}
							});
							ivViewPagerList.add(ivPic);	
						}
						// One dot per banner page; the first starts white to match page 0.
						ivDotArr = new ImageView[ivViewPagerList.size()];
						group.removeAllViews();
						for (int i = 0; i < ivViewPagerList.size(); i++) {// 加载小圆点
							ImageView imageView = new ImageView(NoticeActivity.this);
							imageView.setLayoutParams(new LinearLayout.LayoutParams(20, 20));
							imageView.setPadding(15, 0, 15, 0);
							ivDotArr[i] = imageView;
							if (i == 0) {//设置第一个为某种样式
								ivDotArr[i].setBackgroundResource(R.drawable.guide_dot_white);
							} else {
								ivDotArr[i].setBackgroundResource(R.drawable.guide_dot_black);
							}
							group.addView(imageView);
						}
						tvTopTitle.setText(topAds.get(0).getFTitle());
						// Uses the type code as an index, so only codes 0 to 2 fit topTypeArr.
						tvTopType.setText(topTypeArr[topAds.get(0).getFTypeCode()]);
						viewPagerAdapter.notifyDataSetChanged();
					} else {//如果没有头部轮换通知，隐藏
						rlViewPager.setVisibility(View.GONE);
					}
					//显示下方列表
					ArrayList<AuxNoticeRow> rows = noticeList.getLBase();
					if (rows != null && rows.size() > 0) {
						noticeRows.addAll(rows);
					}
					listAdapter.setShowType(currentType == 0);
					listAdapter.notifyDataSetChanged();
					// A full first page of 20 rows enables load-more; fewer disables it.
					showOrHideLoadMore(noticeRows.size());
				} else {//无数据或错误的界面
					llContent.setVisibility(View.GONE);
					if (!isReadBuffer) //网络返回的空数据，显示
						tvNoDataOrErr.setVisibility(View.VISIBLE);
				}
				// Returns to the top so a new type or item never opens partway down.
				scrollView.smoothScrollTo(0, 0);//移至顶端
				scrollView.invalidate();
			}
		});
    }
    
    //向后分页
    private void onLoadMoreView(ArrayList<AuxNoticeRow> rows) {
		// The size of the appended page alone decides whether more remain: 20 rows keeps load-more
		// on, 7 turns it off.
		if (rows != null && rows.size() > 0) {
			showOrHideLoadMore(rows.size());
			noticeRows.addAll(noticeRows.size(), rows);
			listAdapter.notifyDataSetChanged();
		} else {
			showOrHideLoadMore(0);
		}
	}
	
	// 是否显示加载更多按钮
	private void showOrHideLoadMore(int pageSize) {
		if (pageSize == I_PAGE_SIZE) {
			scrollView.setHaveMore(true);
		} else {
			scrollView.setHaveMore(false);
		}
	}
    
    /**
	 * viewpager监听器 用于监听页面
	 */
	class PagerListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * Marks the selected dot white, all others black, and shows the title and type of the same
		 * top notice, since ivDotArr and topAds come from the same refresh.
		 */
		public void onPageSelected(int position) {			
			for (int i = 0; i < ivDotArr.length; i++) {
				ivDotArr[position].setBackgroundResource(R.drawable.guide_dot_white);
				tvTopTitle.setText(topAds.get(position).getFTitle());
				tvTopType.setText(topTypeArr[topAds.get(position).getFTypeCode()]);
				if (position != i) {
					ivDotArr[i].setBackgroundResource(R.drawable.guide_dot_black);
				}
			}
		}
	}
	
	// 读缓存
	private class ReadBuff extends AsyncTask<Void, Void, ArrayList<AuxNoticeList>> {		
		@Override
		protected ArrayList<AuxNoticeList> doInBackground(Void... params) {
			if (getType.equals("0")) {
				bufferStore = new BufferStore<AuxNoticeList>("/sdcard/Android/data/com.android.KnowingLife/notice", "/R" + noticeFileArr[currentType] + currentLeftItem.getRipCode());
			} else {
				bufferStore = new BufferStore<AuxNoticeList>("/sdcard/Android/data/com.android.KnowingLife/notice", "/S" + noticeFileArr[currentType] + currentLeftItem.getSiteCodes().replace("\"", "") + bufferStoreFile);
			}
			ArrayList<AuxNoticeList> bufferList = (ArrayList<AuxNoticeList>) bufferStore.read();//读缓存
			return bufferList;
		}
		
		/**
		 * Shows the cached page when there is one and hides the content when there is none, then
		 * always asks the network for a fresh first page.
		 */
		protected void onPostExecute(ArrayList<AuxNoticeList> result) {
			super.onPostExecute(result);	
			if (result != null && result.size() > 0) {
				refreshView(result.get(0), true);// 刷新界面
			} else {
				llContent.setVisibility(View.GONE);
			}
			loadData(true);// 请求网络
		}
	}
	
	//点击事件处理中心
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left://侧边栏按钮
			toggle();
			break;
		case R.id.iv_close://叉形按钮
			startActivity(new Intent(NoticeActivity.this, AllGroupActivity.class));
			// The group screen is started before this activity finishes, so the user lands there
			// rather than on an earlier screen.
			finish();
			break;
		}
	}
	
	protected void onDestroy() {
		// Both tasks are cancelled before the views they update are destroyed.
		killTask();
		super.onDestroy();
	}

}
