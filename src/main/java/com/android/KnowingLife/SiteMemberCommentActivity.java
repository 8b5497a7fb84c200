/*
 * Collects a score, an optional per-person spend and a comment of at least ten characters for the
 * member named by the "id", "name" and "type" intent extras, then posts them as one JSON string
 * through PostMemberCommentTask. init reads the extras and wires the views. A TextWatcher keeps a
 * counter showing either the characters still needed or the characters left. onClick checks the
 * length before submit builds the request. On success the member's local row gets FIsRemark set to
 * 1, in a table chosen by type, and RESULT_OK goes back to the caller.
 */
package com.android.KnowingLife;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.PostMemberCommentTask;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.dto.AuxMemberComment;
import com.android.KnowingLife.interfaces.DialogListener;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife_CYKX.R;

/**
 * 据点成员评价
 * 
 */
public class SiteMemberCommentActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tvName;// 据点成员名字

	private EditText etAverage;// 人均花费

	private EditText etComment;// 评论

	private RatingBar rb;// 评分

	private TextView tvTextRemain;// 剩余字数

	private Button btnBack;

	private Button btnSubmit;

	/**
	 * Minimum comment length: below it the counter shows how many characters are still needed, and
	 * submit is refused.
	 */
	private int I_MIN_TEXT = 10;// 最小字数

	/**
	 * Used only to work out the remaining-characters hint shown in tvTextRemain.
	 */
	private int I_MAX_TEXT = 200;// 最大字数

	private String memberId;

	private String memberName;

	/**
	 * Member kind from the "type" extra, defaulting to 0. It is sent as FTypeCode, and on success
	 * 1 selects the PbBasePhone table while any other value selects SubBusiSiteTable.
	 */
	private int memberType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.site_member_comment_layout);
		init();
	}

	private void init() {
		memberId = getIntent().getStringExtra("id");
		memberName = getIntent().getStringExtra("name");
		memberType = getIntent().getIntExtra("type", 0);

		rb = (RatingBar) findViewById(R.id.rb_rating);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvTextRemain = (TextView) findViewById(R.id.tv_remain);
		etAverage = (EditText) findViewById(R.id.et_average);
		etComment = (EditText) findViewById(R.id.et_comment);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnSubmit = (Button) findViewById(R.id.btn_submit);

		tvName.setText(memberName);

		btnBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);

		// 输入框输入监听，动态提示输入限制
		etComment.addTextChangedListener(new TextWatcher() {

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
				// Example: with 4 characters typed the hint reads still-tips + 6 + word; with 30
				// it reads remain + 170 + word.
				if (s.length() < I_MIN_TEXT) {
					tvTextRemain.setText(getString(R.string.string_still_tips)
							+ (I_MIN_TEXT - s.length())
							+ getString(R.string.string_word));
				} else {
					tvTextRemain.setText(getString(R.string.string_still_remain)
							+ (I_MAX_TEXT - s.length())
							+ getString(R.string.string_word));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden before either button acts, so it does not linger over the error
		// or after finish.
		hideIMM();
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_submit:
			// 检验输入是否合法
			if (etComment.getText().toString().length() < I_MIN_TEXT) {
				// The length counts raw text, whitespace included. Shorter input marks the field
				// with an error and no task is created.
				etComment.setError(getString(R.string.string_input_err));
				return;
			}
			// submit falls through into default, which only breaks.
			submit();
		default:
			break;
		}
	}

	private void submit() {
		PostMemberCommentTask task = new PostMemberCommentTask();
		// The listener is attached before execute so that the start and end callbacks can show and
		// dismiss the progress dialog.
		task.setListener(new TaskBaseListener<Object>() {

			@Override
			public void onTaskStart() {
				Globals.ShowDialog(SiteMemberCommentActivity.this,
						R.string.string_submitting);
			}

			@Override
			public void onTaskEnd() {
				Globals.DialogDismiss();
			}

			@Override
			public void onSuccess(Object retObject) {
				Toast.makeText(SiteMemberCommentActivity.this,
						R.string.string_post_suc, Toast.LENGTH_LONG).show();
				// 更新本地据点信息
				if (memberType == 1) {
					// memberId is quoted inside the SQL condition with its single quotes doubled,
					// so a quote in the id cannot end the literal early.
					MainDbAdater.getInstance().updateTable(
							"PbBasePhone", new String[] {
									"FIsRemark", }, new Object[] { 1, },
							"FBPID='" + escapeQuotes(memberId) + "'");
				} else {
					MainDbAdater.getInstance().updateTable(
							"SubBusiSiteTable", new String[] {
									"FIsRemark", }, new Object[] { 1, },
							"FMID='" + escapeQuotes(memberId) + "'");
				}
				// SiteMemberCommentListActivity starts this screen with request code 0; on this
				// result it hides its comment button and reloads.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onPasswordError() {
				// Offers a login prompt: accepting opens LoginRegActivity with this screen still
				// open, and declining closes this screen.
				Globals.hintLogin(SiteMemberCommentActivity.this,
						new DialogListener() {

							@Override
							public void onPositive() {
								startActivity(new Intent(
										SiteMemberCommentActivity.this,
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
				Toast.makeText(SiteMemberCommentActivity.this,
						R.string.string_net_err, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFail(String errMsg) {
				Toast.makeText(SiteMemberCommentActivity.this, errMsg,
						Toast.LENGTH_LONG).show();
			}
		});
		AuxMemberComment comment = new AuxMemberComment();
		// A blank spend field is sent as 0. Non-numeric text such as "12.5" flags the field and
		// returns before execute, so the prepared task is dropped without running.
		int average = 0;
		if (!etAverage.getText().toString().trim().equals("")) {
			try {
				average = Integer.valueOf(etAverage.getText().toString().trim());
			} catch (NumberFormatException e) {
				etAverage.setError(getString(R.string.string_input_err));
				return;
			}
		}
		comment.setFAverage(average);
		comment.setFContent(etComment.getText().toString());
		comment.setFMID(memberId);
		// The rating is cut to an int, so 3.5 stars is sent as 3.
		comment.setFScore((int) rb.getRating());
		comment.setFTypeCode(memberType);
		// The whole DTO, turned into one JSON string, is the task's only argument.
		task.execute(JsonUtil.toJson(comment));
	}

	/**
	 * 转义单引号，用于拼接到查询条件中
	 */
	private static String escapeQuotes(String value) {
		// Doubles each single quote so the value stays inside a quoted SQL literal; null is
		// returned as null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 隐藏软件盘
	 */
	private void hideIMM() {
		// Both fields' window tokens are passed, so the keyboard is hidden whichever field had
		// focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etAverage.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
	}

}
