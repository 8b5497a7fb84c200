/*
 * Drives the profile's contact rows against a local WebServiceStub. It edits the QQ number,
 * changes the verified phone through BindServiceActivity and an SMS code, and unbinds the verified
 * mail through UnBindServiceActivity. It then binds a new mail by way of
 * RegisterByMailSuccessActivity's web page. UserUtil holds the logged-in user's fields, so the
 * test checks them after each step and again after a fresh login. The stub must be pointed at with
 * useService before login, and it is stopped in the finally block.
 */
package com.android.KnowingLife;

import static com.android.KnowingLife.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_CYKX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stub.service.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class PersonConnectsActivityTest {

	/**
	 * The contact rows of the profile: QQ (checked, then saved), changing the bound phone by SMS
	 * code, unbinding the verified mail with the password, and binding a new mail through the
	 * mail page; the service ends up with all of it.
	 */
	@Test
	public void editsQqPhoneAndMailBindings() throws Exception {
		captureServerLog();
		// Port 0 asks for any free port; server.url() then carries the one the stub got to the
		// app.
		WebServiceStub server = WebServiceStub.start(0);
		try {
			// Must come before login, so the login request and every later call reach this stub.
			StartPath.useService(server.url());
			StartPath.login("zhangsan", "123456");
			final PersonConnectsActivity rows = openConnects();
			// These are the values the stub holds for zhangsan before anything is edited.
			assertEquals("13800138000", text(rows, R.id.tv_mobile_1));
			assertEquals("zhangsan@example.com", text(rows, R.id.tv_email));
			assertEquals("10001", text(rows, R.id.tv_qq));

			// The QQ row is tapped once and the dialog is answered three times; only the third
			// answer gets past the screen's checks and reaches the service.
			tap(rows, R.id.tv_qq);
			answerEditDialog("12ab");
			assertEquals(rows.getString(R.string.string_sorry), ShadowToast.getTextOfLatestToast());
			answerEditDialog("1234");
			assertEquals(rows.getString(R.string.string_sorry_a), ShadowToast.getTextOfLatestToast());
			answerEditDialog("123456789");
			// The save is asynchronous, so the row is polled for up to 20000 ms until it shows the
			// new number.
			assertTrue(StartPath.waitFor(() -> "123456789".equals(text(rows, R.id.tv_qq)), 20000));
			assertEquals("123456789", UserUtil.getFQQ());

			// a verified phone: change it
			tap(rows, R.id.tv_mobile_1);
			// The phone is already verified, so a prompt comes first and must be accepted before
			// the binding screen opens.
			confirmDialog();
			final BindServiceActivity phone = openNext();
			// The change form starts with an empty account field, not the current number.
			assertEquals("", text(phone, R.id.et_account));
			type(phone, R.id.et_account, "13700000001");
			type(phone, R.id.et_password, "654321");
			tap(phone, R.id.btn_getCode);
			// A wrong password is reported on the password field itself, and no SMS code is
			// requested.
			assertEquals(phone.getString(R.string.string_input_password_err), ((EditText) phone.findViewById(R.id.et_password)).getError().toString());
			type(phone, R.id.et_password, "123456");
			tap(phone, R.id.btn_getCode);
			// The string_get_sms toast shows that the code request went through the stub.
			assertTrue(StartPath.waitFor(() -> phone.getString(R.string.string_get_sms).equals(ShadowToast.getTextOfLatestToast()), 20000));
			type(phone, R.id.et_code, "000x00");
			tap(phone, R.id.btn_submit);
			// A code with a non-digit is rejected on the field before anything is submitted.
			assertEquals("验证码有误，请检查后重输！", ((EditText) phone.findViewById(R.id.et_code)).getError().toString());
			// UserSteps.code builds the code the stub accepts for this key.
			type(phone, R.id.et_code, UserSteps.code("4|13700000001"));
			tap(phone, R.id.btn_submit);
			// The screen finishing is the sign that the binding succeeded; the toast and UserUtil
			// are checked after it.
			assertTrue(StartPath.waitFor(() -> phone.isFinishing(), 20000));
			assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
			assertEquals("13700000001", UserUtil.getFMPhone());

			// a verified mail: unbind it, the password first
			tap(rows, R.id.tv_email);
			confirmDialog();
			final UnBindServiceActivity unbind = openNext();
			// Unlike the phone form, a wrong password here comes back as a toast rather than a
			// field error.
			type(unbind, R.id.et_password, "12345");
			tap(unbind, R.id.btn_unbind);
			assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
			type(unbind, R.id.et_password, "123456");
			tap(unbind, R.id.btn_unbind);
			assertTrue(StartPath.waitFor(() -> unbind.isFinishing(), 20000));
			assertEquals(unbind.getString(R.string.unbind_success), ShadowToast.getTextOfLatestToast());
			assertEquals("", UserUtil.getFEmail());
			// Unbinding clears both the address and its verified flag.
			assertFalse(UserUtil.getFIsEmailTest());

			// no mail: bind one; the mail page reports the address confirmed
			PersonConnectsActivity rows2 = openConnects();
			assertEquals("13700000001", text(rows2, R.id.tv_mobile_1));
			// With no mail, the row offers fc_bind instead of an address.
			assertEquals(rows2.getString(R.string.fc_bind), text(rows2, R.id.tv_email));
			tap(rows2, R.id.tv_email);
			confirmDialog();
			final BindServiceActivity mail = openNext();
			// The mail form has no code field; the confirmation happens on the mail page instead.
			assertEquals(View.GONE, mail.findViewById(R.id.et_code).getVisibility());
			type(mail, R.id.et_account, "zhang@example.org");
			type(mail, R.id.et_password, "123456");
			tap(mail, R.id.btn_getCode);
			final ShadowActivity shadowMail = shadowOf(mail);
			// A one-element array lets the lambda store the intent it finds for use after waitFor
			// returns.
			final ShadowActivity.IntentForResult[] sent = new ShadowActivity.IntentForResult[1];
			// the screens opened for a result before (the phone binding) are still on the shared list
			assertTrue(StartPath.waitFor(() -> (sent[0] = shadowMail.getNextStartedActivityForResult()) != null
					&& sent[0].intent.getComponent().getClassName().equals(RegisterByMailSuccessActivity.class.getName()), 20000));
			// The mail page is opened with type "BND" for a binding.
			assertEquals("BND", sent[0].intent.getStringExtra("type"));
			RegisterByMailSuccessActivity page = (RegisterByMailSuccessActivity) StartPath.start(sent[0].intent);
			WebView wv = (WebView) page.findViewById(R.id.wv_register_mail);
			((RegisterByMailSuccessActivity.runJavaScript) shadowOf(wv).getJavascriptInterface("myjs")).runOnAndroidJavaScript("1");
			// The result of this wait is not asserted; the result code and finishing checks below
			// cover it.
			StartPath.waitFor(() -> page.isFinishing(), 5000);
			// Hands the page's result back to the mail screen, since Robolectric does not deliver
			// results between activities on its own.
			shadowMail.receiveResult(sent[0].intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
			assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
			assertTrue(mail.isFinishing());
			assertEquals(mail.getString(R.string.string_bind_suc), ShadowToast.getTextOfLatestToast());
			assertEquals("zhang@example.org", UserUtil.getFEmail());

			// A fresh login reloads the user from the stub, so these checks read what the service
			// kept.
			StartPath.login("zhangsan", "123456");
			assertEquals("13700000001", UserUtil.getFMPhone());
			assertEquals("zhang@example.org", UserUtil.getFEmail());
			assertEquals("123456789", UserUtil.getFQQ());
		} finally {
			server.stop();
		}
	}

	/**
	 * Opens the MyInfo profile and taps its contacts row; openNext starts the activity that tap
	 * asked for.
	 */
	private static PersonConnectsActivity openConnects() {
		MyInfo profile = (MyInfo) StartPath.start(new Intent(StartPath.app(), MyInfo.class));
		tap(profile, R.id.tv_connects);
		return openNext();
	}
}
