/*
 * Collects search criteria for finding sites: a province/city/county picked through
 * SelectAreaDialog and a typed keyword, then sends them as extras to AddSiteSearchListActivity.
 * onCreate starts GetRegionTask at once, and its listener only toggles the progress bar and
 * reports errors. The area button will not open the dialog until that task's status is FINISHED.
 * The three region IDs are fields that the dialog callback writes and the search click reads.
 */
package com.android.KnowingLife;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.GetRegionTask;
import com.android.KnowingLife.interfaces.DialogListener;
import com.android.KnowingLife.interfaces.OnSelectAreaDialogListener;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.widget.SelectAreaDialog;
import com.android.KnowingLife_CYKX.R;

public class AddSiteActivity extends BaseActivity implements View.OnClickListener{
	private Button btnBack;
	private Button btnSearch;
	private EditText etSearchWord;
	private Button btnShowArea;
	private TextView tvArea;
	
	/**
	 * An empty string means no region was chosen at that level; the search click tests all three
	 * against "".
	 */
	private String sProvID="";
	private String sCityID="";
	private String sCountryID="";
	private String sSeachWord="";
	private ProgressBar pbLoading;
	
	/**
	 * Kept in a field so the area button can check whether the region load has finished.
	 */
	private GetRegionTask getRegionTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_sites_layout);
		initView();
		initAreaData();
	}
	
	@Override
	protected void onResume() {
		// Registers with ExitApplication every time the activity resumes, not only when it is
		// created.
		ExitApplication.getInstance().addOtherActivity(this);
		super.onResume();
	}

	private void initAreaData(){
		getRegionTask = new GetRegionTask(this, new TaskBaseListener<Object>() {

			@Override
			public void onTaskStart() {
				pbLoading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onTaskEnd() {
				pbLoading.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(Object retObject) {
				
			}

			@Override
			public void onPasswordError() {
				// On a password error the user is asked to log in; the positive choice opens
				// LoginRegActivity and the negative choice closes this screen.
				Globals.hintLogin(AddSiteActivity.this, new DialogListener() {

					@Override
					public void onPositive() {
						startActivity(new Intent(AddSiteActivity.this, LoginRegActivity.class));
					}

					@Override
					public void onNegative() {
						finish();
					}
				}).show();
			}

			@Override
			public void onNoWeb() {
				Toast.makeText(AddSiteActivity.this, R.string.string_net_err, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFail(String errMsg) {
				Toast.makeText(AddSiteActivity.this, errMsg, Toast.LENGTH_LONG).show();
			}
		});
		// Runs once per creation, and an AsyncTask instance cannot be executed twice, so a failed
		// load is not retried; after onPostExecute the status is still FINISHED, so the dialog can
		// still open.
		getRegionTask.execute();
	}
	
	private void initView(){
		btnBack=(Button) findViewById(R.id.btn_back);
		btnSearch=(Button) findViewById(R.id.btn_search);
		etSearchWord=(EditText) findViewById(R.id.et_search);
		pbLoading=(ProgressBar) findViewById(R.id.pb_loading);
		btnShowArea=(Button) findViewById(R.id.btn_area);
		tvArea=(TextView) findViewById(R.id.tv_area);
		
		btnBack.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		btnShowArea.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			new Globals();
			Globals.hideIMM(this, new View[]{etSearchWord});
			this.finish();
			break;
		case R.id.btn_search:
			sSeachWord=etSearchWord.getText().toString();
			// The search is refused only when all four criteria are empty; a keyword with no
			// region, or only a province, is enough to proceed.
			if(sProvID.equals("")&&sCityID.equals("")&&sCountryID.equals("")&&sSeachWord.equals("")){
				Toast.makeText(this, R.string.enter_search_criteria, Toast.LENGTH_LONG).show();
			}else{
				new Globals();
				Globals.hideIMM(this, new View[]{etSearchWord});
				Intent i=new Intent(this,AddSiteSearchListActivity.class);
				Bundle b=new Bundle();
				// These keys must match the lookups in AddSiteSearchListActivity exactly,
				// including "contidions"; no "codeFull" extra is sent, so the receiver falls back
				// to "0".
				b.putString("province", sProvID);
				b.putString("city", sCityID);
				b.putString("county", sCountryID);
				b.putString("contidions", sSeachWord);
				i.putExtras(b);
				startActivity(i);
			}
			
			break;
		case R.id.btn_area: //弹出地区选择
			// While the task is PENDING or RUNNING, a wait toast is shown instead of the dialog.
			if(getRegionTask.getStatus() == AsyncTask.Status.FINISHED){
				// The current IDs are passed in with the dialog, so it is opened with the previous
				// selection.
				SelectAreaDialog selectAreaDialog = new SelectAreaDialog(AddSiteActivity.this, sProvID, sCityID, sCountryID);
				selectAreaDialog.setListener(new OnSelectAreaDialogListener(){
	
					@Override
					public void onSubmit(String text, String provID, String cityID, String countyID) {
						// Blank text after trimming clears all three IDs and hides the label,
						// whatever IDs the dialog returned.
						if(text.trim().equals("")){
							tvArea.setVisibility(View.GONE);
							sCityID="";
							sCountryID="";
							sProvID="";
							}else{
							tvArea.setText(text);
							tvArea.setVisibility(View.VISIBLE);
							sCityID=cityID;
							sCountryID=countyID;
							sProvID=provID;
						}
					
					}
				});
				// Not cancelable, so the back key does not dismiss the dialog; it closes through
				// its own controls.
				selectAreaDialog.setCancelable(false);
				selectAreaDialog.show();
			}else{
				Toast.makeText(AddSiteActivity.this, getString(R.string.string_just_waiting), Toast.LENGTH_SHORT).show();
			}
	
			break;
		}
	}



}
