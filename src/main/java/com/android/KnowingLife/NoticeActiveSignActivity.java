/*
 * Lists the users who signed up for a notice's activity inside a pull-to-refresh scroll view,
 * fetching up to 20 entries per page. Refresh and load-more both go through onTask, which cancels
 * any running GetNoticeActiveSignTask and starts a new one, and isRefresh tells the shared
 * taskListener whether to replace signs or append to it. Load-more passes the sign time of the
 * last held entry as its cursor, and a page shorter than I_SIZE stops further paging. initData
 * must run before initView, because the adapter is built with isPubUser and the first onTask reads
 * nid.
 */
package com.android.KnowingLife;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.KnowingLife.Adapter.ActivityApplyUserAdapter;
import com.android.KnowingLife.Task.GetNoticeActiveSignTask;
import com.android.KnowingLife.dto.AuxNoticeActiveSign;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.widget.CustomScrollView;
import com.android.KnowingLife.widget.MyListView;
import com.android.KnowingLife_CYKX.R;

import java.util.ArrayList;

public class NoticeActiveSignActivity extends BaseActivity implements View.OnClickListener{

	private MyListView lvApplyUsers;
	private Button btnLeft;
	private TextView tvErr;
	private TextView tvTitle;
	private ActivityApplyUserAdapter adapter;
	private ArrayList<AuxNoticeActiveSign> signs = new ArrayList<AuxNoticeActiveSign>();
	private CustomScrollView scrollView;
	// 数据
	private boolean isRefresh = true;

	/**
	 * Page size: a page of exactly 20 means more may follow, and any shorter page means the end.
	 */
	private final int I_SIZE = 20;
	private String nid;
	private boolean isPubUser;
	private GetNoticeActiveSignTask task;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_list_layout);
		initData();
		initView();
	}

	private void initView() {
		btnLeft = (Button) findViewById(R.id.btn_left);
		tvErr = (TextView) findViewById(R.id.tv_err);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.txt_apply_user);
		lvApplyUsers = (MyListView) findViewById(R.id.lv_list);
		scrollView = (CustomScrollView) findViewById(R.id.sv);
		scrollView.setHaveRefresh(true);
		scrollView.addHeadAndFooter();
		adapter = new ActivityApplyUserAdapter(this, signs,isPubUser);
		lvApplyUsers.setAdapter(adapter);
		
		btnLeft.setOnClickListener(this);

		scrollView.setOnRefreshListener(new CustomScrollView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				isRefresh = true;
				onTask();

			}
		});

		scrollView.setOnLoadListener(new CustomScrollView.OnLoadListener() {

			@Override
			public void onLoad() {
				isRefresh = false;
				onTask();

			}
		});

		// The first load starts at once as a refresh, since isRefresh begins true.
		scrollView.onRefreshFirst();
		onTask();
	}

	private void initData() {
		nid = getIntent().getStringExtra("nid");
		isPubUser = getIntent().getBooleanExtra("isPub", false);
	}

	private TaskBaseListener<ArrayList<AuxNoticeActiveSign>> taskListener = new TaskBaseListener<ArrayList<AuxNoticeActiveSign>>() {

		@Override
		public void onTaskStart() {

		}

		@Override
		public void onTaskEnd() {
			// Both the refresh and load indicators are reset, so whichever one started this
			// request stops.
			resetScrollView();
		}

		@Override
		public void onSuccess(ArrayList<AuxNoticeActiveSign> result) {

			if (isRefresh) {

				if (result != null && result.size() > 0) {
					tvErr.setVisibility(View.GONE);
					lvApplyUsers.setVisibility(View.VISIBLE);

					signs.clear();
					signs.addAll(result);

					adapter.notifyDataSetChanged();

					// For example, 20 results keep load-more on, while 7 results turn it off.
					scrollView.setHaveMore(result.size() == I_SIZE);
				} else {
					// Earlier entries are cleared, and the list is hidden behind the message.
					signs.clear();
					adapter.notifyDataSetChanged();
					scrollView.setHaveMore(false);
					tvErr.setText(R.string.string_no_data);
					tvErr.setVisibility(View.VISIBLE);
					lvApplyUsers.setVisibility(View.GONE);
				}

			} else {
				int size = 0;
				if (result != null && result.size() > 0) {

					signs.addAll(result);
					adapter.notifyDataSetChanged();
					size=result.size();
				}
				// A null or empty page leaves size at 0, which turns load-more off.
				scrollView.setHaveMore(size == I_SIZE);
			}
		}

		@Override
		public void onPasswordError() {

		}

		@Override
		public void onNoWeb() {
			// On a network error the current entries stay in the list and the message is shown
			// alongside them.
			tvErr.setVisibility(View.VISIBLE);
			tvErr.setText(R.string.string_net_err);
		}

		@Override
		public void onFail(String errMsg) {
			tvErr.setVisibility(View.VISIBLE);
			tvErr.setText(errMsg);
		}

	};

	private void onTask() {

		// Only the newest request is kept in task; any earlier one is cancelled before a new one
		// starts.
		if (task != null) {
			task.cancel(true);
		}
		String lastGetTime = "";

		if (!isRefresh) {
			// The cursor is the last entry's sign time, so a load-more needs signs to hold at
			// least one entry.
			lastGetTime = signs.get(signs.size() - 1).getFSignTime();
		}
		task = new GetNoticeActiveSignTask(taskListener);
		task.execute(new String[] { nid, lastGetTime });

	}

	private void resetScrollView() {
		scrollView.onRefreshComplete();
		scrollView.onLoadComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			this.finish();
			break;
		default:
			break;
		}
	}
}
