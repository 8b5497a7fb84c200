/*
 * Signs up to an activity notice through its web page and checks the result on the page, in the
 * sign-up list, and after cancelling. ShadowPageWebView records every JavaScript call the detail
 * screen makes, so the sign-up state is read from the arguments of the latest initActive call. The
 * page's JavaScript bridge object is called directly in place of the page's buttons. Started
 * activities are built with StartPath.start, and their results are fed back by hand through
 * ShadowActivity.
 */
package com.android.KnowingLife;

import static com.android.KnowingLife.NoticeTestSupport.detailPage;
import static com.android.KnowingLife.NoticeTestSupport.idle;
import static com.android.KnowingLife.NoticeTestSupport.openNotice;
import static com.android.KnowingLife.NoticeTestSupport.waitCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.KnowingLife_CYKX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stub.service.WebServiceStub;

/** Signing up to an activity notice from its page, the sign-up list, and cancelling. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPageWebView.class)
public class NoticeActivePostActivityTest {
	/**
	 * The id of the activity notice in the local service's data.
	 */
	static final String ACTIVITY = "a0000000-0000-4000-8000-000000000006";

	@Test
	public void signUpShowsInTheListAndCancelReleasesIt() throws Exception {
		WebServiceStub server = WebServiceStub.start(0);
		try {
			StartPath.useService(server.url());
			StartPath.login("zhangsan", "123456");
			Activity detail = openNotice(ACTIVITY);
			WebView page = detailPage(detail);
			// Waits until the page has been given its state by one initActive call; status code 0
			// means not signed up.
			waitCalls(page, "initActive", 1);
			assertTrue(ShadowPageWebView.last(page, "initActive").contains("\"FSignStatusCode\":0"));

			// The object the detail screen registers as the page's JavaScript bridge; calling its
			// methods does what the page's own scripts would.
			NoticeDetailActivity.runJavaScript js = (NoticeDetailActivity.runJavaScript) ShadowPageWebView.bridge(page);
			js.submitActive();
			idle();
			ShadowActivity.IntentForResult form = shadowOf(detail).getNextStartedActivityForResult();
			// The sign-up form is only requested for a result, so the test builds it itself from
			// the recorded intent.
			final Activity post = StartPath.start(form.intent);
			EditText phone = (EditText) post.findViewById(R.id.et_phone);
			// The name and phone fields come prefilled from the logged-in user's profile.
			assertEquals("张三", ((EditText) post.findViewById(R.id.et_name)).getText().toString());
			assertEquals("13800138000", phone.getText().toString());

			// Nothing chosen: the form says so and sends nothing; a sold-out option can't be chosen.
			Button submit = (Button) post.findViewById(R.id.btn_submit);
			// With no option chosen, submit only shows tv_err.
			submit.performClick();
			assertEquals(View.VISIBLE, post.findViewById(R.id.tv_err).getVisibility());
			ViewGroup options = (ViewGroup) post.findViewById(R.id.ll_view);
			// Option 2 is sold out, so its checkbox is disabled.
			assertFalse(option(options, 2).isEnabled());
			option(options, 0).performClick();
			// A phone number of the wrong form is refused on the spot.
			phone.setText("1380013800");
			submit.performClick();
			assertNotNull(phone.getError());
			assertFalse(post.isFinishing());

			phone.setText("13800138000");
			submit.performClick();
			assertTrue(StartPath.waitFor(() -> post.isFinishing(), 20000));
			assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
			// The form's result is handed back to the detail screen by hand; it then refreshes the
			// page, whose latest initActive shows status 1, a count of 2 and a last argument of
			// false.
			shadowOf(detail).receiveResult(form.intent, Activity.RESULT_OK, shadowOf(post).getResultIntent());
			String signed = ShadowPageWebView.last(page, "initActive");
			assertTrue(signed, signed.contains("\"FSignStatusCode\":1") && signed.contains("\"FPartCount\":2")
					&& signed.endsWith(",false)"));

			// The publisher sees every sign-up with its phone number.
			js.sureListRedirect();
			idle();
			Intent signs = shadowOf(detail).getNextStartedActivity();
			assertTrue(signs.getBooleanExtra("isPub", false));
			final Activity signList = StartPath.start(signs);
			assertTrue(StartPath.waitFor(() -> StartPath.screen(signList).contains("张三,13800138000")
					&& StartPath.screen(signList).contains("李四,13900139000"), 20000));

			js.cancelActive();
			idle();
			// btOK confirms the cancel dialog; the third initActive call shows status 0 and the
			// count back at 1.
			ShadowDialog.getLatestDialog().findViewById(R.id.btOK).performClick();
			waitCalls(page, "initActive", 3);
			String cancelled = ShadowPageWebView.last(page, "initActive");
			assertTrue(cancelled, cancelled.contains("\"FSignStatusCode\":0") && cancelled.contains("\"FPartCount\":1"));
		} finally {
			server.stop();
		}
	}

	private static CheckBox option(ViewGroup options, int index) {
		// Each option is a row whose first child is its checkbox.
		return (CheckBox) ((ViewGroup) options.getChildAt(index)).getChildAt(0);
	}
}
