/*
 * Shows the results of a site search. It reads the criteria extras, posts them through
 * PostSiteSearchTask, and fills the list behind SearchSiteListAdapter. The adapter calls back into
 * onAdd or onShowDetail with a row position. Both methods start a child activity with the same
 * request code and store the row in currentPosition. onActivityResult then uses that position to
 * mark the row as joined and to set SiteListActivity.isSiteChanged.
 */
package com.android.KnowingLife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Adapter.SearchSiteListAdapter;
import com.android.KnowingLife.Task.PostSiteSearchTask;
import com.android.KnowingLife.dto.AuxSearchSiteInfo;
import com.android.KnowingLife.interfaces.AddSiteListener;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_CYKX.R;

import java.util.ArrayList;
import java.util.List;

public class AddSiteSearchListActivity extends BaseActivity implements
		AddSiteListener {
	private Button ibBack;
	private ListView lvSearchList;
	private TextView tvPrompt;

	private String sProvince;
	private String sCity;
	private String sCounty;
	private String sContidions;

	private List<AuxSearchSiteInfo> listMapSearch;
	private SearchSiteListAdapter mSearchSiteListAdapter;
	/**
	 * The one request code used by both child activities, so onActivityResult cannot tell which of
	 * them returned.
	 */
	private int I_JOIN_SITE_REQUEST_CODE = 0;
	/**
	 * The row index of the child activity started last, read back in onActivityResult; it is only
	 * meaningful while the list contents stay the same.
	 */
	private int currentPosition = 0;
	/**
	 * "0" is the value sent when the intent carries no codeFull extra, and it goes to the task as
	 * its fifth parameter.
	 */
	private String codeFullMatch = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_site_search_list_layout);
		ExitApplication.getInstance().addOtherActivity(this);
		init();
	}

	private void init() {
		// Without extras, the four criteria fields stay null and are passed to the task as null;
		// only codeFullMatch keeps its "0".
		if (getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			// Any missing key becomes "", so the task receives empty strings instead of null.
			sProvince = bundle.getString("province") == null? "":bundle.getString("province");
			sCity = bundle.getString("city") == null? "":bundle.getString("city");
			sCounty = bundle.getString("county") == null? "":bundle.getString("county");
			sContidions = bundle.getString("contidions") == null? "":bundle.getString("contidions");
			codeFullMatch = bundle.getString("codeFull") == null? "0":bundle.getString("codeFull");
		}

		ibBack = (Button) findViewById(R.id.btn_back);
		tvPrompt = (TextView) findViewById(R.id.tv_prompt);
		ibBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AddSiteSearchListActivity.this.finish();
			}
		});

		lvSearchList = (ListView) findViewById(R.id.lv_search_result);
		// The adapter shares this same list instance, so results are copied into it in place;
		// assigning a new list would leave the adapter showing the old one.
		listMapSearch = new ArrayList<AuxSearchSiteInfo>();

		mSearchSiteListAdapter = new SearchSiteListAdapter(this,
				listMapSearch, this, lvSearchList);

		lvSearchList.setAdapter(mSearchSiteListAdapter);

		// The search runs once, from init, with its parameters in the order province, city,
		// county, conditions, codeFull.
		new PostSiteSearchTask(

		new TaskBaseListener<List<AuxSearchSiteInfo>>() {

			@Override
			public void onTaskStart() {
				showDialogByStr(getString(R.string.string_loading));
			}

			@Override
			public void onTaskEnd() {
				dimissDialog();
			}

			@Override
			public void onSuccess(List<AuxSearchSiteInfo> retObject) {
				// A null or empty result shows the no_data prompt and leaves the list untouched,
				// so it stays empty.
				if (retObject == null || retObject.size() <= 0) {
					tvPrompt.setVisibility(View.VISIBLE);
					tvPrompt.setText(R.string.no_data);
				} else {
					listMapSearch.clear();
					listMapSearch.addAll(retObject);
					mSearchSiteListAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onPasswordError() {

			}

			@Override
			public void onNoWeb() {
				tvPrompt.setVisibility(View.VISIBLE);
				tvPrompt.setText(R.string.string_net_err);
			}

			@Override
			public void onFail(String errMsg) {
				tvPrompt.setVisibility(View.VISIBLE);
				tvPrompt.setText(errMsg);
			}
		})

		.execute(sProvince, sCity, sCounty, sContidions, codeFullMatch);
	}

	@Override
	public void onAdd(int position) {
		// A user who is not logged in goes to the login screen and the position is not stored, so
		// they must tap the row again afterwards.
		if (Globals.isLogin(this)) {
			AuxSearchSiteInfo site = listMapSearch.get(position);
			// A verify code of 3 blocks joining with a toast; any other code is forwarded to
			// JoinsiteActivity as auditmode.
			if (site.getFVerifyCode() == 3) {
				Toast.makeText(this, R.string.string_cant_add_site, Toast.LENGTH_SHORT).show();
			} else {
				currentPosition = position;
				Intent it = new Intent(this, JoinsiteActivity.class);
				Bundle bd = new Bundle();
				bd.putString("sitecode", site.getFSCode());
				bd.putString("sitename", site.getFName());
				bd.putInt("auditmode", site.getFVerifyCode());
				bd.putBoolean("flag", site.isFIsAllowPhoneVerifyJoin());
				bd.putString("showflag",site.getFJoinNeedField());
				it.putExtras(bd);
				startActivityForResult(it, I_JOIN_SITE_REQUEST_CODE);
			}
		} else {
			startActivity(new Intent(this, LoginRegActivity.class));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK with this request code marks the row at currentPosition as joined; for
		// example, opening the detail for row 2 and getting OK back marks row 2 as joined.
		if (resultCode == RESULT_OK) {
			if (requestCode == I_JOIN_SITE_REQUEST_CODE) {
				listMapSearch.get(currentPosition).setFIsJoined(true);
				mSearchSiteListAdapter.notifyDataSetChanged();
				// Sets the shared static flag on SiteListActivity.
				SiteListActivity.isSiteChanged = true;
			}
		}
	}

	@Override
	public void onShowDetail(int position) {
		AuxSearchSiteInfo siteInfo = listMapSearch.get(position);
		Intent intent = new Intent(this, SiteDetailActivity.class);
		// The whole AuxSearchSiteInfo is sent as an extra, which the putExtra overload requires to
		// be Serializable or Parcelable.
		intent.putExtra("flag", 2);
		intent.putExtra("site", siteInfo);
		// This uses the same request code as onAdd, so it also remembers the row in currentPosition.
		currentPosition = position;
		startActivityForResult(intent, I_JOIN_SITE_REQUEST_CODE);
	}
}
