/*
 * Shows the users who received a notice, identified by the "nid" extra, as a four-column grid with
 * pull-to-refresh and load-more paging. Each load cancels any running GetNoticeReceiptTask and
 * starts a new one with the notice ID, the page size and a time cursor. An empty cursor asks for
 * the first page, while load-more passes the FTime of the last row held. The task listener
 * replaces the rows when the result's flag is true and appends them otherwise, and only a page
 * that comes back full enables load-more.
 */
package com.android.KnowingLife;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Adapter.NoticeReceipGridAdapter;
import com.android.KnowingLife.Task.GetNoticeReceiptTask;
import com.android.KnowingLife.dto.AuxNoticeReceiptUser;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.widget.CustomScrollView;
import com.android.KnowingLife.widget.MyGridView;
import com.android.KnowingLife_CYKX.R;

import java.util.ArrayList;

public class NoticeReceiptActivity extends BaseActivity {

	/**
	 * 公告ID
	 */
	private String noticeId;
	/**
	 * 通知接收人列表
	 */
	private MyGridView gvList;
	/**
	 * 列数
	 */
	private static final int I_LINE_COUNT = 4;
	/**
	 * 行数
	 */
	private static final int I_ROWS = 8;

	/**
	 * 每页显示的最多条目数
	 */
	private int iPageSize = I_LINE_COUNT * I_ROWS;
	/**
	 * 下拉刷新、上拉载入更多的滚动视图
	 */
	private CustomScrollView scrollView = null;
	
	/**
	 * Only the most recent task is kept, so loadData can cancel it before starting another.
	 */
	private GetNoticeReceiptTask getNoticeReceiptTask;

	private NoticeReceipGridAdapter gridAdapter;

	/**
	 * 最后获取到的数据时间
	 */
	private String lastGetTime = "";
	
	/**
	 * Backing list shared with the grid adapter; it is changed in place and each change is
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<AuxNoticeReceiptUser> noticeRows = new ArrayList<AuxNoticeReceiptUser>();
	
	private LinearLayout llContent;

	private TextView tvNoDataOrErr;

	private Button button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_receipt_layout);
		init();
	}

	private void init() {
		noticeId = getIntent().getStringExtra("nid");
		gvList = (MyGridView)findViewById(R.id.gridview);
		button = (Button) findViewById(R.id.btn_left);
		llContent = (LinearLayout) findViewById(R.id.ll_content);
		tvNoDataOrErr = (TextView) findViewById(R.id.tv_nodata_or_err);
		
		gvList.setNumColumns(I_LINE_COUNT);
		gridAdapter = new NoticeReceipGridAdapter(this, noticeRows,gvList);
		gvList.setAdapter(gridAdapter);
		
		scrollView = (CustomScrollView) findViewById(R.id.custom_scroll_view);
		scrollView.onRefreshFirst();
		scrollView.setOnRefreshListener(new CustomScrollView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Clearing the cursor requests the first page again.
				lastGetTime = "";
				loadData(true);
			}
		});
		scrollView.setOnLoadListener(new CustomScrollView.OnLoadListener() {
			@Override
			public void onLoad() {
                // The next page starts after the last row held, so this expects noticeRows to be
                // non-empty when load-more fires.
                lastGetTime = noticeRows.get(noticeRows.size() - 1).getFTime();
				loadData(false);
			}
		});
		
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The initial load runs as a refresh with the empty cursor.
		loadData(true);
	}
	 /**
	   * 加载数据
	   *
	   * @param isRefresh 是否刷新
	   */
	  private void loadData(boolean isRefresh) {
	    // Cancelling the running task before starting a new one means only the newest request is
	    // tracked.
	    if (getNoticeReceiptTask != null) {
	      getNoticeReceiptTask.cancel(true);
	    }
	    getNoticeReceiptTask = new GetNoticeReceiptTask(taskListener, isRefresh);
	    getNoticeReceiptTask.execute(noticeId, String.valueOf(iPageSize),
	        lastGetTime);


	  }
	 /**
	   * 追加载入更多的数据
	   *
	   * @param ret 新载入的内容
	   */
	  private void onLoadMoreView(ArrayList<AuxNoticeReceiptUser> ret) {
	    // An empty or null page only turns load-more off; the rows already shown stay.
	    if (ret == null || ret.size() <= 0) {
	      showOrHideLoadMore(0);
	      return;
	    }
	    // 显示或者隐藏载入更多
	    showOrHideLoadMore(ret.size());
	    noticeRows.addAll(noticeRows.size(), ret);
	    gridAdapter.notifyDataSetChanged();
	  }

	  public void refreshView(ArrayList<AuxNoticeReceiptUser> noticeReceiptUser) {
		    // On an empty first page the no-data text is shown, while the current rows and the
		    // content visibility are left as they were.
		    if (noticeReceiptUser == null || noticeReceiptUser.size() <= 0) {
		      tvNoDataOrErr.setVisibility(View.VISIBLE);
		      showOrHideLoadMore(0);
				} else {
					llContent.setVisibility(View.VISIBLE);
					noticeRows.clear();
					noticeRows.addAll(noticeReceiptUser);
					gridAdapter.notifyDataSetChanged();
			    tvNoDataOrErr.setVisibility(View.GONE);
			    showOrHideLoadMore(noticeReceiptUser.size());
			    }
		    // Both branches return to the top after a refresh.
		    scrollView.smoothScrollTo(0, 0);
		  }
	  /**
	   * 返回条数满一页时才显示载入更多
	   *
	   * @param size size
	   */
	  private void showOrHideLoadMore(int size) {
	    // With a page size of 32 (4 columns × 8 rows), a result of 32 rows keeps load-more on,
	    // while 31 or 0 turns it off, since a short page is taken as the end.
	    if (size == iPageSize) {
	      scrollView.setHaveMore(true);
	    } else {
	      scrollView.setHaveMore(false);
	    }
	  }

	  /**
	   * 结束刷新和载入状态
	   */
	  private void resetScrollView() {
	    // Both indicators are ended because the same listener serves refresh and load-more tasks.
	    scrollView.onRefreshComplete();
	    scrollView.onLoadComplete();
	  }

	  /**
	   * 回执列表加载回调
	   */
	  private TaskBaseListener<Pair<Boolean, ArrayList<AuxNoticeReceiptUser>>> taskListener = new TaskBaseListener<Pair<Boolean, ArrayList<AuxNoticeReceiptUser>>>() {

	    @Override
	    public void onTaskStart() {

	    }

	    @Override
	    public void onPasswordError() {

	    }

	    @Override
	    public void onTaskEnd() {
	      resetScrollView();
	    }

	    @Override
	    public void onSuccess(Pair<Boolean, ArrayList<AuxNoticeReceiptUser>> ret) {
	      // The flag picks the path: true replaces the grid through refreshView, false appends
	      // through onLoadMoreView.
	      if (ret.first) {
	        refreshView(ret.second);
	      } else {
	        onLoadMoreView(ret.second);
	      }
	    }

	    @Override
	    public void onNoWeb() {
	      Toast.makeText(NoticeReceiptActivity.this, R.string.string_net_err,
	          Toast.LENGTH_SHORT).show();
	    }

	    @Override
	    public void onFail(String result) {
	      Toast.makeText(NoticeReceiptActivity.this, result,
	          Toast.LENGTH_SHORT).show();
	    }
	  };
}
