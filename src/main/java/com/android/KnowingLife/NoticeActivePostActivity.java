/*
 * Collects a sign-up for a notice's activity. It reads the option list and its settings from the
 * launching intent, shows them in an ActivityOptionView, prefills name and phone from UserUtil,
 * and on submit validates the form and posts it through PostNoticeFunctionTask. itemIds is filled
 * in the same order as activeItems, so itemIds.get(i) is the id of activeItems.get(i), and the
 * failure handler relies on that to mark the items the server returns. On success, the server's
 * reply goes back to the caller as the "content" extra with RESULT_OK.
 */
package com.android.KnowingLife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.KnowingLife.Task.PostNoticeFunctionTask;
import com.android.KnowingLife.dto.AuxNoticeActiveItem;
import com.android.KnowingLife.dto.AuxNoticePostActItem;
import com.android.KnowingLife.interfaces.PostNoticeTaskListener;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife.widget.ActivityOptionView;
import com.android.KnowingLife_CYKX.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NoticeActivePostActivity extends BaseActivity implements View.OnClickListener {

	private ArrayList<AuxNoticeActiveItem> activeItems = new ArrayList<AuxNoticeActiveItem>();
	private ArrayList<AuxNoticePostActItem> checkedItem = new ArrayList<AuxNoticePostActItem>();
	private List<String> itemIds = new ArrayList<String>();
	private Button btnGoApply;
	private Button btnLeft;
	private EditText etName;
	private EditText etPhone;
	private ActivityOptionView optionView;
	// 数据
	private int itemCode;
	private boolean haveCount;
	private int maxSelect;
	private String describe;
	private boolean isFirst;
	private String nid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_go_apply_layout);
		initData();
		initView();
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		Intent intent = getIntent();

		Type type = new TypeToken<ArrayList<AuxNoticeActiveItem>>() {
		}.getType();

		// The parsed list can be null; initData and the submit branch check for that before
		// reading it.
		activeItems = (ArrayList<AuxNoticeActiveItem>) JsonUtil.json2Any(intent.getStringExtra("items"), type);
		if (activeItems != null && activeItems.size() > 0) {
			for (AuxNoticeActiveItem item : activeItems) {
				itemIds.add(item.getFID());
			}
		}
		// With the extras absent, itemCode defaults to 1, maxSelect to 0 and haveCount and isFirst
		// to false.
		itemCode = intent.getIntExtra("itemCode", 1);
		haveCount = intent.getBooleanExtra("haveCount", false);
		maxSelect = intent.getIntExtra("maxSelect", 0);
		describe = intent.getStringExtra("describe");
		isFirst = intent.getBooleanExtra("isFirst", false);
		nid = intent.getStringExtra("nid");

	}

	private void initView() {

		btnGoApply = (Button) findViewById(R.id.btn_submit);
		btnLeft = (Button) findViewById(R.id.btn_left);
		etName = (EditText) findViewById(R.id.et_name);
		etPhone = (EditText) findViewById(R.id.et_phone);
		optionView = (ActivityOptionView) findViewById(R.id.aov_options);
		optionView.putOption(activeItems, haveCount, itemCode, maxSelect, describe, isFirst);

		btnGoApply.setOnClickListener(this);
		btnLeft.setOnClickListener(this);

		etName.setText(UserUtil.getFName());
		etPhone.setText(UserUtil.getFMPhone());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_left:
			this.finish();
			break;

		case R.id.btn_submit:
			// A selection is demanded only when options exist; with a null or empty list this
			// check is skipped and checkedItem stays the empty list it started as, which is still
			// sent as JSON.
			if ((activeItems != null && activeItems.size() > 0)) {
				checkedItem = optionView.getChecked();
				if (checkedItem.size() <= 0) {
					optionView.setErr();
					break;
				}
			}

			// Only a completely empty name is rejected; a name of spaces passes.
			if (etName.getText().toString().equals("")) {
				etName.setError(getString(R.string.input_name));
				break;
			}

			String phone = etPhone.getText().toString();
			// Accepts exactly 11 digits beginning 13, 14, 15 or 18: "13812345678" passes,
			// "17012345678" fails on the prefix and "1381234567" fails on length.
			Pattern p = Pattern.compile("^((13)|(14)|(15)|(18))\\d{9}$");
			Matcher m = p.matcher(phone);
			if (!m.matches()) {
				etPhone.setError(getString(R.string.string_phone_err));
				break;
			}
			
			// The parameter names pair by position with the values passed to execute below, and
			// itemMode is sent as "1" when isFirst is true, else "0".
			new PostNoticeFunctionTask("PostNoticeActV95", new String[] { "uid",
					"pass", "nid", "name", "mobiPhone", "itemMode", "items" },

			new PostNoticeTaskListener() {

				@Override
				public void onTaskStart() {
					showDialogByRes(R.string.string_submitting);
				}

				@Override
				public void onTaskEnd() {
					dimissDialog();
				}

				@Override
				public void onSuccess(Object retObject) {
					Intent intent = new Intent(NoticeActivePostActivity.this,
							NoticeDetailActivity.class);
					// The reply object is passed back only as its string form.
					intent.putExtra("content", retObject.toString());
					setResult(RESULT_OK, intent);
					NoticeActivePostActivity.this.finish();
				}

				@Override
				public void onPasswordError() {

				}

				@Override
				public void onNoWeb() {
					showToastLong(R.string.string_net_err);
				}

				@Override
				public void onFail(String errMsg) {
					showToastLong(errMsg);
				}

				@Override
				public void onFail(String errMsg, List<String> content) {
					showToastLong(errMsg);
					// Each returned id is looked up in itemIds to find the matching entry in
					// activeItems, which gets a count of 1, and the option view is then rebuilt
					// from the updated list so the user can choose again.
					for (String id : content) {
						activeItems.get(itemIds.indexOf(id)).setFCount(1);
					}
					optionView.putOption(activeItems, haveCount, itemCode,
							maxSelect, describe, isFirst);
				}

			}).execute(
					new String[] { UserUtil.getFUID(),
							UserUtil.getFPassword(), nid,
							etName.getText().toString(),
							etPhone.getText().toString(),
							isFirst ? "1" : "0",
							JsonUtil.toJson(checkedItem) });
			break;
		default:
			break;
		}
	}

}
