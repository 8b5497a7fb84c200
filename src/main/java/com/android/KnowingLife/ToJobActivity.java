/*
 * Shows a list of tasks with their score reward and done state, read from the local ToJoblist
 * table. onCreate starts GetUserScoreTask with mInterface as its listener, then builds the adapter
 * and the list. The listener shows a progress dialog when the task starts and dismisses it when it
 * ends. On success, getData refills the shared data list from the database and tells the adapter
 * to redraw, while network and failure results appear as long toasts.
 */
package com.android.KnowingLife;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.GetUserScoreTask;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife_CYKX.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InlinedApi")
public class ToJobActivity extends BaseActivity {

    SimpleAdapter adapter;// 列表适配器
	/**
	 * Backing list held by the adapter itself; getData clears and refills this same instance, so
	 * it must not be replaced with a new list.
	 */
	ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tojob_layout);
        // The task starts before initData creates the adapter, and getData relies on adapter being
        // set by the time onSuccess calls it.
        new GetUserScoreTask(this, mInterface).execute();
        initData();
        initView();
    }

	/***
	 * 初始化数据及设置适配器
	 */
	private void initData() {
		// Maps each row's item, gold and status keys to the three TextViews of tojob_items, in the
		// same order.
		adapter = new SimpleAdapter(this, data, R.layout.tojob_items,
	            new String[] { "item", "gold", "status"}, new int[] { R.id.tv_item, R.id.tv_gold, R.id.tv_status });
	}
	 /***
     * 网络访问数据接口
     */
	private TaskBaseListener<String> mInterface = new TaskBaseListener<String>() {

		@Override
		public void onNoWeb() {
			Toast.makeText(ToJobActivity.this, R.string.string_net_err, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onFail(String errMsg) {
			Toast.makeText(ToJobActivity.this, errMsg, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onSuccess(String retObject) {
			getData();
		}

		@Override
		public void onTaskEnd() {
			// 处理完成，移除对话框
			dimissDialog();
		}

		@Override
		public void onPasswordError() {

		}

		@Override
		public void onTaskStart() {
			showDialogByStr(getString(R.string.string_getting_data));
		}
	};

	/**
	 * 取得用户任务集情况
	 */
	void getData() {
		// Cleared first, so repeated successes replace the rows instead of appending duplicates; a
		// null cursor leaves the list empty.
		data.clear();
		Cursor c = MainDbAdater.getInstance().queryAllData("ToJoblist", "", "");
		if (c != null) {
			while (c.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				String name = c.getString(c.getColumnIndex("FName"));
				// 以"{AN}"结尾的名称用应用名替换该标记
				if(name.contains("{AN}")) {
					// The marker is treated as a suffix: the last four characters are cut and the
					// app name is appended, so "Share {AN}" becomes "Share " plus the app name.
					name= name.substring(0,name.length()-4);
					name += this.getString(R.string.app_name);
				}
				map.put("item", name);
				map.put("gold", "+"+ c.getInt(c.getColumnIndex("FScore")) +this.getString(R.string.fc_goldens_jy));
				// A status code of 0 shows the undone text and any other value shows done; a score
				// of 5 appears as "+5" followed by the unit string.
				map.put("status", c.getInt(c.getColumnIndex("FStatusCode")) == 0 ? this.getString(R.string.string_undo) : this.getString(R.string.string_done));
				
				data.add(map);
			}
			c.close();
		}
		adapter.notifyDataSetChanged();
	}
	
	private void initView() {
		TextView tv = (TextView)findViewById(R.id.tv);
		WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取设备的分辨率
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
        // Width is 90% of the display, for example 648 px on a 720 px screen, with a height of one
        // pixel; INVISIBLE rather than GONE keeps this width in the layout.
        lp1.width =(int)(d.getWidth()*0.9);
        lp1.height = 1;
        tv.setLayoutParams(lp1);
        tv.setVisibility(View.INVISIBLE);
        
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.fc_tojob);

		list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
		
		Button btn_close = (Button) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	
}
