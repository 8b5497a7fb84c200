/*
 * Walks an industry site end to end against the local web service: log in, download the site list,
 * open the site screen with the extras the list would send, download every company, then browse by
 * attribute and search. Each asynchronous step is awaited with waitFor before the next screen is
 * started from the intent the previous one fired, so the steps must run in this order. The
 * downloaded companies are counted in the SubBusiSiteTable table, and later screens read from that
 * local copy and the service. The card at the end is opened twice, once with coordinates and once
 * without.
 */
package com.android.KnowingLife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.KnowingLife.Task.GetSiteListTask;
import com.android.KnowingLife.Task.Recorder;
import com.android.KnowingLife_CYKX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.service.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class IndustrySearchSiteActivityTest {

	/**
	 * An industry site downloads all its companies, lists them by each kind of attribute, and its
	 * search finds a company by city, district, business and keyword and opens its card, whose
	 * e-mail opens a mail.
	 */
	@Test
	public void industrySiteCompaniesAreDownloadedAndFoundBySearch() throws Exception {
		WebServiceStub server = WebServiceStub.start(0);
		try {
			StartPath.useService(server.url());
			StartPath.login("zhangsan", "123456");
			// The Recorder receives the task's result; outcome turns non-null once the task ends,
			// whether it succeeded or not.
			final Recorder<Object> sites = new Recorder<Object>();
			new GetSiteListTask(StartPath.app(), sites).execute();
			assertTrue(StartPath.waitFor(() -> sites.outcome != null, 20000));

			// the intent the site list builds for a tap on the industry site
			Intent open = new Intent(StartPath.app(), SiteDetailListActivity.class);
			// FSCode, FName, busi and FBID are the extras the site screen reads; busi true marks
			// it as an industry site.
			open.putExtra("FSCode", "40001");
			open.putExtra("FName", "深圳电子行业协会");
			open.putExtra("busi", true);
			open.putExtra("FBID", "B001");
			final Activity site = StartPath.start(open);
			final ExpandableListView rows = (ExpandableListView) site.findViewById(R.id.elv_site);
			assertTrue(StartPath.waitFor(() -> SiteScreens.rows(rows).contains("深圳市"), 20000));
			// Group 0 is the city row; its download button fetches all the site's companies.
			rows.getExpandableListAdapter().getGroupView(0, true, null, rows).findViewById(R.id.tv_download).performClick();
			final View loading = site.findViewById(R.id.ll_loading);
			// Both conditions are needed: the loading view hides when the download ends, and the
			// count with an empty where clause counts all rows, which must be 4.
			assertTrue(StartPath.waitFor(
					() -> loading.getVisibility() == View.GONE && SiteScreens.count("SubBusiSiteTable", "") == 4, 20000));

			Button category = (Button) site.findViewById(R.id.btn_right);
			category.performClick();
			// Popup item 1 relabels the button and regroups the rows by sales channel; the
			// bracketed counts 3 and 1 add up to the 4 downloaded companies.
			SiteScreens.pickInPopup(site, 1);
			assertEquals("销售渠道", category.getText().toString());
			String shown = SiteScreens.rows(rows);
			assertTrue(shown, shown.contains("线上商城[3]") && shown.contains("经销代理[1]"));
			// an attribute row is no site category: a long press offers no download
			Dialog before = ShadowDialog.getLatestDialog();
			// getChildAt takes an index among visible children, so the flat position of group 0,
			// child 0 is shifted by the first visible position.
			rows.getChildAt(rows.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)) - rows.getFirstVisiblePosition())
					.performLongClick();
			// The same dialog object as before means the long press opened nothing.
			assertSame(before, ShadowDialog.getLatestDialog());
			SiteScreens.tapChild(rows, "经销代理");
			assertTrue(SiteScreens.rows(rows), SiteScreens.rows(rows).contains("深圳华强电子有限公司"));
			// each label lists its own kind of attribute
			category.performClick();
			SiteScreens.pickInPopup(site, 2);
			assertEquals("业务性质", category.getText().toString());
			assertTrue(SiteScreens.rows(rows), SiteScreens.rows(rows).contains("生产制造[2]"));
			category.performClick();
			SiteScreens.pickInPopup(site, 3);
			assertEquals("品牌", category.getText().toString());
			assertTrue(SiteScreens.rows(rows), SiteScreens.rows(rows).contains("华强[1]"));

			category.performClick();
			SiteScreens.pickInPopup(site, 4);
			// Item 4 is no attribute kind: it starts the search screen, carrying the site code as
			// siteCode.
			Intent search = SiteScreens.next(IndustrySearchSiteActivity.class);
			assertEquals("40001", search.getStringExtra("siteCode"));
			Activity form = StartPath.start(search);
			form.findViewById(R.id.btn_city).performClick();
			// In these popups the picked item's position decides the choice: city 1, district 2
			// and business 1 are the values asserted on each button.
			SiteScreens.pickInPopup(form, 1);
			assertEquals("深圳市", ((Button) form.findViewById(R.id.btn_city)).getText().toString());
			form.findViewById(R.id.btn_country).performClick();
			SiteScreens.pickInPopup(form, 2);
			assertEquals("福田区", ((Button) form.findViewById(R.id.btn_country)).getText().toString());
			form.findViewById(R.id.btn_busi).performClick();
			SiteScreens.pickInPopup(form, 1);
			assertEquals("生产制造", ((Button) form.findViewById(R.id.btn_busi)).getText().toString());
			((EditText) form.findViewById(R.id.et_search)).setText("华强");
			// The search sends city, district, business and keyword; one company is expected to
			// match all four.
			form.findViewById(R.id.btn_ensure).performClick();

			Activity found = StartPath.start(SiteScreens.next(IndustrySearchCompanyActivity.class));
			final ListView companies = (ListView) found.findViewById(R.id.lv_company);
			assertTrue(StartPath.waitFor(() -> companies.getAdapter() != null, 20000));
			assertEquals(1, companies.getAdapter().getCount());
			View row = companies.getAdapter().getView(0, null, companies);
			assertEquals("深圳华强电子有限公司", ((TextView) row.findViewById(R.id.tv_company_name)).getText().toString());
			// Clicking the row starts the company card with the member id FMID and the site code
			// under the lowercase key sitecode.
			companies.performItemClick(row, 0, 0);
			Intent card = SiteScreens.next(IndustMemDetailActivity.class);
			assertEquals("m-40001-1", card.getStringExtra("FMID"));
			assertEquals("40001", card.getStringExtra("sitecode"));
			Activity company = StartPath.start(card);
			String text = StartPath.screen(company);
			assertTrue(text, text.contains("深圳华强电子有限公司") && text.contains("0755-83300001"));
			SiteScreens.tapText(company, "sales@hq-elec.example");
			// The e-mail text fires an ACTION_SENDTO with a mailto: address.
			Intent mail = shadowOf(StartPath.app()).getNextStartedActivity();
			assertEquals(Intent.ACTION_SENDTO, mail.getAction());
			assertEquals("mailto:sales@hq-elec.example", mail.getDataString());

			// A company without coordinates opens its card as well.
			String plain = StartPath.screen(StartPath.start(new Intent(card).putExtra("FMID", "m-40001-3")));
			assertTrue(plain, plain.contains("福田电子贸易商行"));
		} finally {
			server.stop();
		}
	}
}
