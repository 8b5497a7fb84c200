/*
 * Shows a two-tab screen, local contacts and the site list, inside this activity group once an
 * inlay-site copy task finishes. The task's start callback may show a waiting dialog, and its end
 * callback dismisses it, builds the tabs and wires the title-bar controls. onClick uses fields
 * that stay null until that end callback has run. The switch button flips between the tabs and
 * keeps the title, button text and add-site button in step, and the back key goes to the parent
 * activity.
 */
package com.android.KnowingLife;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.KnowingLife.Task.CopyInlaySiteTask;
import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.interfaces.TaskStartAndEnd;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_CYKX.R;

public class SiteContactsMainActivity extends ActivityGroup implements
		View.OnClickListener {

	private Button btnSwitch;
	private ImageButton ibAddSite;
	private TabHost tabHost;
	private TabHost.TabSpec spec;
	private TextView tvTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.site_contact_main_layout);
		
		new CopyInlaySiteTask(this,new TaskStartAndEnd<Object>()
		{
			@Override
			public void onStart() {
				// The preference defaults to true, so the waiting dialog appears unless it has
				// been stored as false.
				if(WebData.getInstance().getSharedPreferences().getBoolean("IsUpdateMainDatabase", true))
					Globals.ShowDialog(SiteContactsMainActivity.this,
							getString(R.string.string_tips_c));
			}

			@Override
			public void onEnd(Object result) {
				Globals.DialogDismiss();
				
				tabHost = (TabHost) SiteContactsMainActivity.this.findViewById(R.id.tabhost);
				tabHost.setup();
				// The overload taking the local activity manager is what lets tabs host activities
				// started from intents.
				tabHost.setup(SiteContactsMainActivity.this.getLocalActivityManager());
				
				// The incoming intent is reused, so any extras this activity was started with
				// reach the contacts tab.
				Intent layout1intent = getIntent();
				
				layout1intent.setClass(SiteContactsMainActivity.this, LocalContactActivity.class);
				spec = tabHost.newTabSpec("notice");
				spec.setIndicator(getString(R.string.tab_notice_and_news), null);
				spec.setContent(layout1intent);
				tabHost.addTab(spec);
				
				Intent layout2intent = new Intent();
				layout2intent.putExtra("thread", 1);
				layout2intent.setClass(SiteContactsMainActivity.this, SiteListActivity.class);
				spec = tabHost.newTabSpec("sms");
				spec.setIndicator(getString(R.string.tab_sms), null);
				spec.setContent(layout2intent);
				tabHost.addTab(spec);
				
				// Opens on the site list tab, index 1.
				tabHost.setCurrentTab(1);
				
				ibAddSite = (ImageButton) findViewById(R.id.ib_add_site);
				ibAddSite.setOnClickListener(SiteContactsMainActivity.this);
				tvTitle = (TextView) findViewById(R.id.tv_title);
				
				btnSwitch = (Button) findViewById(R.id.btn_switch);
				btnSwitch.setOnClickListener(SiteContactsMainActivity.this);
				
			}
		}).execute();
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_switch:
			// From tab 0 the switch moves to the site list and shows the add-site button; from tab
			// 1 it moves to contacts and hides it.
			if (tabHost.getCurrentTab() == 0) {
				tabHost.setCurrentTab(1);
				btnSwitch.setText(R.string.title_contacts);
				tvTitle.setText(R.string.title_sites);
				ibAddSite.setVisibility(View.VISIBLE);
			} else {
				tabHost.setCurrentTab(0);
				ibAddSite.setVisibility(View.GONE);
				btnSwitch.setText(R.string.title_sites);
				tvTitle.setText(R.string.title_contacts);
			}
			break;
		case R.id.ib_add_site:
			// Adding a site requires a login; otherwise the login/registration screen opens
			// instead.
			if(Globals.isLogin(this))
			{
				startActivity(new Intent(this, AddSiteActivity.class));
			}
			else{
				startActivity(new Intent(this, LoginRegActivity.class));
			}
		
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is passed to the hosting parent so the enclosing container handles it.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return getParent().onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

}
