/*
 * Searches the local PbBasePhone table for members whose FName, FCName, FJob or any phone column
 * contains the entered text. The search is limited to one site when the "code" extra is non-empty.
 * The result cursor stays open and is split into runs of equal FSCode. siteList holds one map per
 * site, with its code and the field to display, and memberPositionList holds that site's cursor
 * positions at the same index. SearchMemberAdapter draws the groups from the shared cursor.
 * Tapping a child moves the cursor to its stored position to open MemberDetailActivity, and the
 * cursor is closed on the next search or in onDestroy.
 */
package com.android.KnowingLife;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.KnowingLife.Adapter.SearchMemberAdapter;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_CYKX.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 据点成员搜索
 * 
 */
public class SiteSearchMemberActivity extends BaseActivity {

	private EditText etSearch;

	private Button btnBack;

	private TextView tvPrompt;

	/**
	 * A null or empty code searches every site; a non-empty code adds an FSCode filter and turns
	 * on isHideGroup.
	 */
	private String siteCode = "";

	private ExpandableListView elvResult;

	private SearchMemberAdapter adapter;

	private Cursor memCursor;

	/**
	 * Passed to SearchMemberAdapter; true only when the search is limited to a single site.
	 */
	private boolean isHideGroup = false;

	private ArrayList<HashMap<String, String>> siteList = new ArrayList<HashMap<String, String>>();

	private ArrayList<ArrayList<Integer>> memberPositionList = new ArrayList<ArrayList<Integer>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.site_search_member);
		init();
	}

	@Override
	protected void onDestroy() {
		if (memCursor != null) {
			memCursor.close();
		}
		super.onDestroy();
	}

	private void init() {
		siteCode = getIntent().getStringExtra("code");
		btnBack = (Button) findViewById(R.id.btn_back);
		etSearch = (EditText) findViewById(R.id.et_search);
		tvPrompt = (TextView) findViewById(R.id.tv_prompt);
		elvResult = (ExpandableListView) findViewById(R.id.elv_site);
		if (siteCode != null && !siteCode.equals("")) {
			elvResult.setGroupIndicator(null);
			isHideGroup = true;
		}
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new Globals().hideIMM(SiteSearchMemberActivity.this,
						new View[] { etSearch });
				finish();
			}
		});

		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Every editor action runs a search; returning false lets default handling
				// continue.
				searchMember(v.getText().toString());
				return false;
			}
		});

	}

	private void searchMember(String searchWord) {
		// Empty text leaves the previous results and cursor untouched.
		if (!searchWord.equals("")) {
			// Both lists are cleared together because they are paired by index.
			memberPositionList.clear();
			siteList.clear();
			// 转义单引号，防止拼接到查询条件中出错
			searchWord = searchWord.replace("'", "''");
			// Example: "Li" builds (FName like '%Li%' or FCName like '%Li%' or ... or FXTPhone
			// like '%Li%'), so a match in any one column is enough.
			StringBuffer where = new StringBuffer("(FName like '%");
			where.append(searchWord);
			where.append("%' or ");
			where.append("FCName like '%");
			where.append(searchWord);
			where.append("%' or ");
			where.append("FJob like '%");
			where.append(searchWord);
			where.append("%' or ");
			where.append("FMPhone like '%");
			where.append(searchWord);
			where.append("%' or ");
			where.append("FOPhone like '%");
			where.append(searchWord);
			where.append("%' or ");
			where.append("FPhone like '%");
			where.append(searchWord);
			where.append("%' or ");
			where.append("FTPhone like '%");
			where.append(searchWord);
			where.append("%' or ");
			where.append("FUPhone like '%");
			where.append(searchWord);
			where.append("%' or ");
			where.append("FXPhone like '%");
			where.append(searchWord);
			where.append("%' or ");
			where.append("FXUPhone like '%");
			where.append(searchWord);
			where.append("%' or ");
			where.append("FXTPhone like '%");
			where.append(searchWord);
			where.append("%')");
			// The site filter is added outside the parentheses, so it applies to every OR'd
			// alternative.
			if (siteCode != null && !siteCode.equals("")) {
				where.append(" and FSCode='");
				where.append(escapeQuotes(siteCode));
				where.append("' ");
			}
			// The old cursor is closed before it is replaced; the adapter that used it is replaced
			// below.
			if (memCursor != null) {
				memCursor.close();
			}
			// The grouping loop assumes rows with the same FSCode arrive next to each other, and
			// "FSCode" is passed as the third argument for that.
			memCursor = MainDbAdater.getInstance().queryAllData(
					"PbBasePhone", where.toString(), "FSCode");
			ArrayList<Integer> members = new ArrayList<Integer>();
			if (memCursor != null) {
				while (memCursor.moveToNext()) {
					String sCode = memCursor.getString(memCursor
							.getColumnIndex("FSCode"));
					// Trace with codes A, A, B: position 0 starts group A [0]. Position 1 matches
					// the last site, giving [0,1]. Position 2 differs, so A's list is stored and
					// group B starts with [2]. That row is also the last, so [2] is stored, giving
					// [[0,1],[2]].
					if (memCursor.getPosition() == 0) {
						addSiteInfo(sCode);
						members.add(memCursor.getPosition());
					} else if (sCode.equals(siteList.get(siteList.size() - 1)
							.get("code"))) {
						members.add(memCursor.getPosition());
					} else {
						memberPositionList.add(members);
						members = new ArrayList<Integer>();
						addSiteInfo(sCode);
						members.add(memCursor.getPosition());
					}
					// The last group is stored here, because no later row with a different code
					// will store it.
					if (memCursor.getPosition() == memCursor.getCount() - 1) {
						memberPositionList.add(members);
					}
				}
			}

			if (siteList.size() > 0) {
				elvResult.setVisibility(View.VISIBLE);
				tvPrompt.setVisibility(View.GONE);
				// The adapter reads the same cursor, so the cursor must stay open while the
				// results are shown; each search builds a new adapter.
				adapter = new SearchMemberAdapter(this, memCursor, siteList,
						memberPositionList, isHideGroup, elvResult);
				elvResult.setAdapter(adapter);
				elvResult
						.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

							@Override
							public boolean onChildClick(
									ExpandableListView parent, View v,
									int groupPosition, int childPosition,
									long id) {
								// Maps the group and child index back to a row position in the
								// shared cursor.
								int position = memberPositionList.get(
										groupPosition).get(childPosition);
								if (memCursor != null
										&& memCursor.moveToPosition(position)) {
									Intent actIntent = new Intent(
											SiteSearchMemberActivity.this,
											MemberDetailActivity.class);
									actIntent
											.putExtra(
													"sitecode",
													memCursor
															.getString(memCursor
																	.getColumnIndex("FSCode")));
									actIntent
											.putExtra(
													"BPID",
													memCursor
															.getString(memCursor
																	.getColumnIndex("FBPID")));
									startActivity(actIntent);
								}
								return false;
							}
						});
				// All groups are expanded so every match is visible at once.
				for (int i = 0; i < siteList.size(); i++) {
					elvResult.expandGroup(i);
				}
			} else {
				elvResult.setVisibility(View.GONE);
				tvPrompt.setVisibility(View.VISIBLE);
			}
		}
	}

	private void addSiteInfo(String siteCode) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("code", siteCode);
		// Reads which field the site uses for list display from the first row with FIsShowList=1.
		// When there is no such row, "FCName" is used instead.
		Cursor cursor = MainDbAdater.getInstance().queryData(
				"tbSiteMembNameOrder", new String[] { "FFieldName" },
				"FSCode='" + escapeQuotes(siteCode) + "' and FIsShowList=1", "");
		if (cursor != null && cursor.moveToNext()) {
			map.put("show",
					cursor.getString(cursor.getColumnIndex("FFieldName")));
		} else {
			map.put("show", "FCName");
		}
		if (cursor != null) {
			cursor.close();
		}
		siteList.add(map);
	}

	private static String escapeQuotes(String value) {
		// Doubles single quotes so that site codes stay inside their quoted SQL literals; null is
		// returned as null.
		return value == null ? null : value.replace("'", "''");
	}
}
