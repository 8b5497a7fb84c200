/*
 * Builds the about screen from string resources and from the app version that WebData reports, and
 * hides any row whose resource text is empty. onCreate runs initData before initView because
 * initView reads the strings that initData stores in fields. The back button closes the screen,
 * and the privacy row opens ServerTipsActivity.
 */
package com.android.KnowingLife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife_CYKX.R;

public class AboutActivity extends BaseActivity {
	private TextView txtAbout;
	private TextView txtVersion;
	private TextView txtVersionCode;
	private TextView txtConnect1;
	private TextView txtConnect2;
	private TextView txtPartner;
	private TextView txtDownload;
	private String app_teamwork;
	private String app_business_contact;
	private String app_technology_contact;
	private String app_download_page;
	private ImageView iv_update;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		// initData must come first, because initView calls equals on app_technology_contact and
		// app_download_page, and those fields are null until they are set here.
		initData();
		initView();
		
	}

	private void initData() {
		app_teamwork = getString(R.string.app_teamwork);
		app_business_contact = getString(R.string.app_business_contact);
		app_technology_contact = getString(R.string.app_technology_contact);
		app_download_page = getString(R.string.app_download_page);

	}

	private void initView() {
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txtAbout = (TextView) findViewById(R.id.txtAbout);
		txtVersion = (TextView) findViewById(R.id.txtVersion);
		txtConnect1 = (TextView) findViewById(R.id.txtConnect1);
		txtConnect2 = (TextView) findViewById(R.id.txtConnect2);
		txtVersionCode = (TextView) findViewById(R.id.txtVersionCode);
		txtPartner = (TextView) findViewById(R.id.txtPartner);
		txtDownload = (TextView) findViewById(R.id.txtDownload);
		
		LinearLayout ln_partner = (LinearLayout) findViewById(R.id.ln_partner);
		
		String appname = getString(R.string.app_name);
		// When the configured app name matches the sihaihaomatong resource, the whole partner
		// section is hidden; txtPartner is still filled below but stays out of view.
		if(appname.equals(getString(R.string.sihaihaomatong))){
			ln_partner.setVisibility(View.GONE);
		}
				
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_private_list);
		rl.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent it = new Intent(AboutActivity.this, ServerTipsActivity.class);
				startActivity(it);
			}
		});
		// The eight leading spaces indent the first line of the about paragraph, and the app name
		// runs straight into the normal_about text with no separator.
		String s = "        " + getString(R.string.app_name)
				+ getString(R.string.normal_about);
		txtAbout.setText("" + s);
		txtVersionCode.setText(WebData.getCurrentAppVersion());

		String string = getString(R.string.sy_corp);
		String string1 = getString(R.string.sy_rights);
		txtVersion.setText(string + "\n" + string1);
		txtPartner.setText(app_teamwork);

		txtConnect1.setText(app_business_contact);
		
		// An empty technical contact hides its line instead of leaving a blank TextView, while the
		// business contact line is always shown.
		if(!app_technology_contact.equals("")){
			txtConnect2.setText(app_technology_contact);
		}else{
			txtConnect2.setVisibility(View.GONE);
		}
		
		txtDownload.setText(app_download_page);
		RelativeLayout rl_download = (RelativeLayout)findViewById(R.id.rl_download);
		// An empty download page hides the whole row, so the text set just above is then never
		// seen.
		if(app_download_page.equals("")){
			rl_download.setVisibility(View.GONE);
		}

	}

}
