/*
 * Shows comments in a WebView built from a bundled HTML page, either for one notice (id extra) or
 * the user's own remarks (isMy extra). When the page finishes loading, onTask starts a background
 * fetch, and later pages are fetched when the page's script calls back through the noticejs
 * bridge. lastGetTime is the paging cursor shared by the fetch, the result handler and the refresh
 * button. Results and newly posted comments are pushed into the page by loading javascript: URLs.
 */
package com.android.KnowingLife;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.android.KnowingLife.Task.GetMyRemarkTask;
import com.android.KnowingLife.Task.GetNoticeRemarkTask;
import com.android.KnowingLife.dto.AuxNoticeRemark;
import com.android.KnowingLife.interfaces.AddNoticeCommentListener;
import com.android.KnowingLife.interfaces.DialogListener;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife.widget.AddNoticeCommentView;
import com.android.KnowingLife_CYKX.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 通知评论 我的评论
 */
public class NoticeCommentsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Sent as the page size, and also used to tell whether more may exist: a full page of 20 shows
	 * loading(true), a shorter one shows loading(false).
	 */
	private static final int LIST_LIMIT = 20; // 最多显示20条数据

	private Button btnLeft, btnRefresh;
	private TextView tvTitle;
	private AddNoticeCommentView addNoticeCommentView;

	private WebView wvComment;
	// 数据
	private String noticeId = "";
	/**
	 * Empty means fetch from the start; otherwise it holds the time of the last item received.
	 */
	private String lastGetTime = ""; // 上次获取的时间
	/**
	 * Starts true, so a refresh tap before the first task ends only clears the cursor and does not
	 * reload.
	 */
	private boolean isLoading = true;
	private boolean isMyComments = false;
	private GetNoticeRemarkTask getNoticeRemarkTask;
	private GetMyRemarkTask getMyRemarkTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_comment_layout);
		// initData must run first because initView hands noticeId and isMyComments to the comment
		// box.
		initData();
		initView();
		// Runs after initView because it uses the wvComment field assigned there.
		setWebView();
	}

	private void initView() {
		btnLeft = (Button) findViewById(R.id.btn_left);
		wvComment = (WebView) findViewById(R.id.wv_comment);
		btnRefresh = (Button) findViewById(R.id.btn_refresh);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		addNoticeCommentView = (AddNoticeCommentView) findViewById(R.id.ancv_bottom);
		addNoticeCommentView.setParameter(noticeId,
				addNoticeCommentListener, !isMyComments);
		if (isMyComments) {
			tvTitle.setText(R.string.follows);
		}
		btnLeft.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
		
	}

	private void initData() {
		// In my-comments mode noticeId stays "".
		isMyComments = getIntent().getBooleanExtra("isMy", false);
		if (!isMyComments)
			noticeId = getIntent().getStringExtra("id");
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView() {
		// 支持javascript脚本
		WebSettings webSettings = wvComment.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("gb2312");
		wvComment.addJavascriptInterface(new runJavaScript(), "noticejs"); // 一定要有，否则页面中的js不能调用到java方法
		wvComment.loadUrl("file:///android_asset/notice/comment.html");
		WebViewClient wvc = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// 获取第一次加载项
				onTask();
			}

		};
		wvComment.setWebViewClient(wvc);
	}

	/**
	 * 获取加载数据
	 */
	private void onTask() {
		// Any running task is cancelled before a new one starts, because both task types report to
		// the same listener and would otherwise both move the cursor.
		if (isMyComments) {// 如果是“我的评论”
			if (getMyRemarkTask != null) {
				getMyRemarkTask.cancel(true);// 取消获取方法
			}
			getMyRemarkTask = new GetMyRemarkTask(this, taskListener);
			// Argument order differs by task: limit then cursor here, but id, cursor, limit for
			// the notice task.
			getMyRemarkTask.execute(new String[] { LIST_LIMIT + "", lastGetTime });
		} else {
			if (getNoticeRemarkTask != null) {
				getNoticeRemarkTask.cancel(true);
			}
			getNoticeRemarkTask = new GetNoticeRemarkTask(taskListener);
			getNoticeRemarkTask.execute(new String[] { noticeId, lastGetTime,
					LIST_LIMIT + "" });
			
		}
	}

	/**
	 * Javascript页面调用java方法
	 */
	final class runJavaScript {

		/**
		 * Bridge calls arrive off the UI thread, so each bridge method hops to it before touching
		 * tasks, views or activities.
		 */
		public void loadedmore() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					onTask();// 获取加载数据
				}
			});
		}

		/**
		 * 回复评论
		 */
		public void comment(final String replyNrid, final String uid,
				final String name, final String id, final String nid) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Taps on the user's own comments are ignored, so nobody replies to
					// themselves.
					if (!uid.equals(UserUtil.getFUID())) {
						String setNid = nid;
						// A blank nid or the fixed zero id falls back to noticeId, which is itself
						// "" in my-comments mode.
						if (setNid.trim()
								.equals("00000000-0000-0000-0000-000000000000")|| setNid.trim().equals("")) {
							setNid = noticeId;
						}
						addNoticeCommentView.setParameter(setNid,
								addNoticeCommentListener, !isMyComments);
						addNoticeCommentView.setReplyParameter(replyNrid, uid,
								name, id);
					}
				}
			});

		}

		/**
		 * 打开通知详情
		 */
		public void linkNoticeById(final String id) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent(NoticeCommentsActivity.this,
							NoticeDetailActivity.class);
					intent.putExtra("id", id);
					startActivity(intent);
				}
			});
		}
	}

	private AddNoticeCommentListener addNoticeCommentListener = new AddNoticeCommentListener() {

		@Override
		public void onSucceed(String pId, String content) {
			// A reply is added under its parent with both strings escaped; a top-level comment's
			// content is inserted unquoted, so it must already be a JavaScript literal such as
			// JSON.
			if (!pId.equals("")) {// 如果不为空，则添加到父id评论里
				wvComment.loadUrl("javascript:addComment(\"" + escapeJsString(pId) + "\",\""
						+ escapeJsString(content) + "\")");
			} else {// 否则添加新评论
				wvComment.loadUrl("javascript:initComment(" + content
						+ ",true,true)");
			}
		}

		@Override
		public void onFail() {
		}
	};

	private TaskBaseListener<ArrayList<AuxNoticeRemark>> taskListener = new TaskBaseListener<ArrayList<AuxNoticeRemark>>() {

		@Override
		public void onTaskStart() {
		}

		@Override
		public void onTaskEnd() {
			// Clearing the flag is what lets later refresh taps reload the page.
			isLoading = false;
			btnRefresh.setClickable(true);
		}

		@Override
		public void onSuccess(ArrayList<AuxNoticeRemark> retObject) {
			if (retObject != null && !retObject.isEmpty()) {
				// The cursor comes from the last item: its reply's time if it has one, otherwise
				// its master remark's time.
				if (retObject.get(retObject.size()-1).getOReplyRemark() != null) {
					lastGetTime = retObject.get(retObject.size()-1).getOReplyRemark().getFTime();
				} else {
					lastGetTime = retObject.get(retObject.size()-1).getOMasterRemark().getFTime();
				}
				wvComment.loadUrl("javascript:initComment("
						+ JsonUtil.toJson(retObject) + ",true)");
				wvComment.loadUrl("javascript:loading("
						+ (retObject.size() == LIST_LIMIT) + ")");
			} else {
				wvComment.loadUrl("javascript:loading(false)");
			}
		}

		@Override
		public void onPasswordError() {
			// A password error prompts for login, and declining closes this screen.
			Globals.hintLogin(NoticeCommentsActivity.this,
					new DialogListener() {

						@Override
						public void onPositive() {
							startActivity(new Intent(
									NoticeCommentsActivity.this,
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
			showToastLong(R.string.string_net_err);
		}

		@Override
		public void onFail(String errMsg) {
			showToastLong(errMsg);
		}
	};

	/**
	 * 将文本转为可放入javascript双引号字符串中的形式
	 */
	private static String escapeJsString(String s) {
		// String.valueOf turns a null argument into the text "null".
		String value = String.valueOf(s);
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c < 0x20 || c == '"' || c == '\'' || c == '\\' || c == '%'
					|| c == '<' || c == '>' || c == '&' || c == '\u2028'
					|| c == '\u2029') {
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_refresh:
			// The cursor is cleared even when no reload happens, so the next fetch starts over
			// either way.
			lastGetTime = "";// 上次获取的时间
			if (!isLoading) {
				// Reloading fires onPageFinished again, which restarts fetching with the empty
				// cursor.
				wvComment.reload();
			}	
			break;

		default:
			break;
		}
	}

}
