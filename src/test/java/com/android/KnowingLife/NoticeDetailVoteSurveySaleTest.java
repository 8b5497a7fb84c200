/*
 * Opens vote, survey and sale notices and answers them by calling the detail page's bridge methods
 * with the arguments the page would send. A vote or survey result comes back as a further initVote
 * or initInverst call, which the test waits for before reading it. A sale product opens a web view
 * screen, checked from the started intent alone.
 */
package com.android.KnowingLife;

import static com.android.KnowingLife.NoticeTestSupport.detailPage;
import static com.android.KnowingLife.NoticeTestSupport.idle;
import static com.android.KnowingLife.NoticeTestSupport.openNotice;
import static com.android.KnowingLife.NoticeTestSupport.waitCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.service.WebServiceStub;

/** Vote, survey and sale notices, answered through the detail page's bridge as the page does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPageWebView.class)
public class NoticeDetailVoteSurveySaleTest {
	static final String VOTE = "a0000000-0000-4000-8000-000000000007";
	static final String SURVEY = "a0000000-0000-4000-8000-000000000008";
	static final String SALE = "a0000000-0000-4000-8000-000000000010";

	@Test
	public void voteAndSurveyAreCountedAndAProductOpensItsPage() throws Exception {
		WebServiceStub server = WebServiceStub.start(0);
		try {
			StartPath.useService(server.url());
			StartPath.login("zhangsan", "123456");

			WebView vote = detailPage(openNotice(VOTE));
			waitCalls(vote, "initVote", 1);
			NoticeDetailActivity.runJavaScript js = (NoticeDetailActivity.runJavaScript) ShadowPageWebView.bridge(vote);
			// An empty choice list, with a last argument of 1, is refused with the toast below.
			js.submitVote(1, "[]", 1);
			idle();
			assertEquals("操作失败，请选择完整后再提交。", ShadowToast.getTextOfLatestToast());
			// A single option id with a last argument of 0 is accepted; the reload shows the vote
			// counted as the second participant and ends with false.
			js.submitVote(1, "[\"v-07-2\"]", 0);
			waitCalls(vote, "initVote", 2);
			String voted = ShadowPageWebView.last(vote, "initVote");
			assertTrue(voted, voted.contains("\"FIsVoted\":true") && voted.contains("\"FPartCount\":2")
					&& voted.endsWith(",false)"));

			WebView survey = detailPage(openNotice(SURVEY));
			waitCalls(survey, "initInverst", 1);
			((NoticeDetailActivity.runJavaScript) ShadowPageWebView.bridge(survey)).submitInverst(
					"[{\"questionId\":\"q-08-1\",\"answerIds\":[\"o-08-11\"],\"text\":\"\"},"
							+ "{\"questionId\":\"q-08-2\",\"answerIds\":[\"o-08-21\",\"o-08-23\"],\"text\":\"\"},"
							+ "{\"questionId\":\"q-08-3\",\"answerIds\":[],\"text\":\"多些素菜\"}]", 0);
			// The answers above form a JSON array with one object per question, holding option ids
			// and free text; the third question is answered by text alone. The accepted survey
			// comes back as a second initInverst call.
			waitCalls(survey, "initInverst", 2);
			assertTrue(ShadowPageWebView.last(survey, "initInverst").contains("\"FIsAnswered\":true"));

			Activity sale = openNotice(SALE);
			waitCalls(detailPage(sale), "initSale", 1);
			((NoticeDetailActivity.runJavaScript) ShadowPageWebView.bridge(detailPage(sale))).saleRedirect("p-10-1",
					server.url() + "/product");
			// Lets the bridge call's posted work start the next screen.
			idle();
			Intent web = shadowOf(sale).getNextStartedActivity();
			// saleRedirect opens NoticeWebViewActivity with the given url under "url", so the
			// product page here is just the stub's address.
			assertEquals(NoticeWebViewActivity.class.getName(), web.getComponent().getClassName());
			assertEquals(server.url() + "/product", web.getStringExtra("url"));
		} finally {
			server.stop();
		}
	}
}
