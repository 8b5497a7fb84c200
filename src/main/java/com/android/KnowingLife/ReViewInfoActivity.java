/*
 * Shows one site applicant's details, taken from the serialized audit object in the launching
 * Intent. The reviewer picks an audit option, a try limit and, optionally, a user group, and the
 * decision is posted to the server. onCreate runs initData before initView because the views are
 * filled from fields and adapters that initData sets up. The submit button goes through submit,
 * which builds an AuxPostSiteAudit and runs PostSiteAuditTask with mInterface as its listener. On
 * success the activity returns result code 1 with the positions it was opened with.
 */
package com.android.KnowingLife;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.KnowingLife.Task.PostSiteAuditTask;
import com.android.KnowingLife.dto.AuxNoticePostItem;
import com.android.KnowingLife.dto.AuxPostSiteAudit;
import com.android.KnowingLife.dto.AuxSiteApply;
import com.android.KnowingLife.dto.AuxSiteAudit;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_CYKX.R;

import java.util.List;

public class ReViewInfoActivity extends BaseActivity {
	private String reviewName;
	private String reviewNumber;
	private String reviewCompany;
	private String reviewTime;
	private TextView txtTitle, txtName, txtNumber, txtCompany, txtTime;
	private EditText mEditText;
	private ArrayAdapter<CharSequence> adapter;
	ArrayAdapter<String> groupAdapter;
	private Spinner mSpinner;
	private Button mButton;
	/**
	 * Index of the chosen entry in the audit-option spinner; submit sends it unchanged as
	 * FViewRight.
	 */
	private int isUseSpecial = 0;
	AuxSiteAudit data = new AuxSiteAudit();
	List<AuxNoticePostItem> list;
	/**
	 * Index in the group spinner. Index 0 is the select-group placeholder that initData puts at
	 * the front of list, so 0 means no group is chosen.
	 */
	int groupPosition = 0;
	/**
	 * Index into data's LSiteApply list of the applicant under review; it is also handed back in
	 * the result.
	 */
	int choosePositon = 0;
	private int upposition;
	/**
	 * False when the audit item has no user groups; then the group row is hidden and submit is
	 * only called without a group id.
	 */
	private boolean exsitGroup = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView; setFeatureInt then
		// installs the title layout that holds btn_back and title.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.review_info_activity);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.i_title);
		initData();
		initView();

	}

	private void initData() {
		Bundle b = new Bundle();
		b = this.getIntent().getExtras();
		// The caller must supply the audit object under "item"; "position" and "upposition" fall
		// back to 0 when absent, as Bundle.getInt does.
		data = (AuxSiteAudit) b.getSerializable("item");
		choosePositon = b.getInt("position");
		upposition = b.getInt("upposition");
		CharSequence[] seq = this.getResources().getStringArray(
				R.array.arr_audit_seq);
		adapter = new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item, seq);
		adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		list = data.getLUserGroup();
		String[] group = null;
		if (list != null && !list.isEmpty()) {
			// Move the first group to the end and put the "select group" hint in its place
			AuxNoticePostItem item = new AuxNoticePostItem();
			item.setFAddValue(list.get(0).getFAddValue());
			item.setFIId(list.get(0).getFIId());
			// With groups [A, B] the list becomes [hint, B, A]: a copy of A is added at the end,
			// then index 0 is overwritten by a placeholder with an empty FIId, so spinner
			// positions match list indexes.
			list.add(item);
			item = new AuxNoticePostItem();
			item.setFAddValue(getString(R.string.string_select_group));
			item.setFIId("");
			list.set(0, item);
			// Labels are built after the rearrangement so that group[i] is the label of
			// list.get(i).
			group = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				group[i] = list.get(i).getFAddValue();
			}
			exsitGroup = true;
		} else {
			exsitGroup = false;
		}
		if (exsitGroup) {
			groupAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, group);
			groupAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		}

		// Applicant fields are read once here; initView displays them and submit reuses them.
		reviewName = ((AuxSiteApply) data.getLSiteApply().get(choosePositon)).getFName();
		reviewNumber = ((AuxSiteApply) data.getLSiteApply().get(choosePositon)).getFMPhone();
		reviewCompany = ((AuxSiteApply) data.getLSiteApply().get(choosePositon)).getFCompany();
		reviewTime = ((AuxSiteApply) data.getLSiteApply().get(choosePositon)).getFTime();
	}

	private void initView() {
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		txtTitle = (TextView) findViewById(R.id.title);
		txtTitle.setText(reviewName + getString(R.string.string_application_information));
		txtName = (TextView) findViewById(R.id.review_info_name);
		txtName.setText(getString(R.string.name) + reviewName);
		txtNumber = (TextView) findViewById(R.id.review_info_number);
		txtNumber.setText(getString(R.string.phone) + reviewNumber);
		txtCompany = (TextView) findViewById(R.id.review_info_company);
		txtCompany.setText(getString(R.string.unit) + reviewCompany);
		txtTime = (TextView) findViewById(R.id.review_info_time);
		txtTime.setText(getString(R.string.application_time) + reviewTime);
		mEditText = (EditText) findViewById(R.id.review_info_et);
		mSpinner = (Spinner) findViewById(R.id.review_info_spinner);

		mSpinner.setAdapter(adapter);
		mSpinner.setSelection(0, true);

		mButton = (Button) findViewById(R.id.review_info_btn);

		// The try limit field starts as "-1" with the cursor placed after it, and submit sends its
		// text as typed.
		mEditText.setText("-1");
		mEditText.setSelection(mEditText.getText().length());
		
		RelativeLayout rl_group=(RelativeLayout) findViewById(R.id.rl_group);
		Spinner sp_info_group=(Spinner) findViewById(R.id.sp_info_group);
		sp_info_group.setAdapter(groupAdapter);
		
		if (exsitGroup) {
			rl_group.setVisibility(View.VISIBLE);
		}else {
			rl_group.setVisibility(View.GONE);
		}
		
		sp_info_group.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				groupPosition = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				isUseSpecial = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// With groups, choosing a real group (position above 0) submits it. The placeholder opens
		// a dialog: the positive button submits with no group, and the negative button only closes
		// it so a group can be picked. Without groups, the click submits directly.
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (exsitGroup) {
					if (groupPosition != 0) {
						submit(true);
					}else {
						AlertDialog.Builder alert = new AlertDialog.Builder(ReViewInfoActivity.this);
						alert.setTitle(R.string.string_prompt);
						alert.setMessage(getString(R.string.string_select_prompt));
						alert.setPositiveButton(R.string.string_continue_audit, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								submit(false);
							}
						}).setNegativeButton(R.string.string_select_group_s, null)
						.create().show();
					}
				}else {
					submit(false);
				}
			
			}

		});

	}
	
	/**
	 * Builds the request from the cached applicant fields, the try limit text and the spinner
	 * choices. When isSelect is true it sends the FIId at groupPosition; when false it sends an
	 * empty group id.
	 */
	void submit(boolean isSelect){
		AuxPostSiteAudit dto = new AuxPostSiteAudit();
		dto.setFCompany(reviewCompany);
		dto.setFMPhone(reviewNumber);
		dto.setFName(reviewName);
		dto.setFPRUID(((AuxSiteApply) data.getLSiteApply().get(choosePositon)).getFPRUID());
		dto.setFTryLimit(mEditText.getText().toString());
		if (isSelect) {
			dto.setFUGID(list.get(groupPosition).getFIId());
		}else {
			dto.setFUGID("");
		}
		dto.setFViewRight(isUseSpecial);
		new PostSiteAuditTask(mInterface, dto).execute();
	}
	


	/**
	 * Shows a waiting dialog while the task runs and dismisses it at the end. Failures and network
	 * errors become toasts, and a password error goes to the login hint.
	 */
	TaskBaseListener<String> mInterface = new TaskBaseListener<String>() {
		@Override
		public void onTaskStart() {
			showDialogByStr(getString(R.string.string_waiting));
		}

		@Override
		public void onFail(String errMsg) {
			showToastLong(errMsg);
		}

		@Override
		public void onNoWeb() {
			showToastLong(getString(R.string.string_net_err));
		}

		@Override
		public void onPasswordError() {
			Globals.hintLoginShow(ReViewInfoActivity.this);
		}

		@Override
		public void onTaskEnd() {
			dimissDialog();
		}

		@Override
		public void onSuccess(String retObject) {
			showToastLong(getString(R.string.string_operat_suc));
			Intent it = new Intent();
			Bundle b = new Bundle();
			b.putInt("position", choosePositon);
			b.putInt("upposition", upposition);
			it.putExtras(b);
			// Returns to the opener with result code 1 and the same position and upposition it
			// received.
			setResult(1, it);
			finish();
		}

	};

}
