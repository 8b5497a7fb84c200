/*
 * Checks the notice detail screen against the service stub, step by step. It covers a receipt
 * notice before and after its receipt, the receipt list, collecting, a missing notice, the picture
 * viewer, a promotion link and loading while offline. The screen reports to its page through
 * javascript:initNotice calls that the shadow WebView records, so each check reads the latest
 * call's text or parses its first argument. The offline part stops the stub, so it has to stay
 * last.
 */
package com.android.KnowingLife;

import static com.android.KnowingLife.NoticeTestSupport.data;
import static com.android.KnowingLife.NoticeTestSupport.detailPage;
import static com.android.KnowingLife.NoticeTestSupport.idle;
import static com.android.KnowingLife.NoticeTestSupport.openNotice;
import static com.android.KnowingLife.NoticeTestSupport.waitCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.Button;

import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_CYKX.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.service.WebServiceStub;

/** A notice's detail page: shown through the page, receipt and receipt list, collecting, pictures, promotion links, failures. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPageWebView.class)
public class NoticeDetailActivityTest {
	/**
	 * A notice that asks for a read receipt; the stub serves it with FIsReceipt false.
	 */
	static final String RECEIPT_NOTICE = "a0000000-0000-4000-8000-000000000002";
	static final String NEWS = "a0000000-0000-4000-8000-000000000004";
	/**
	 * An id the stub has no notice for, used for the failure path.
	 */
	static final String GONE = "a0000000-0000-4000-8000-0000000000ff";

	@Test
	public void noticeTakesAReceiptIsCollectedAndFailuresReachThePage() throws Exception {
		WebServiceStub server = WebServiceStub.start(0);
		try {
			StartPath.useService(server.url());
			StartPath.login("zhangsan", "123456");
			// Read after login; the screen passes this user id as the last argument of each
			// initNotice call.
			String uid = UserUtil.getFUID();

			Activity detail = openNotice(RECEIPT_NOTICE);
			WebView page = detailPage(detail);
			waitCalls(page, "initNotice", 1);
			String shown = ShadowPageWebView.last(page, "initNotice");
			assertTrue(shown, shown.contains("关于国庆节放假安排的通知") && shown.contains("\"FIsReceipt\":false"));
			// A loaded notice's call ends with a null argument followed by the user id.
			assertTrue(shown.endsWith(",null,\"" + uid + "\")"));
			assertEquals("0条跟帖", ((Button) detail.findViewById(R.id.btn_right)).getText().toString());

			NoticeDetailActivity.runJavaScript js = (NoticeDetailActivity.runJavaScript) ShadowPageWebView.bridge(page);
			// Submitting the receipt makes the screen load the notice again, so a second
			// initNotice call carries FIsReceipt true.
			js.submitReadBack(RECEIPT_NOTICE);
			waitCalls(page, "initNotice", 2);
			assertTrue(ShadowPageWebView.last(page, "initNotice").contains("\"FIsReceipt\":true"));

			js.readBackList();
			idle();
			Intent list = shadowOf(detail).getNextStartedActivity();
			// The receipt list screen takes the notice id under "nid", not "id".
			assertEquals(RECEIPT_NOTICE, list.getStringExtra("nid"));
			final Activity receipts = StartPath.start(list);
			assertTrue(StartPath.waitFor(() -> StartPath.screen(receipts).contains("李四")
					&& StartPath.screen(receipts).contains("张三"), 20000));

			// Collecting is done from the screen's own button, not through the page.
			detail.findViewById(R.id.iv_like).performClick();
			assertTrue(StartPath.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 20000));

			// A failed load hands the page its message as a JavaScript string.
			WebView gone = detailPage(openNotice(GONE));
			waitCalls(gone, "initNotice", 1);
			// On failure the first argument is the error message as a quoted string instead of the
			// notice object, still followed by the notice id and user id. The same message is
			// shown as a toast.
			assertEquals("javascript:initNotice(\"该信息不存在或已被删除\",\"" + GONE + "\",\"" + uid + "\")",
					ShadowPageWebView.last(gone, "initNotice"));
			assertEquals("该信息不存在或已被删除", ShadowToast.getTextOfLatestToast());

			// A tap on the second picture opens the pictures at that one.
			Activity news = openNotice(NEWS);
			waitCalls(detailPage(news), "initNotice", 1);
			((NoticeDetailActivity.runJavaScript) ShadowPageWebView.bridge(detailPage(news))).lookImg("1");
			// lookImg takes the picture index as a string, so "1" asks for the second picture.
			idle();
			Activity pictures = StartPath.start(shadowOf(news).getNextStartedActivity());
			ViewPager pager = (ViewPager) pictures.findViewById(R.id.vp_images);
			assertEquals(2, pager.getAdapter().getCount());
			// The viewer holds both pictures and starts at index 1.
			assertEquals(1, pager.getCurrentItem());

			// Its promotion link opens the promoted page, and the service counts the click.
			JsonObject spread = data(detailPage(news), "initNotice").getAsJsonObject().getAsJsonArray("LSpread").get(0).getAsJsonObject();
			// The promotion id and url come from the first LSpread entry in the data handed to the
			// page.
			final String promoted = spread.get("FNID").getAsString();
			((NoticeDetailActivity.runJavaScript) ShadowPageWebView.bridge(detailPage(news))).spreadRedirect(promoted,
					spread.get("FUrl").getAsString());
			idle();
			Activity promotion = StartPath.start(shadowOf(news).getNextStartedActivity());
			assertEquals(spread.get("FUrl").getAsString(), shadowOf((WebView) promotion.findViewById(R.id.wv_promation)).getLastLoadedUrl());
			// The click is reported in the background, so the test polls the stub's count of
			// PostAdClickV95 calls for that id until it reaches one.
			assertTrue(StartPath.waitFor(() -> server.clicks("PostAdClickV95", promoted) == 1, 20000));

			// Offline: the network message, then the notice as last cached.
			server.stop();
			// With the stub stopped, every service call from here fails.
			WebView offline = detailPage(openNotice(NEWS));
			// Two calls are expected: first the network error message, then the notice as cached
			// by the earlier load in this test.
			waitCalls(offline, "initNotice", 2);
			String message = StartPath.app().getString(R.string.string_net_err);
			assertEquals("javascript:initNotice(\"" + message + "\",\"" + NEWS + "\",\"" + uid + "\")",
					ShadowPageWebView.calls(offline, "initNotice").get(0));
			assertTrue(ShadowPageWebView.calls(offline, "initNotice").get(1).contains("公司荣获高新技术企业认定"));
			assertEquals(message, ShadowToast.getTextOfLatestToast());
		} finally {
			server.stop();
		}
	}
}
