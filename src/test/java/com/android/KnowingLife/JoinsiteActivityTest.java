/*
 * Joins a site through the whole flow: keyword search, the result row's add button, the join form,
 * the verification code and the site list. Each screen is started from the intent the previous one
 * fired, and every server round trip is awaited with waitFor before the next step. The
 * verification code is fetched by a second task with the same arguments the form uses, so the test
 * knows the right code without reading an SMS. The list tab is opened only after the success
 * dialog has closed the join and result screens.
 */
package com.android.KnowingLife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.KnowingLife.Task.GetVerifyCodeTask;
import com.android.KnowingLife.Task.Recorder;
import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife_CYKX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.service.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class JoinsiteActivityTest {

	/**
	 * A site found by keyword is joined with the SMS code: the code request starts the countdown, a
	 * wrong code is refused with the server's reason, the right one joins, and the site then comes
	 * into the site list.
	 */
	@Test
	public void siteFoundByKeywordIsJoinedWithTheSmsCode() throws Exception {
		WebServiceStub server = WebServiceStub.start(0);
		try {
			StartPath.useService(server.url());
			StartPath.copyDatabases();
			StartPath.login("lisi", "654321");
			final Activity main = StartPath.start(new Intent().setClass(StartPath.app(), SiteContactsMainActivity.class));
			// The main screen's tab host settles on tab 1 before the add button is used.
			assertTrue(StartPath.waitFor(() -> ((TabHost) main.findViewById(R.id.tabhost)).getCurrentTab() == 1, 20000));
			main.findViewById(R.id.ib_add_site).performClick();
			Activity add = StartPath.start(SiteScreens.next(AddSiteActivity.class));
			((EditText) add.findViewById(R.id.et_search)).setText("阳光");
			add.findViewById(R.id.btn_search).performClick();
			Intent search = SiteScreens.next(AddSiteSearchListActivity.class);
			// The keyword travels under the extra key "contidions", spelled as the search screen
			// reads it.
			assertEquals("阳光", search.getStringExtra("contidions"));

			final Activity found = StartPath.start(search);
			final ListView results = (ListView) found.findViewById(R.id.lv_search_result);
			assertTrue(StartPath.waitFor(() -> results.getAdapter().getCount() == 1, 20000));
			View row = results.getAdapter().getView(0, null, results);
			assertEquals("阳光花园小区(ID:30004)", ((TextView) row.findViewById(R.id.txt_site_name)).getText().toString());
			row.findViewById(R.id.btn_add_site).performClick();

			final Activity join = StartPath.start(SiteScreens.next(JoinsiteActivity.class));
			EditText code = (EditText) join.findViewById(R.id.etCode);
			final Button getCode = (Button) join.findViewById(R.id.btn_getCode);
			// For a logged-in user the code field is shown and the mobile field is filled with the
			// account's bound number.
			assertEquals(View.VISIBLE, code.getVisibility());
			assertEquals("13900139000", ((EditText) join.findViewById(R.id.et_mobile)).getText().toString());
			((EditText) join.findViewById(R.id.et_name)).setText("李四");
			((EditText) join.findViewById(R.id.et_company)).setText("阳光花园1栋");
			getCode.performClick();
			assertTrue(StartPath.waitFor(
					() -> join.getString(R.string.string_check_msg).equals(ShadowToast.getTextOfLatestToast()), 20000));
			// After the request toast the button counts down, its text ending with the seconds
			// suffix.
			assertTrue(StartPath.waitFor(() -> getCode.getText().toString().endsWith(join.getString(R.string.string_get_time)), 5000));
			// the SMS the user receives
			final Recorder<Object> sms = new Recorder<Object>();
			// Arguments are the code kind "3", the mobile number and the site code, the same
			// request the form makes.
			new GetVerifyCodeTask(StartPath.app(), sms).execute("3", "13900139000", "30004");
			assertTrue(StartPath.waitFor(() -> sms.outcome != null, 20000));

			// The wrong code is built to differ from the real one: 111111 when the real code is
			// 000000, otherwise 000000.
			code.setText(sms.value.equals("000000") ? "111111" : "000000");
			join.findViewById(R.id.butQuren).performClick();
			assertTrue(StartPath.waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()), 20000));

			code.setText((String) sms.value);
			join.findViewById(R.id.butQuren).performClick();
			assertTrue(StartPath.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "申请提交成功！可返回站点下载数据。"
					.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 20000));
			// A successful join sets IsLoadSiteV3 to true, so the site list reloads its data.
			assertTrue(WebData.getSharedPreferences().getBoolean("IsLoadSiteV3", false));
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// The dialog's positive button closes both the join form and the search results.
			assertTrue(StartPath.waitFor(() -> join.isFinishing() && found.isFinishing(), 5000));

			Activity list = SiteScreens.startTab(main);
			final ExpandableListView sites = (ExpandableListView) list.findViewById(R.id.lv_sites_list);
			assertTrue(StartPath.waitFor(() -> SiteScreens.rows(sites).contains("阳光花园小区(ID:30004)"), 20000));
		} finally {
			server.stop();
		}
	}
}
