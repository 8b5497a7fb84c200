/*
 * Shows a dialog with three wheels for choosing a province, city and county from the local area
 * database, and reports the choice through OnSelectAreaDialogListener. The constructor first fills
 * parallel name arrays and id lists for all three levels from the given ids, then builds the
 * wheels on them, so the data must exist before initDialog runs. Index 0 of every level is an
 * "all" entry with an empty id, and database rows follow it, shifted by one. Turning the province
 * wheel reloads cities, and turning the city wheel reloads counties. OK passes the joined names
 * and the three selected ids to the listener, which must be set before OK is tapped.
 */
package com.android.KnowingLife.widget;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.KnowingLife.Adapter.ArrayWheelAdapter;
import com.android.KnowingLife.db.AreaDbAdapter;
import com.android.KnowingLife.interfaces.OnSelectAreaDialogListener;
import com.android.KnowingLife.interfaces.OnWheelChangedListener;
import com.android.KnowingLife_CYKX.R;

import java.util.ArrayList;

/**
 * 自定义的选择地区的dialog
 */
public class SelectAreaDialog extends Dialog implements View.OnClickListener{
	private Context context;
	
	private WheelView prov;						// 省
	/**
	 * Wheel index to select at start; 0 means the "all" entry, otherwise it is the matched row
	 * position plus one.
	 */
	private int iCurrentProvice;
	private String [] provArr;
	/**
	 * Holds ids in the same order as provArr, so a single wheel index looks up both the name and
	 * the id.
	 */
	private ArrayList<String> provIdList = new ArrayList<String>();
	
	private WheelView city;						// 市
	private int iCurrentCity;
	private String [] cityArr;
	private ArrayList<String> cityIdList = new ArrayList<String>();
	
	private WheelView county;					// 县
	private int iCurrentCounty;
	private String [] countyArr;
	private ArrayList<String> countyIdList = new ArrayList<String>();
	
	private Button btnCancel;					// 取消
	private Button btnOk;						// 确定
	
	private OnSelectAreaDialogListener listener;
	
	/**
	 * 构造方法
	 * @param context
	 * @param proviceId 省id
	 */
	public SelectAreaDialog(Context context, String proviceId, String cityId, String countyId){
		super(context);
		this.context = context;
		initData(proviceId, cityId, countyId);
		initDialog();
	}
	
	/**
	 * 设置监听器
	 * @param listener
	 */
	public void setListener(OnSelectAreaDialogListener listener){
		this.listener = listener;
	}
	
	/**
	 * 初始化数据
	 * @param proviceId
	 */
	private void initData(String proviceId, String cityId, String countyId) {
		// 加载省
		loadProvice(proviceId);
		// An empty province id skips the query and leaves the city level with only the "all"
		// entry.
		if(proviceId.equals("")){
			cityArr = new String[]{context.getString(R.string.string_all)};
			cityIdList.add("");
		}else{
			// 加载市
			loadCity(proviceId, cityId);
		}
		// Counties depend on cityId alone, so a non-empty cityId loads its counties even when
		// proviceId is empty.
		if(cityId.equals("")){
			countyArr = new String[]{context.getString(R.string.string_all)};
			countyIdList.add("");
		}else{
			// 加载县
			loadCounty(cityId, countyId);
		}
	}

	/**
	 * 初始化显示
	 */
	private void initDialog() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		
		WindowManager wm = (WindowManager) context    
			.getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels; each button below gets half of it, so the two buttons share one
		// row.
		int width = wm.getDefaultDisplay().getWidth();
		
		setContentView(R.layout.dialog_select_area);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
		btnCancel = (Button)findViewById(R.id.btn_cancel);
		btnOk = (Button)findViewById(R.id.btn_ok);
		btnCancel.setLayoutParams(params);
		btnOk.setLayoutParams(params);
		
		prov = (WheelView)findViewById(R.id.wheel_prov);
		// Each wheel shows seven rows at a time.
		prov.setVisibleItems(7);
		prov.setAdapter(new ArrayWheelAdapter<String>(provArr));
		// Selects the index found while loading, so opening the dialog with saved ids shows them
		// already chosen.
		prov.setCurrentItem(iCurrentProvice);
		
		city = (WheelView)findViewById(R.id.wheel_city);
		city.setVisibleItems(7);
		city.setAdapter(new ArrayWheelAdapter<String>(cityArr));
		city.setCurrentItem(iCurrentCity);
		
		county = (WheelView)findViewById(R.id.wheel_county);
		county.setVisibleItems(7);
		county.setAdapter(new ArrayWheelAdapter<String>(countyArr));
		county.setCurrentItem(iCurrentCounty);
		
		// 添加change事件
		prov.addChangingListener(new OnWheelChangedListener(){
			// newValue indexes provIdList, which runs parallel to the wheel's array; the chosen
			// province id is loaded with no preselected city, and the city wheel gets a fresh
			// adapter set back to index 0.
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// 加载市
				loadCity(provIdList.get(newValue), "");
				city.setAdapter(new ArrayWheelAdapter<String>(cityArr));
				city.setCurrentItem(0);
			}
		});
		
		// 添加change事件
		city.addChangingListener(new OnWheelChangedListener(){
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// 加载县
				loadCounty(cityIdList.get(newValue), "");
				county.setAdapter(new ArrayWheelAdapter<String>(countyArr));
				county.setCurrentItem(0);
			}
		});
		
		
		btnCancel.setOnClickListener(this);
		btnOk.setOnClickListener(this);
	}
	
	/**
	 * 加载省
	 * @param currentId
	 */
	private void loadProvice(String currentId){
		// Reset first, so that with no match or a failed query the selection stays on "all".
		iCurrentProvice = 0;
		try {
			AreaDbAdapter areaDbAdapter = new AreaDbAdapter(context);
			areaDbAdapter.openArea();
			Cursor cursor = areaDbAdapter.getArea(true, "");
			provIdList.clear();
			// One slot more than the row count, to make room for the leading "all" entry.
			provArr = new String[cursor.getCount() + 1];
			provArr[0] = context.getString(R.string.string_all);
			provIdList.add("");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// The row at position p lands at index p + 1; for example, rows at positions
					// 0, 1 and 2 fill indices 1, 2 and 3.
					provArr[cursor.getPosition() + 1] = cursor.getString(cursor.getColumnIndex("FName"));
					provIdList.add(cursor.getString(cursor.getColumnIndex("FRID")));
					// 获取当前选中的ID
					if(!currentId.equals("") && 
							currentId.equals(cursor.getString(cursor.getColumnIndex("FRID")))){
						// If the row at position 1 has the given id, the wheel starts at index 2.
						iCurrentProvice = cursor.getPosition() + 1;
					}
				}
			}
			
			areaDbAdapter.CloseDb();
			cursor.close();
		} catch (Exception e) {
			// A failure during loading is only printed, and the arrays and lists keep whatever
			// state they had reached.
			e.printStackTrace();
		}
	}
	
	/**
	 * 加载市
	 * @param sUpId
	 * @param currentId
	 */
	private void loadCity(String sUpId, String currentId){
		iCurrentCity = 0;
		try {
			AreaDbAdapter areaDbAdapter = new AreaDbAdapter(context);
			areaDbAdapter.openArea();
			// Cities are queried with the non-province flag and the province id sUpId as the key.
			Cursor cursor = areaDbAdapter.getArea(false, sUpId);
			cityIdList.clear();
			cityArr = new String[cursor == null ? 1 : (cursor.getCount() + 1)];
			cityArr[0] = context.getString(R.string.string_all);
			cityIdList.add("");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					cityArr[cursor.getPosition() + 1] = cursor.getString(cursor.getColumnIndex("FName"));
					cityIdList.add(cursor.getString(cursor.getColumnIndex("FRID")));
					// 获取当前选中的ID
					if(!currentId.equals("") && 
							currentId.equals(cursor.getString(cursor.getColumnIndex("FRID")))){
						iCurrentCity = cursor.getPosition() + 1;
					}
				}
			}
			
			areaDbAdapter.CloseDb();
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 加载县
	 * @param sUpId
	 * @param currentId
	 */
	private void loadCounty(String sUpId, String currentId){
		iCurrentCounty = 0;
		try {
			AreaDbAdapter areaDbAdapter = new AreaDbAdapter(context);
			areaDbAdapter.openArea();
			// Counties use the same query as cities, keyed by the city id.
			Cursor cursor = areaDbAdapter.getArea(false, sUpId);
			countyIdList.clear();
			countyArr = new String[cursor == null ? 1 : (cursor.getCount() + 1)];
			countyArr[0] = context.getString(R.string.string_all);
			countyIdList.add("");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					countyArr[cursor.getPosition() + 1] = cursor.getString(cursor.getColumnIndex("FName"));
					countyIdList.add(cursor.getString(cursor.getColumnIndex("FRID")));
					// 获取当前选中的ID
					if(!currentId.equals("") && 
							currentId.equals(cursor.getString(cursor.getColumnIndex("FRID")))){
						iCurrentCounty = cursor.getPosition() + 1;
					}
				}
			}
			
			areaDbAdapter.CloseDb();
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:			// 取消
			this.cancel();
			break;
		case R.id.btn_ok:				// 确定
			StringBuffer text = new StringBuffer("");
			// Names are joined with spaces only down to the first level left on "all"; for
			// example, province 3, city 0 and county 5 give just the province name, because the
			// county is checked only inside the city branch.
			if(prov.getCurrentItem() != 0){
				text = new StringBuffer(provArr[prov.getCurrentItem()]);
				if(city.getCurrentItem() != 0){
					text.append(" ");
					text.append(cityArr[city.getCurrentItem()]);
					if(county.getCurrentItem() != 0){
						text.append(" ");
						text.append(countyArr[county.getCurrentItem()]);
					}
				}
			}else{
				text.append("");
			}
			// Ids are sent for all three wheels whatever the text holds, so any level left on
			// "all" gives an empty id.
			listener.onSubmit(
					text.toString(),
					provIdList.get(prov.getCurrentItem()),
					cityIdList.get(city.getCurrentItem()),
					countyIdList.get(county.getCurrentItem()));
			// Closes with dismiss after notifying the listener, while the cancel button calls
			// cancel and sends nothing.
			dismiss();
			break;
		default:
			break;
		}
		
	}

}
