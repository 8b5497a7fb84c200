/*
 * Shows how much data the app has used today and this month over Wi-Fi and mobile networks, along
 * with the current connection type. onCreate sets up a custom title and binds the views, then
 * initData posts the thread object's run() to a Handler one second later. run() reads the day and
 * month totals from TrafficDataAdapter and writes them into the four labels as megabytes.
 */
package com.android.KnowingLife;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.db.TrafficDataAdapter;
import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife_CYKX.R;

import java.math.BigDecimal;

/**
 * 流量统计
 * 
 */

public class TrafficCheckActivity extends BaseActivity{

	private TextView tvCondition, tvAppName, txtTitle,
			tvWifiDay, tvWifiMonth, tvGprsDay, tvGprsMonth;// 标题
	
	private final String dayText = "今日已用："; 
	private final String monthText = "本月已用："; 
	
	private Handler handler;

	public TrafficCheckActivity() {
		super();
	}

	/**
	 * Converts bytes to megabytes rounded half-up to two decimals: 5,000,000 bytes is about 4.768
	 * MB and becomes 4.77.
	 */
	private float getFormatTraffic(long i) {
		BigDecimal bd = new BigDecimal(i/1024f/1024f);
		float value = bd
				.setScale(2, BigDecimal.ROUND_HALF_UP)
				.floatValue();
		return value;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView, and its layout can only be set
		// with setFeatureInt after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.traffic_check_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.i_title);
		initView();
		initData();
	}

	private void initData(){
		handler = new Handler();
		// A duration of 0 is Toast.LENGTH_SHORT.
		Toast.makeText(this, "正在查询，请稍等......", 0).show();
		// postDelayed only calls the object's run() on the handler's thread, which is the main
		// thread here, so the TextViews are updated from the UI thread and the Thread itself is
		// never started.
		handler.removeCallbacks(thread);
    	handler.postDelayed(thread, 1000);
		
	}
	
	private Thread thread = new Thread(){

		@Override
		public void run() {
			TrafficDataAdapter adapter = new TrafficDataAdapter(TrafficCheckActivity.this);
			//查询今日的流量
			Cursor cursor = adapter.selectTrafficOfToday();
			if(cursor != null){
				while(cursor.moveToNext()){
					// Column 1 is the network type, with 0 meaning Wi-Fi and any other value
					// mobile, and column 0 is bytes; if several rows share a type, the last one
					// wins.
					int type = cursor.getInt(1);
					if(type==0){
						tvWifiDay.setText(dayText + getFormatTraffic(cursor.getLong(0))+"MB");
					}else{
						tvGprsDay.setText(dayText + getFormatTraffic(cursor.getLong(0))+"MB");
					}
				}
				cursor.close();
			}
			//查询本月的流量
			cursor = adapter.selectTrafficOfMonth();
			if(cursor != null){
				while(cursor.moveToNext()){
					int type = cursor.getInt(1);
					if(type==0){
						tvWifiMonth.setText(monthText + getFormatTraffic(cursor.getLong(0))+"MB");
					}else{
						tvGprsMonth.setText(monthText + getFormatTraffic(cursor.getLong(0))+"MB");
					}
				}
				cursor.close();
			}
		}
		
	};
	
	private void initView() {
		tvAppName = (TextView) findViewById(R.id.tv_app_name);
		tvCondition = (TextView) findViewById(R.id.tv_condition);
		tvGprsDay = (TextView) findViewById(R.id.tv_gprs_day);
		tvGprsMonth = (TextView) findViewById(R.id.tv_gprs_month);
		tvAppName = (TextView) this.findViewById(R.id.tv_app_name);
		tvWifiDay = (TextView) this.findViewById(R.id.tv_wifi_day);
		tvWifiMonth = (TextView) this.findViewById(R.id.tv_wifi_month);
		txtTitle = (TextView) this.findViewById(R.id.title);
		txtTitle.setText("流量统计");
		
		tvAppName.setText(this.getString(R.string.app_name)+"消耗流量统计：");
	
		String str = "2G/3G";
		// Any network state that WebData does not report as Wi-Fi is labelled 2G/3G.
		if(WebData.isNetworkWIFI()){
			str = "WIFI";
		}
		tvCondition.setText(Html.fromHtml("你现在处于<font color='#0099dd'>"+ str + "</font>环境下"));		
	}
}
