/*
 * Lets the user pick a notice region from the local RegionSite table, showing the current region
 * and up to two recent ones above an alphabetical list with a letter bar and a text filter. The
 * current region lives in shared preferences as NoticeRName and NoticeRSCode, and the two history
 * slots NoticeRAreaOne and NoticeRAreaTwo each hold a "name,code" string or an empty one. onCreate
 * runs initData, which tidies those slots and fills arrName and arrCode, and onResume then either
 * downloads the table again or waits briefly before getData builds the list. selectData writes the
 * chosen region, rotates the history slots, sets RESULT_OK and finishes.
 */
package com.android.KnowingLife;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Adapter.RegionHomeAdapter;
import com.android.KnowingLife.Task.GetRegionSiteTask;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.dto.AuxRegionInfoSite;
import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.widget.QuickAlphabeticBar;
import com.android.KnowingLife_CYKX.R;

import java.util.ArrayList;
import java.util.List;

public class NoticeSelectRegionActivity extends BaseActivity implements View.OnClickListener{
    private ListView regionList;
    private RegionHomeAdapter adapter;
    private QuickAlphabeticBar alpha;

    /**
     * Rows shown in the list; cleared and refilled by each getData call, and read by list position
     * in the item click handler.
     */
    List<AuxRegionInfoSite> flist = new ArrayList<AuxRegionInfoSite>();
    private SharedPreferences sp;
    /**
     * Names and codes of the history and current regions, kept as two separate lists by initData;
     * getData counts a row as matching when its name is in arrName and its code is in arrCode,
     * each checked on its own.
     */
    List<String> arrName = new ArrayList<String>();
    List<String> arrCode = new ArrayList<String>();
    /**
     * Set by getData when the shown list contains a history or current region; the item click
     * handler reads it to pick the selectData branch.
     */
    boolean isSearch = false;
    /**
     * Copies of the preference values read in initData; firstCache and secondCache are "name,code"
     * strings or empty.
     */
    String current_location, current_siteCode,firstCache, secondCache;
    EditText et_search;
    
    /**
     * Built by getData from the stored slots; a history object whose FRName is null means its slot
     * is empty or no longer matches a table row.
     */
    AuxRegionInfoSite cache_one, cache_two, current_item;
    String sp_loacation_one, sp_loacation_two;
    LinearLayout ln_first, ln_second, ln_select_area;
    TextView tv_selected, tv_history_one, tv_history_two;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    	setContentView(R.layout.region_site_layout);
    	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.i_title);
    	
    	regionList = (ListView) findViewById(R.id.acbuwa_list);
    	alpha = (QuickAlphabeticBar) findViewById(R.id.fast_scroller);
    	// 27 index letters, "#" first, then A to Z.
    	alpha.setLetters(new String[]{"#","A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"});
    	
    	// initData must run before onResume, since getData reads sp, the cached slots and
    	// arrName/arrCode that it sets.
    	initData();
    	initView();
    }
    
    private void initData(){
    	sp = WebData.getInstance().getSharedPreferences();
    	
		current_location = sp.getString("NoticeRName","");
		current_siteCode = sp.getString("NoticeRSCode","");
		
		firstCache = sp.getString("NoticeRAreaOne", "");
		secondCache = sp.getString("NoticeRAreaTwo", "");
		
		// Two equal slots count once: for first "B,2" and second "B,2", only the first keeps
		// "B,2".
		if(firstCache.equals(secondCache)){
			sp.edit().putString("NoticeRAreaTwo", "").commit();
			secondCache = "";
		}
		
		// HERE WE CAN REDEFINE TWO CACHE
		if(firstCache.equals(current_location +"," +current_siteCode)){
			if(secondCache.equals(current_location +"," +current_siteCode)){ //如果当前地区为二级存储之一，则一级存储和二级存储都清空(因为已经设为当前地区)
				sp.edit().putString("NoticeRAreaOne","").putString("NoticeRAreaTwo","").commit();
				firstCache = "";
				secondCache = "";
			} else { //否则二级存储前移,二级为空
				sp.edit().putString("NoticeRAreaOne",secondCache).putString("NoticeRAreaTwo","").commit();
				firstCache = secondCache;
				secondCache = "";
			}
		}
		// Covers the case where only the second slot equals the current region: current "A,1",
		// first "C,3", second "A,1" leaves the second slot empty.
		if(secondCache.equals(current_location +"," +current_siteCode)){
			sp.edit().putString("NoticeRAreaTwo","").commit();
			secondCache = "";
		}
		
		//TAKE CACHE INTO LIST
		if(!firstCache.equals("")){
			// The limit -1 keeps a trailing empty field, so "Name," yields two elements with an
			// empty code at index 1.
			String[] myCache1 = firstCache.split(",", -1);
			if(!myCache1[0].equals("")) {
				arrName.add(myCache1[0]);
				if(!myCache1[1].equals("")) {
					arrCode.add(myCache1[1]);
				}
			}
		}
		if(!secondCache.equals("")){
			String[] myCache2 = secondCache.split(",", -1);
			if(!myCache2[0].equals("")) {
				arrName.add(myCache2[0]);
				if(!myCache2[1].equals("")) {
					arrCode.add(myCache2[1]);
				}
			}
		}
		if(!current_location.equals("")) {
			arrName.add(current_location);
			if(!current_siteCode.equals("")) {
				arrCode.add(current_siteCode);
			}
		}
    }
    
    private void initView(){
    	TextView tv_title = (TextView) findViewById(R.id.title);
    	tv_title.setText(R.string.string_sm_select_region);
    	Button btn_back = (Button)findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		Button title_btn=(Button)findViewById(R.id.title_btn);
		title_btn.setVisibility(View.VISIBLE);
		title_btn.setOnClickListener(this);
		
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setHint(R.string.string_insert_search);
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String condition = s.toString();
				// Single quotes are removed because the text is placed inside quoted LIKE
				// literals; the filter matches on either the region name or its upper-level name.
				if(condition.contains("'")){
					condition = condition.replace("'", "");
				}
				if(!condition.equals("")){
					getData(" FRName like '%"+condition+"%' or FUpName like '%"+condition+"%'",false);
				} else {
					// An empty box restores the initial view, where the current and history
					// regions are shown in their own rows instead of in the list.
					getData("", true);
				}
			}
		});
		
		ln_select_area = (LinearLayout) findViewById(R.id.ln_select_area);
		tv_selected = (TextView) findViewById(R.id.tv_selected);
		tv_selected.setOnClickListener(this);
		tv_history_one = (TextView) findViewById(R.id.tv_history_one);
		tv_history_two = (TextView) findViewById(R.id.tv_history_two);
		ln_first = (LinearLayout) findViewById(R.id.ln_first);
		ln_second = (LinearLayout) findViewById(R.id.ln_second);
    }
    
    
    /**
     * Stores aux as the current region, then rotates the history slots depending on whether the
     * tap counts as history (isHistory) or as a new pick, and hands RESULT_OK back to the caller.
     */
    void selectData(AuxRegionInfoSite aux, boolean isHistory){
    	String select_son_name = aux.getFRName();
    	String select_site_code = aux.getFSCode();
    	sp.edit().putString("NoticeRName", select_son_name)
    	 		 .putString("NoticeRSCode", select_site_code)
    	 		 .putString("NoticeRSName", aux.getFSName())
    	 		 .putString("NoticeRSUpName", aux.getFUpName())
    	 		 .commit();
    	if(!isHistory){ //如果选择的地区来自于定位或者搜索
    		// The previous region is stored unless both its name and its code match the
    		// selection.
    		if(!current_location.equals("") && !(current_location.equals(select_son_name) && current_siteCode.equals(select_site_code))){ //如果本来的地区非空且与选择的地区不同
    			// Example for a new pick: first "A,1", second "B,2", current "C,3", choose "D,4";
    			// both slots are full, so first becomes "B,2", second "C,3", and "A,1" is dropped.
    			if(firstCache.equals("")){ //如果一级存储目前为空，则将本来的地区放在一级存储
    				sp.edit().putString("NoticeRAreaOne",current_location +"," +current_siteCode ).commit();
    			} else {
    				if(secondCache.equals("")){ //一级不为空且二级为空，则将本来地区放在二级存储
    					sp.edit().putString("NoticeRAreaTwo",current_location +"," +current_siteCode ).commit();
    				} else { //一二均不为空，二级前移，本来地区加入二级存储
    					sp.edit().putString("NoticeRAreaOne",secondCache ).putString("NoticeRAreaTwo",current_location +"," +current_siteCode ).commit();
    				}
    			}
    		}
    	} else { //如果选择的地区在一级或二级存储中
    		// Choosing a stored region swaps it with the current one: first "A,1", second "B,2",
    		// current "C,3", choose "A,1" gives first "B,2" and second "C,3".
    		if(firstCache.equals(select_son_name +"," +select_site_code)){
    			if(!secondCache.equals("")){ //二级不为空，则二级前移本来地区加入二级中
    				sp.edit().putString("NoticeRAreaOne",secondCache ).putString("NoticeRAreaTwo",current_location +"," +current_siteCode ).commit();
    			} else { //二级为空，则一级为本来地区
    				sp.edit().putString("NoticeRAreaOne",current_location +"," +current_siteCode ).commit();
    			}
    		} else if(secondCache.equals(select_son_name +"," +select_site_code)){ //二级存储，直接变为当前地区
    			sp.edit().putString("NoticeRAreaTwo",current_location +"," +current_siteCode ).commit();
    		}
    	}
    	
    	// The in-memory firstCache and secondCache are not updated; the activity finishes here,
    	// and the next start reads the committed values in initData.
    	setResult(RESULT_OK, new Intent(NoticeSelectRegionActivity.this, NoticeActivity.class));
    	NoticeSelectRegionActivity.this.finish();
    }

    @Override
    public void onClick(View v) {
    	switch(v.getId()){
    	case R.id.btn_back:
    		NoticeSelectRegionActivity.this.finish();
    		break;
    	case R.id.title_btn:
    		// Downloads the region table again; mInterface rebuilds the list when the task reports
    		// back.
    		GetRegionSiteTask task=new GetRegionSiteTask(this,mInterface);
    		task.execute();
    		break;
    	case R.id.tv_selected:
    		finish();
    		break;
    	case R.id.tv_history_one:
    		// cache_one and cache_two are built in getData, which also makes these history rows
    		// visible, so a tap can only reach here after getData has run.
    		selectData(cache_one ,true);
    		break;
    	case R.id.tv_history_two:
    		selectData(cache_two, true);
    		break;
    	}
    }
    
    @Override
    protected void onResume() {
    	// The default 0 applies when the table has never been fetched; Globals.isDownload decides
    	// from this stored time whether to download again.
    	long date = sp.getLong("NoticeRSLastGetTime", 0);
		if(Globals.isDownload(date)){
			GetRegionSiteTask task=new GetRegionSiteTask(NoticeSelectRegionActivity.this, mInterface);
			task.execute();
		} else {
			new InitOldData().execute();
		}
    	super.onResume();
    }
    
    /**
     * Refills flist from the RegionSite table, filtered by condition and ordered by FFistChar,
     * then refreshes the current and history rows and rebinds the adapter. isInit true means the
     * unfiltered first view.
     */
    private void getData(String condition, boolean isInit){
    	flist.clear();
    	isSearch = false;
    	Cursor cur = MainDbAdater.getInstance().queryAllData("RegionSite", condition, " FFistChar ");
		List<String> list=new ArrayList<String>();
		if(cur!=null){
			int i;
			while(cur.moveToNext()){
				boolean isSameAddress;
				String name = cur.getString(cur.getColumnIndex("FRName"));
				String code = cur.getString(cur.getColumnIndex("FSCode"));
				// i becomes 1 when the name is in arrName and the code is in arrCode, checked
				// separately; otherwise 0.
				if(!arrName.contains(name) || !arrCode.contains(code)){ 
					i = 0;
				} else {
					i = 1;
				}
				// In the initial view, current and history regions are skipped because they
				// already have their own rows; in a search they stay in and set isSearch.
				if(isInit && i == 1){
					continue;
				} else {
					isSameAddress = (0 != i);
				}
				
				if(isSameAddress){
					// Until the list is rebuilt, taps on history rows go through the history branch of selectData.
					isSearch = true; //如果有属于本来或者历史，则设置搜索值为true
				}
				AuxRegionInfoSite aux = new AuxRegionInfoSite();
				String letter = cur.getString(cur.getColumnIndex("FFistChar"));
				if(!list.contains(letter)){
					list.add(cur.getString(cur.getColumnIndex("FFistChar")));
				}
				aux.setFFistChar(letter);
				aux.setFRName(cur.getString(cur.getColumnIndex("FRName")));
				aux.setFSCode(cur.getString(cur.getColumnIndex("FSCode")));
				aux.setFSName(cur.getString(cur.getColumnIndex("FSName")));
				aux.setFUpName(cur.getString(cur.getColumnIndex("FUpName")));
				flist.add(aux);
			}
			cur.close();
		}
		
		// GET EXISTING CACHE INFO
		
		sp_loacation_one = sp.getString("NoticeRAreaOne", "");
		sp_loacation_two = sp.getString("NoticeRAreaTwo", "");
		
		cache_one = new AuxRegionInfoSite();
		cache_two = new AuxRegionInfoSite();
		current_item = new AuxRegionInfoSite();
		// Each entry is looked up by getName; indexes 0 and 1 are the history slots and 2 the
		// current region, and the index tells getName which preference to clear when no row
		// matches.
		String[] caches = new String[]{sp_loacation_one, sp_loacation_two, current_location +"," +current_siteCode};
		for(int i = 0; i < caches.length; i++){
			if(!caches[i].equals("")){
				String[] myInfo = caches[i].split(",", -1);
				if(i == 0){
					cache_one = getName(myInfo[0],myInfo[1],i);
				} else if(i == 1){
					cache_two = getName(myInfo[0],myInfo[1],i);
				} else {
					current_item = getName(myInfo[0],myInfo[1],i);
				}
			}
		}
		
		
		// Runs after the lookup loop, so a current region that getName found missing has already
		// emptied current_location and the selected row is hidden.
		if(isInit){
			if(!current_location.equals("")){
				ln_select_area.setVisibility(View.VISIBLE);
				String end = current_item.getFUpName();
				if(!end.equals("")){
					tv_selected.setText(current_location + " ("+end+")");
				} else {
					tv_selected.setText(current_location);
				}
			} else {
				ln_select_area.setVisibility(View.GONE);
			}
		} else {
			ln_select_area.setVisibility(View.GONE);
		}

		
		// getName leaves FRName null when the slot was empty or its row was not found, which hides
		// that history row.
		if(cache_one.getFRName() == null){
			ln_first.setVisibility(View.GONE);
		} else {
			ln_first.setVisibility(View.VISIBLE);
			tv_history_one.setVisibility(View.VISIBLE);
			String end = cache_one.getFUpName();
			if(!end.equals("")){
				tv_history_one.setText(cache_one.getFRName() + " ("+end+")");
			} else {
				tv_history_one.setText(cache_one.getFRName());
			}
		}
		if(cache_two.getFRName() == null){
			ln_second.setVisibility(View.GONE);
		} else {
			ln_second.setVisibility(View.VISIBLE);
			tv_history_two.setVisibility(View.VISIBLE);
			String end = cache_two.getFUpName();
			if(!end.equals("")){
				tv_history_two.setText(cache_two.getFRName() + " ("+end+")");
			} else {
				tv_history_two.setText(cache_two.getFRName());
			}
		}
		
		// Attached after cache_one and cache_two are set, since onClick passes those objects to
		// selectData.
		tv_history_one.setOnClickListener(this);
		tv_history_two.setOnClickListener(this);
    	setAdapter();
    }


	/**
	 * Looks up the region matching a stored name and code; when no row matches, it clears the
	 * preference slot chosen by i (0 first, 1 second, 2 current) and returns an object with null
	 * fields. With several matches the last row's values are kept.
	 */
	private AuxRegionInfoSite getName(String son, String code, int i) {
		// quotes are doubled so stored values cannot break the SQL literal
		Cursor c = MainDbAdater.getInstance().queryAllData("RegionSite", " FRName = '"+son.replace("'", "''")+"' and FSCode ='"+code.replace("'", "''")+"'", "");
		AuxRegionInfoSite region = new AuxRegionInfoSite();
		int count = c.getCount();
		String[] arrConst = new String[]{"NoticeRAreaOne","NoticeRAreaTwo"};
		if(count == 0){
			if( i == 0){
				// When the first slot goes stale the second moves up into it: one "X,9" not found
				// and two "B,2" gives one "B,2" and two "".
				sp.edit().putString(arrConst[0], sp_loacation_two).putString(arrConst[1], "").commit();
			} else if(i == 1){
				sp.edit().putString(arrConst[1], "").commit();
			} else {
				sp.edit().putString("NoticeRName","")
						 .putString("NoticeRSCode","")
						 .putString("NoticeRSName","")
						 .putString("NoticeRSUpName","").commit();
				current_location = "";
				current_siteCode = "";
			}
		}else{
			if(c!=null){
				while(c.moveToNext()){
					region.setFRName(c.getString(c.getColumnIndex("FRName")));
					region.setFSCode(c.getString(c.getColumnIndex("FSCode")));
					region.setFSName(c.getString(c.getColumnIndex("FSName")));
					region.setFUpName(c.getString(c.getColumnIndex("FUpName")));
				}
			}
		}
		c.close();
		return region;
	}
    
    private void setAdapter(){
    	// A new adapter is built on each getData call, so the list always shows the current
    	// contents of flist.
    	adapter = new RegionHomeAdapter(this, flist , alpha);
		regionList.setAdapter(adapter);
		alpha.init(this);
		alpha.setListView(regionList);
		alpha.setHight(alpha.getHeight());
		alpha.setVisibility(View.VISIBLE);
		
		regionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Same "name,code" form as the history slots, so it can be compared with
				// firstCache and secondCache.
				String key = flist.get(position).getFRName() +"," +flist.get(position).getFSCode();
				// The history branch is taken only when the list contains a history or current
				// region and the tapped row equals one of the two slots, e.g. tapping "B,2" in a
				// search while secondCache is "B,2".
				if(!isSearch || !(firstCache.equals(key) || secondCache.equals(key))){ //列表中没有本来或历史地区，或所选不在历史中
					selectData(flist.get(position), false);
				} else { //列表中有本来或历史地区
					selectData(flist.get(position), true);
				}
			}
		});
    }
    
    /**
     * Callbacks for GetRegionSiteTask: a progress dialog shows while it runs, and the list is
     * rebuilt after success, no network, or failure alike.
     */
    private TaskBaseListener<String> mInterface=new TaskBaseListener<String>() {

		@Override
		public void onTaskStart() {
			showDialogByStr(getString(R.string.string_getting_data));
		}

		@Override
		public void onSuccess(String retObject) {
			// Saving the time lets onResume skip the download until Globals.isDownload asks for it
			// again.
			sp.edit().putLong("NoticeRSLastGetTime", System.currentTimeMillis()).commit();
    		// Clearing the box also fires the TextWatcher, which itself calls getData("", true).
    		et_search.setText("");
    		getData("", true);
		}

		@Override
		public void onPasswordError() {
			Globals.hintLoginShow(NoticeSelectRegionActivity.this);
			
		}

		@Override
		public void onNoWeb() {
			Toast.makeText(NoticeSelectRegionActivity.this, R.string.string_net_err, Toast.LENGTH_LONG).show();
			getData("", true);
		}

		@Override
		public void onFail(String errMsg) {
			Toast.makeText(NoticeSelectRegionActivity.this, errMsg , Toast.LENGTH_LONG).show();
			getData("", true);
		}

		@Override
		public void onTaskEnd() {
			dimissDialog();
		}
	};
	
	
	
    /**
     * Shows a waiting dialog, sleeps about one second on the worker thread, then builds the
     * initial list on the UI thread in onPostExecute.
     */
    class InitOldData extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			showDialogByStr(getString(R.string.string_wait_for_great));
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// run() is called directly, so the sleep happens on the AsyncTask's background thread
			// and no new thread is started.
			new Runnable() {
				
				@Override
				public void run() {
					try{
						Thread.sleep(1000);
					}catch(Exception e){}
				}
			}.run();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			dimissDialog();
			getData("", true);
			super.onPostExecute(result);
		}
    	
    }


}
