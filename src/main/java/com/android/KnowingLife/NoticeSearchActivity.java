/*
 * Searches notices by keyword and keeps a local search history. The history lives in the SQLite
 * table SearchNoticeHistory, read through a cursor ordered by FTime descending into a list, and
 * editing the search box switches back to that list. Starting a search records the word, stamping
 * FTime with the current time in milliseconds whether the word is new or repeated, shows the
 * result view and, unless the same word is already showing results, runs PostNoticeSearchTask.
 * Results come 20 at a time, and load-more passes the FPubTime of the last row as the cursor. The
 * shared isRefresh flag tells the listener whether it handles a first page or a further one.
 */
package com.android.KnowingLife;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.android.KnowingLife.Adapter.NoticeContentListAdapter;
import com.android.KnowingLife.Task.PostNoticeSearchTask;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.dto.AuxNoticeRow;
import com.android.KnowingLife.interfaces.DialogListener;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife.widget.CustomScrollView;
import com.android.KnowingLife.widget.MyListView;
import com.android.KnowingLife_CYKX.R;

import java.util.ArrayList;
import java.util.Date;

public class NoticeSearchActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Page size sent with each request; a result of exactly this many rows keeps load-more on.
	 */
	private final int I_PAGE_SIZE = 20;
	private Button btnBack;
	private Button btnSearch;
	private EditText etWord;
	private LinearLayout llSearch, llHistory;
	private LinearLayout llProgressBar;
	private ListView lvHistory;
	private MyListView lvNotice;
	private ImageView ivClear;
	private TextView tvClearHistory, tvErr;
	/**
	 * Taken from the "siteList" extra and passed unchanged into every search request.
	 */
	private String siteList;
	private SimpleCursorAdapter historyAdapter;
	private Cursor historyCursor;
	private ArrayList<AuxNoticeRow> noticeRows = new ArrayList<AuxNoticeRow>();
	private NoticeContentListAdapter searchAdapter;
	private PostNoticeSearchTask searchTask;
	/**
	 * Last keyword sent; it is both the query for every page and the test for skipping a repeated
	 * search.
	 */
	private String preSearchWord;
	private CustomScrollView svSearch;
	/**
	 * True while the current task fetches a first page, false for load-more; set in onSearchNotice
	 * before the task runs.
	 */
	private boolean isRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_notice_layout);
		initView();
		initData();
		showHistoryView();
	}

	private void initData() {
		siteList = getIntent().getStringExtra("siteList");
		// 获取历史数据
		MainDbAdater.getInstance().addTable(
				"create table IF NOT EXISTS SearchNoticeHistory("
						+ "_id INTEGER PRIMARY KEY," + "FWord varchar,"
						+ "FTime long)");
		// This one cursor backs the history list and its click handler, so list positions match
		// cursor positions.
		historyCursor = MainDbAdater.getInstance().queryAllData(
				"SearchNoticeHistory", "", " FTime DESC");
		// 将历史数据放入ListView
		historyAdapter = new SimpleCursorAdapter(NoticeSearchActivity.this,
				R.layout.notice_search_history_layout, historyCursor,
				new String[] { "FWord" },
				new int[] { R.id.tv_search_history });
		lvHistory.setAdapter(historyAdapter);
		lvHistory.setVisibility(View.VISIBLE);
		lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// An out-of-range position makes moveToPosition fail and the click is ignored.
				if (historyCursor.moveToPosition(arg2)) {
					String word = historyCursor.getString(historyCursor
							.getColumnIndex("FWord"));
					// The box is filled before searching because searchNotice checks the box's
					// text, not its argument, for emptiness.
					etWord.setText(word);
					searchNotice(word);
				}
			}
		});
		changeTextViewHistory();
		// 初始化公告搜索列表
		searchAdapter = new NoticeContentListAdapter(NoticeSearchActivity.this,
				noticeRows, true, false, lvNotice);
		lvNotice.setAdapter(searchAdapter);
		lvNotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(NoticeSearchActivity.this,
						NoticeDetailActivity.class);
				// Opens the detail page for the clicked row's FNID, with the collect extra set to
				// true.
				intent.putExtra("id", noticeRows.get(arg2).getFNID());
				intent.putExtra("collect", true);
				startActivity(intent);
			}
		});
	}

	/**
	 * 显示错误信息
	 */
	private void showSearchErr(String result) {
		// During load-more an error only ends the loading state, so results already shown stay; on
		// a first page the results area is replaced by the message.
		if (!isRefresh) {
			svSearch.onLoadComplete();
			return;
		}
		tvErr.setText(result);
		tvErr.setVisibility(View.VISIBLE);
		svSearch.setVisibility(View.GONE);
	}

	/**
	 * 通知公告adapter
	 * 
	 * @param result
	 */
	private void notifyAdapter(ArrayList<AuxNoticeRow> result) {
		// Appends to the current rows; first-page callers clear noticeRows before calling. A
		// result of 20 rows keeps load-more on, 19 turns it off.
		noticeRows.addAll(result);
		// 是否显示没有更多
		svSearch.setHaveMore(result.size() == I_PAGE_SIZE);
		searchAdapter.notifyDataSetChanged();
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnSearch = (Button) findViewById(R.id.btn_search);
		etWord = (EditText) findViewById(R.id.et_search_words);
		llProgressBar = (LinearLayout) findViewById(R.id.ll_loading);
		llSearch = (LinearLayout) findViewById(R.id.ll_search_main);
		llHistory = (LinearLayout) findViewById(R.id.ll_history);
		lvHistory = (ListView) findViewById(R.id.lv_history);
		lvNotice = (MyListView) findViewById(R.id.lv_notice);
		ivClear = (ImageView) findViewById(R.id.iv_clear_search_word);
		tvClearHistory = (TextView) findViewById(R.id.tv_clear_history);
		tvErr = (TextView) findViewById(R.id.tv_load_err);
		svSearch = (CustomScrollView) findViewById(R.id.sv_search);
		// Pull-to-refresh is off; only load-more paging is used.
		svSearch.setHaveRefresh(false);
		svSearch.setOnLoadListener(new CustomScrollView.OnLoadListener() {
			@Override
			public void onLoad() {
				// The next page's cursor is the FPubTime of the last row, so load-more expects at
				// least one row to be loaded.
				onSearchNotice(noticeRows.get(noticeRows.size() - 1)
						.getFPubTime());
			}
		});
		btnBack.setOnClickListener(this);
		ivClear.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		tvClearHistory.setOnClickListener(this);
		etWord.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit, including clearing through the clear icon, returns to the history view
				// and requeries it.
				showHistoryView();
			}
		});
		etWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int arg1,
					KeyEvent arg2) {
				searchNotice(etWord.getText().toString().trim());
				// Returning false lets the editor's default action handling continue after the
				// search starts.
				return false;
			}
		});
	}

	/**
	 * 将查询历史控件的字样发生改变
	 */
	private void changeTextViewHistory() {
		// The clear-history label is clickable only when there is at least one history row.
		if (historyCursor != null && historyCursor.getCount() > 0) {
			tvClearHistory.setText(R.string.string_clear_history);
			tvClearHistory.setClickable(true);
		} else {
			tvClearHistory.setText(R.string.string_no_history);
			tvClearHistory.setClickable(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			hideIMM();
			finish();
			break;
		case R.id.iv_clear_search_word:
			etWord.setText("");
			break;
		case R.id.btn_search:
			searchNotice(etWord.getText().toString().trim());
			break;
		case R.id.tv_clear_history:
			MainDbAdater.getInstance().deleteTableByKey(
					"SearchNoticeHistory", "", null);
			// Reshowing the history requeries the cursor, so the list and the label reflect the
			// table after the delete.
			showHistoryView();
			break;
		}
	}

	/**
	 * 开始搜索
	 */
	private void searchNotice(String word) {
		// An empty box does nothing, not even a history entry.
		if (etWord.getText().toString().trim().equals(""))
			return;
		hideIMM();
		// sqlEscapeString quotes the word, so it's becomes 'it''s' and stays one literal in the
		// WHERE clause.
		if (MainDbAdater.getInstance().isExsitThisValue(
				"FWord=" + DatabaseUtils.sqlEscapeString(word), "SearchNoticeHistory")) {
			// 修改已存在的搜索词历史的时间
			MainDbAdater.getInstance().updateTable(
					"SearchNoticeHistory",
					new String[] { "FTime" },
					new String[] { String.valueOf((new Date()).getTime()) },
					"FWord=" + DatabaseUtils.sqlEscapeString(word));
		} else {
			// 将未出现过的词语保存到历史
			MainDbAdater.getInstance().insertTable(
					"SearchNoticeHistory",
					new String[] { "FWord", "FTime" },
					new String[] { word,
							String.valueOf((new Date()).getTime()) });
		}
		showSearchView();
		// 事先判断是否是新的关键词，再决定是否发起搜索
		if (!word.equals(preSearchWord) || tvErr.getVisibility() == View.VISIBLE) {
			preSearchWord = word;
			onSearchNotice("");
		}
	}

	/**
	 * 隐藏输入法
	 */
	private void hideIMM() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etWord.getWindowToken(), 0);
	}

	private void showHistoryView() {
		llSearch.setVisibility(View.GONE);
		llHistory.setVisibility(View.VISIBLE);
		if (etWord.getText().toString().equals(""))
			ivClear.setVisibility(View.GONE);
		else
			ivClear.setVisibility(View.VISIBLE);
		// Requerying re-runs the query so history rows added or deleted since the last query
		// appear in the list.
		historyCursor.requery();
		historyAdapter.notifyDataSetChanged();
		changeTextViewHistory();
	}

	private void showSearchView() {
		llHistory.setVisibility(View.GONE);
		llSearch.setVisibility(View.VISIBLE);
		svSearch.smoothScrollTo(0, 0);
	}

	private void onSearchNotice(String lastGetTime) {
		if (searchTask != null)
			searchTask.cancel(true);
		// An empty lastGetTime marks a first page: onSearchNotice("") sets isRefresh to true, a
		// FPubTime value sets it to false.
		isRefresh = lastGetTime.equals("");
		searchTask = new PostNoticeSearchTask(listener);
		// Arguments in order: user ID, password, siteList, keyword, page size as a string, and the
		// time cursor.
		searchTask.execute(UserUtil.getFUID(), UserUtil.getFPassword(),
				siteList, preSearchWord, I_PAGE_SIZE + "", lastGetTime);
	}

	private TaskBaseListener<Pair<ArrayList<AuxNoticeRow>, Boolean>> listener = new TaskBaseListener<Pair<ArrayList<AuxNoticeRow>, Boolean>>() {
		@Override
		public void onTaskEnd() {
			llProgressBar.setVisibility(View.GONE);
		}

		@Override
		public void onTaskStart() {
			// Only a first-page search switches to the result view and shows the progress panel.
			if (isRefresh) {
				showSearchView();
				llProgressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onSuccess(Pair<ArrayList<AuxNoticeRow>, Boolean> result) {
			// A true second value marks a first-page result: rows are replaced, or the no-data
			// message shows when empty. Otherwise rows are appended, and an empty page only turns
			// load-more off.
			if (result.second) {
				if (result.first != null && result.first.size() > 0) {
					tvErr.setVisibility(View.GONE);
					svSearch.setVisibility(View.VISIBLE);
					noticeRows.clear();
					notifyAdapter(result.first);
				} else {
					showSearchErr(getString(R.string.string_no_data));
				}
			} else {
				svSearch.onLoadComplete();
				if (result.first != null && result.first.size() > 0) {
					notifyAdapter(result.first);
				} else {
					svSearch.setHaveMore(false);
				}
			}

		}

		@Override
		public void onPasswordError() {
			// A password error prompts for login: confirming opens the login screen, declining
			// closes this one.
			Globals.hintLogin(NoticeSearchActivity.this,
					new DialogListener() {
						@Override
						public void onPositive() {
							startActivity(new Intent(
									NoticeSearchActivity.this,
									LoginRegActivity.class));
						}

						@Override
						public void onNegative() {
							finish();
						}
					}).show();
		}

		@Override
		public void onNoWeb() {
			showSearchErr(getString(R.string.string_net_err));
		}

		@Override
		public void onFail(String result) {
			showSearchErr(result);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideIMM();
		// The history cursor is held for the activity's lifetime, so it is closed here.
		if (historyCursor != null)
			historyCursor.close();
	}
}
