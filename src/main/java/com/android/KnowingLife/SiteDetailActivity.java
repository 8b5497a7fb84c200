/*
 * Shows the details of one site and lets the user join, quit or ignore it. When opened from a
 * search, the site arrives as a serialized object in the intent; otherwise it is read from the
 * local tbJoinSite table by the code extra. initData must run before initView, which reads the
 * loaded fields. The flag extra, together with the inlay, joined and son-site states, decides
 * which action buttons appear. Quitting and ignoring run background tasks that share one listener,
 * which uses isIgnore to pick its messages and closes the screen on success.
 */
package com.android.KnowingLife;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.PostIgnoreRecSiteTask;
import com.android.KnowingLife.Task.PostQuitSiteTask;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.dto.AuxSearchSiteInfo;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.ShowImageView;
import com.android.KnowingLife_CYKX.R;

public class SiteDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Values of the flag extra: opened from joined sites, from recommended sites, or from a search
	 * result; a missing flag counts as I_JOIN_SITE.
	 */
	public static final int I_JOIN_SITE = 0;
	public static final int I_REC_SITE = 1;
	public static final int I_SEARCH_SITE = 2;
	int flag;

	/**
	 * Filled by initData and read by every view and click path afterwards.
	 */
	AuxSearchSiteInfo siteInfo;
	String sitecode;
	LinearLayout ln_bottom;
	PopupWindow largepop;
	
	/**
	 * Set when the ignore button is tapped so the shared task listener reports ignoring instead of
	 * quitting.
	 */
	boolean isIgnore=false;
	/**
	 * Id passed to NoticeDetailActivity; a null or empty value hides the link that opens it.
	 */
	String FNID="";
	/**
	 * Assigned only from the local table, so it stays false for search results; when true both
	 * action buttons are hidden.
	 */
	boolean IsInlaySite=false;
	boolean isSonSite = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.site_detail);
		initData();
		initView();

	}

	/**
	 * Loads the site into siteInfo, FNID and IsInlaySite. For joined and recommended sites only
	 * the first matching row of tbJoinSite is read; if the cursor is null or empty, those fields
	 * keep their defaults.
	 */
	private void initData() {
		isSonSite = getIntent().getBooleanExtra("isSonSite", false);
		flag = getIntent().getIntExtra("flag", I_JOIN_SITE);
		if(flag!=I_SEARCH_SITE)
		{
			sitecode=getIntent().getStringExtra("code");
			// quotes in the site code are doubled so they stay inside the SQL literal
			Cursor cursor=MainDbAdater.getInstance().queryAllData("tbJoinSite", " FSCode='"+(sitecode == null ? null : sitecode.replace("'", "''"))+"' ", " FSCode");
			if(cursor!=null)
			{	
				// Integer columns become flags: FIsGroupSite and FIsRealAudit of 1 mean true,
				// FStatusCode 3 counts as not joined and any other value as joined, and
				// FRecommCode of 1 allows phone-verified joining.
				if(cursor.moveToNext())
				{
					siteInfo=new AuxSearchSiteInfo();
					siteInfo.setFSCode(cursor.getString(cursor.getColumnIndex("FSCode")));
					siteInfo.setFName(cursor.getString(cursor.getColumnIndex("FName")));
					siteInfo.setFPhotoUrl(cursor.getString(cursor.getColumnIndex("FPhotoUrl")));
					siteInfo.setFCreator(cursor.getString(cursor.getColumnIndex("FCreator")));
					siteInfo.setFDescription(cursor.getString(cursor.getColumnIndex("FDescription")));
					siteInfo.setFIsGroupSite(cursor.getInt(cursor.getColumnIndex("FIsGroupSite"))==1);
					siteInfo.setFIsRealAudit(cursor.getInt(cursor.getColumnIndex("FIsRealAudit"))==1);
					siteInfo.setFLinkPhone(cursor.getString(cursor.getColumnIndex("FLinkPhone")));
					siteInfo.setFLinkPerson(cursor.getString(cursor.getColumnIndex("FLinkPerson")));
					siteInfo.setFLinkEmail(cursor.getString(cursor.getColumnIndex("FLinkEmail")));
					siteInfo.setFIsJoined(cursor.getInt(cursor.getColumnIndex("FStatusCode"))!=3);
					siteInfo.setFVerifyCode(cursor.getInt(cursor.getColumnIndex("FVerifyCode")));
					siteInfo.setFIsAllowPhoneVerifyJoin(cursor.getInt(cursor.getColumnIndex("FRecommCode"))==1);
					siteInfo.setFJoinNeedField(cursor.getString(cursor.getColumnIndex("FJoinNeedField")));
					siteInfo.setFTypeCode(cursor.getInt(cursor.getColumnIndex("FTypeCode")));
					
					FNID=cursor.getString(cursor.getColumnIndex("FNID"));
					IsInlaySite=cursor.getInt(cursor.getColumnIndex("FIsInlaySite"))!=0;
				}
				// Closed whether or not a row was found.
				cursor.close();
			}
				
		}
		else
		{
			// For search results the whole site object travels in the intent, so no database
			// lookup is made.
			siteInfo = (AuxSearchSiteInfo) getIntent().getSerializableExtra(
					"site");
			sitecode = siteInfo.getFSCode();
			FNID = siteInfo.getFNID();
		}
	}

	/**
	 * Fills the header, badges and info rows from siteInfo, then chooses the bottom buttons. Each
	 * optional row (creator, link person, email, description, phone) is hidden when its value is
	 * null or empty.
	 */
	private void initView() {
		((TextView) findViewById(R.id.tv_user)).setText(siteInfo.getFName());
		((TextView) findViewById(R.id.tv_code)).setText("ID:"
				+ siteInfo.getFSCode());
		ImageView iv_icon = (ImageView) findViewById(R.id.iv_icon);
		// Loads the photo from its URL, passing the group icon resource as the default image.
		new ShowImageView(this).setPicture(iv_icon, siteInfo.getFPhotoUrl(),
				R.drawable.icon_gruop);

		iv_icon.setOnClickListener(this);
		findViewById(R.id.iv_g).setVisibility(
				siteInfo.isFIsGroupSite() ? View.VISIBLE : View.GONE);
		findViewById(R.id.iv_v).setVisibility(
				siteInfo.isFIsRealAudit() ? View.VISIBLE : View.GONE);

		LinearLayout l_linkemail = (LinearLayout) findViewById(R.id.l_linkemail);
		LinearLayout l_description = (LinearLayout) findViewById(R.id.l_description);
		LinearLayout l_creator = (LinearLayout) findViewById(R.id.l_creator);
		LinearLayout l_linkpersion = (LinearLayout) findViewById(R.id.l_linkpersion);
		LinearLayout l_linkphone = (LinearLayout) findViewById(R.id.l_linkphone);
		ln_bottom = (LinearLayout) findViewById(R.id.ln_bottom);
		TextView tv_info_creator = (TextView) findViewById(R.id.tv_info_creator);
		TextView tv_info_linkperson = (TextView) findViewById(R.id.tv_info_linkperson);
		TextView tv_info_linkemail = (TextView) findViewById(R.id.tv_info_linkemail);
		TextView tv_info_description = (TextView) findViewById(R.id.tv_info_description);
		TextView tv_linkphone = (TextView) findViewById(R.id.tv_info_linkphone);

		if (siteInfo.getFCreator() == null || siteInfo.getFCreator().equals("")) {
			l_creator.setVisibility(View.GONE);
		} else {
			tv_info_creator.setText(siteInfo.getFCreator());
		}
		if (siteInfo.getFLinkPerson() == null
				|| siteInfo.getFLinkPerson().equals("")) {
			l_linkpersion.setVisibility(View.GONE);
		} else {
			tv_info_linkperson.setText(siteInfo.getFLinkPerson());
		}
		if (siteInfo.getFLinkEmail() == null
				|| siteInfo.getFLinkEmail().equals("")) {
			l_linkemail.setVisibility(View.GONE);
		} else {
			tv_info_linkemail.setText(siteInfo.getFLinkEmail());
		}
		if (siteInfo.getFDescription() == null
				|| siteInfo.getFDescription().equals("")) {
			l_description.setVisibility(View.GONE);
		} else {
			tv_info_description.setText(siteInfo.getFDescription());
		}
		if (siteInfo.getFLinkPhone() == null
				|| siteInfo.getFLinkPhone().equals("")) {
			l_linkphone.setVisibility(View.GONE);
		} else {
			tv_linkphone.setText(siteInfo.getFLinkPhone());
		}

		Button btn_back = (Button) findViewById(R.id.btn_back);
		Button btn_exit = (Button) findViewById(R.id.btn_exit);
		Button btn_ignore = (Button) findViewById(R.id.btn_ignore);
		btn_exit.setOnClickListener(this);
		btn_ignore.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		tv_linkphone.setOnClickListener(this);
		
		// btn_exit serves as both the join and the exit button. An inlay site shows neither
		// button, the joined list shows exit, the recommended list shows join plus ignore, and a
		// search result shows exit or join depending on whether the site is already joined.
		if (IsInlaySite)
		{
			btn_exit.setVisibility(View.GONE);
			btn_ignore.setVisibility(View.GONE);
		}
		else if (flag == I_JOIN_SITE) {
			btn_exit.setText(R.string.site_detail_exit);
			btn_exit.setVisibility(View.VISIBLE);
			btn_ignore.setVisibility(View.GONE);
		} else if (flag == I_REC_SITE) {
			btn_exit.setText(R.string.site_detail_join);
			btn_exit.setBackgroundResource(R.drawable.team_ignore);
			btn_exit.setVisibility(View.VISIBLE);
			btn_ignore.setVisibility(View.VISIBLE);
		} else {
			if (siteInfo.isFIsJoined()) {
				btn_exit.setText(R.string.site_detail_exit);
			} else {
				btn_exit.setText(R.string.site_detail_join);
				btn_exit.setBackgroundResource(R.drawable.team_ignore);
			}
			btn_exit.setVisibility(View.VISIBLE);
			btn_ignore.setVisibility(View.GONE);
		}

		TextView tv_to_smartMedia = (TextView) findViewById(R.id.tv_to_smartMedia);
		tv_to_smartMedia.setOnClickListener(this);
		if (FNID == null || FNID.equals("")) {
			tv_to_smartMedia.setVisibility(View.GONE);
		} else {
			tv_to_smartMedia.setVisibility(View.VISIBLE);
		}
		
		// Child sites hide the whole bottom bar regardless of the button choice above.
		if(isSonSite)
		{
			ln_bottom.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.iv_icon:
			showLargeIMG();
			break;
		case R.id.btn_exit:
			// Join and quit need a logged-in user; otherwise the login/registration screen opens.
			if(Globals.isLogin())
			{
				// Joined sites get a confirmation dialog: only OK starts the quit task, with the
				// site code and type code as its parameters, and cancel just closes the dialog.
				if (siteInfo.isFIsJoined()) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
					dialog.setTitle(R.string.string_prompt)
							.setMessage(R.string.string_sure_exit_site)
							.setPositiveButton(R.string.btn_ok,		new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,	int which) {
									
									PostQuitSiteTask task = new PostQuitSiteTask();

									task.setListener(mInterface);
									task.execute(sitecode, siteInfo.getFTypeCode());
								}
								
							}).setNegativeButton(R.string.btn_cancel,null);
					dialog.create().show();
				} else {
					// For a site not yet joined, the join screen receives the site code, name,
					// audit mode, phone-verify permission and required join fields under the
					// bundle keys below.
					Intent it = new Intent(this, JoinsiteActivity.class);
					Bundle bd = new Bundle();
					bd.putString("sitecode", sitecode);
					bd.putString("sitename", siteInfo.getFName());
					bd.putInt("auditmode", siteInfo.getFVerifyCode());
					bd.putBoolean("flag", siteInfo.isFIsAllowPhoneVerifyJoin());
					bd.putString("showflag", siteInfo.getFJoinNeedField()); 
					it.putExtras(bd);
					startActivity(it);
				}
			}
			else
			{
				Intent it = new Intent(this, LoginRegActivity.class);
				startActivity(it);
			}
			break;
		case R.id.tv_info_linkphone:
			Globals.DialPhone(this,  siteInfo.getFLinkPhone());
			break;
		case R.id.tv_to_smartMedia:
			Intent intent = new Intent(this, NoticeDetailActivity.class);
			intent.putExtra("id", FNID);
			intent.putExtra("collect", false);
			startActivity(intent);
			break;
		case R.id.btn_ignore:
			// Set before the task is created so the shared listener's start and success callbacks
			// use the ignore wording.
			isIgnore=true;
			new PostIgnoreRecSiteTask(this, this.mInterface)
			.execute(new String[]{sitecode});
			break;
		}
	}

	/**
	 * Callbacks shared by the quit and ignore tasks; as a field it is initialized at construction,
	 * before any click. onTaskStart shows a progress dialog that onTaskEnd dismisses. onFail and
	 * onNoWeb only show a toast, while onSuccess shows a toast and finishes the activity.
	 */
	private TaskBaseListener<Object> mInterface = new TaskBaseListener<Object>() {
		@Override
		public void onTaskStart() {
			if(isIgnore){
				showDialogByStr(getString(R.string.string_waiting));
			}
			else
			{
				showDialogByStr(getString(R.string.string_unbinding));
			}
		}

		@Override
		public void onFail(String errMsg) {
			Toast.makeText(SiteDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onNoWeb() {
			Toast.makeText(SiteDetailActivity.this, R.string.string_net_err, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onPasswordError() {

		}

		@Override
		public void onTaskEnd() {
			dimissDialog();
		}

		@Override
		public void onSuccess(Object object) {
			if(isIgnore)
			{
				Toast.makeText(SiteDetailActivity.this, R.string.string_tips_d, Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(SiteDetailActivity.this, R.string.string_exited, Toast.LENGTH_SHORT).show();
			}
			finish();
		}

	};
	
	/**
	 * Shows the site photo in a focusable popup centered on the window, sized from the screen
	 * width: at 1080 pixels the container gets 864 by 864 with 10-pixel margins. The params passed
	 * to addView replace those set on the ImageView just before, so the image takes that 864
	 * square.
	 */
	private void showLargeIMG() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		LinearLayout layout = new LinearLayout(SiteDetailActivity.this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				(screenWidth * 4) / 5,
				(screenWidth * 4) / 5);
		layoutParams.setMargins(10, 10, 10, 10);
		layout.setBackgroundResource(R.color.transparent_gray);
		ImageView iv = new ImageView(SiteDetailActivity.this);
		LinearLayout.LayoutParams iv_params = new LinearLayout.LayoutParams(
				screenWidth - 50, LinearLayout.LayoutParams.WRAP_CONTENT);
		iv.setLayoutParams(iv_params);
		new ShowImageView(SiteDetailActivity.this).setPicture(iv, siteInfo.getFPhotoUrl(),R.drawable.icon_gruop);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// largepop is a field so this listener can reach the popup created after it;
				// tapping the image closes the popup.
				largepop.dismiss();
			}
		});
		layout.addView(iv, layoutParams);
		largepop = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,true);
		// A background drawable together with outside touchable lets a touch outside the popup
		// dismiss it.
		largepop.setBackgroundDrawable(new BitmapDrawable());
		largepop.setOutsideTouchable(true);
		largepop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

}
