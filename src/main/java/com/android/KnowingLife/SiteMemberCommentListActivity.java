/*
 * Shows comments on a site member in pages of up to 20, fetched by GetMemberCommentTask using the
 * member type, the member id and a time cursor. Pull-to-refresh and load-more on CustomScrollView
 * set isRefresh and call onTask, which cancels any earlier task. The shared taskListener then
 * either replaces or extends the comments list behind the adapter. The comment button is hidden
 * once the member is marked as remarked. It opens SiteMemberCommentActivity for a result, and a
 * successful post hides the button and reloads the first page.
 */
package com.android.KnowingLife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.KnowingLife.Adapter.SiteMemberCommentAdapter;
import com.android.KnowingLife.Task.GetMemberCommentTask;
import com.android.KnowingLife.dto.AuxMemberCommentExt;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.widget.CustomScrollView;
import com.android.KnowingLife.widget.MyListView;
import com.android.KnowingLife_CYKX.R;

import java.util.ArrayList;

/**
 * 据点成员评论列表
 * 
 */
public class SiteMemberCommentListActivity extends BaseActivity implements
		View.OnClickListener {

	private CustomScrollView scrollView;

	private MyListView lvMemberComment;

	/**
	 * Backing list shared with the adapter. It is only changed in place and then the adapter is
	 * notified, so the adapter always holds the same reference.
	 */
	private ArrayList<AuxMemberCommentExt> comments = new ArrayList<AuxMemberCommentExt>();

	private SiteMemberCommentAdapter adapter;

	/**
	 * True when the next result replaces the list (first load, pull-to-refresh, a comment just
	 * posted); false when it is appended as the next page.
	 */
	private boolean isRefresh = true;

	private TextView tvErr;// 错误提示

	private TextView tvName;// 据点成员名字

	private Button btnLeft;// 返回键

	private Button btnRight;// 评论键

	private String mid;

	/**
	 * From the "type" extra, defaulting to 1. It goes to the task as a string and is passed on to
	 * the comment screen.
	 */
	private int type;

	// 每页最大记录数
	private final int I_SIZE = 20;

	private GetMemberCommentTask task;

	private boolean isRemark;// 是否已评论

	private String memberName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.site_member_comment_list_layout);
		// initData must run first, because initView reads memberName and isRemark and starts the
		// first request with mid and type.
		initData();
		initView();
	}

	private void initView() {
		btnLeft = (Button) findViewById(R.id.btn_left);
		btnRight = (Button) findViewById(R.id.btn_right);
		tvErr = (TextView) findViewById(R.id.tv_err);
		tvName = (TextView) findViewById(R.id.tv_name);
		lvMemberComment = (MyListView) findViewById(R.id.lv_list);
		scrollView = (CustomScrollView) findViewById(R.id.sv);

		tvName.setText(memberName);

		// 已评论则不显示评论键
		if (isRemark) {
			btnRight.setVisibility(View.GONE);
		} else {
			btnRight.setVisibility(View.VISIBLE);
		}

		// 自定义组件：下拉刷新监听
		scrollView.setHaveRefresh(true);
		scrollView.addHeadAndFooter();
		adapter = new SiteMemberCommentAdapter(this, comments, lvMemberComment);
		lvMemberComment.setAdapter(adapter);

		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);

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
		scrollView.onRefreshFirst();

		// The first load runs with isRefresh still true, so its result replaces the list.
		onTask();
	}

	private void initData() {
		mid = getIntent().getStringExtra("mid");
		memberName = getIntent().getStringExtra("name");
		type = getIntent().getIntExtra("type", 1);
		isRemark = getIntent().getBooleanExtra("isRemark", false);
	}

	private void onTask() {
		if (task != null) {
			// Asks any earlier request to cancel before the new one starts, so quick refresh and
			// load gestures do not stack up fetches.
			task.cancel(true);
		}
		String lastGetTime = "";
		// 不是刷新的话，则要提交表格中的最下面的那条记录的时间
		if (!isRefresh) {
			// Load-more sends the FTime of the last comment shown as the paging cursor; a refresh
			// sends an empty string to start from the beginning.
			lastGetTime = comments.get(comments.size() - 1).getFTime();
		}
		task = new GetMemberCommentTask();
		task.setListener(taskListener);
		// The arguments are, in order, the member type as a string, the member id and the time
		// cursor.
		task.execute(type + "", mid, lastGetTime);
	}

	private TaskBaseListener<ArrayList<AuxMemberCommentExt>> taskListener = new TaskBaseListener<ArrayList<AuxMemberCommentExt>>() {

		@Override
		public void onTaskStart() {
		}

		@Override
		public void onTaskEnd() {
			// One listener serves both gestures, so both the refresh and the load-more indicators
			// are ended.
			resetScrollView();
		}

		@Override
		public void onSuccess(ArrayList<AuxMemberCommentExt> result) {
			// 刷新的话，则重新装配数据
			if (isRefresh) {
				// 没有数据
				if (result == null || result.size() <= 0) {
					// An empty refresh shows the no-data message and hides the list, but leaves
					// the old comments and the has-more flag as they were.
					tvErr.setText(R.string.string_no_data);
					tvErr.setVisibility(View.VISIBLE);
					lvMemberComment.setVisibility(View.GONE);
				} else {
					tvErr.setVisibility(View.GONE);
					lvMemberComment.setVisibility(View.VISIBLE);
					comments.clear();
					comments.addAll(result);
					// A full page means more may exist: for example, 20 results enable load-more
					// and 7 disable it.
					adapter.notifyDataSetChanged();
					// 这个表示是否还有数据，以便加载更多与否
					scrollView.setHaveMore(result.size() == I_SIZE);
				}
			} else {
				int size = 0;
				if (result != null && result.size() != 0) {
					comments.addAll(result);
					adapter.notifyDataSetChanged();
					size = result.size();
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
			// Only the error text is shown; the list's visibility and contents are left as they
			// were.
			tvErr.setVisibility(View.VISIBLE);
			tvErr.setText(R.string.string_net_err);
		}

		@Override
		public void onFail(String errMsg) {
			tvErr.setVisibility(View.VISIBLE);
			tvErr.setText(errMsg);
		}
	};

	private void resetScrollView() {
		scrollView.onRefreshComplete();
		scrollView.onLoadComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			// 转向评论页面
			Intent actIntent = new Intent(this,
					SiteMemberCommentActivity.class);
			// These extras use the keys SiteMemberCommentActivity reads: "id", "name" and "type".
			actIntent.putExtra("id", mid);
			actIntent.putExtra("name", memberName);
			actIntent.putExtra("type", type);
			startActivityForResult(actIntent, 0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 成功评论后相应的处理
		if (requestCode == 0 && resultCode == RESULT_OK) {
			// After a successful post the member is treated as remarked, so the button stays
			// hidden. The first page is then reloaded to pick up the new comment.
			isRemark = true;
			btnRight.setVisibility(View.GONE);
			isRefresh = true;
			onTask();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
