/*
 * Walks both password recovery paths against the stub. The choice screen hands over to the phone
 * or mail screen, then finishes. Each screen's inputs are checked in the order the user would make
 * mistakes. A reset is confirmed by its success dialog and proven by logging in with the new
 * password. Verification codes come from UserSteps.code, keyed by a prefix joined with "|" to the
 * phone number or address. Both paths store the account name the service returns under UserNameV2.
 * The mail part blanks that value first, so its assertion can't pass on what the phone part left.
 */
package com.android.KnowingLife;

import static com.android.KnowingLife.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife_CYKX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.service.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class PasswordRetakeActivityTest {

	/**
	 * A forgotten password, reset by SMS code (lisi) and by mail code (zhangsan), from the
	 * recovery choice: the inputs are checked, the new password works, and the account name the
	 * service answers with is kept for the login screen.
	 */
	@Test
	public void resetsAForgottenPasswordByPhoneAndByMail() throws Exception {
		captureServerLog();
		WebServiceStub server = WebServiceStub.start(0);
		try {
			StartPath.useService(server.url());
			PasswordRetakeActivity choice = (PasswordRetakeActivity) StartPath.start(new Intent(StartPath.app(), PasswordRetakeActivity.class));
			tap(choice, R.id.btn_phone_retake);
			// openNext gives the screen the choice started; the choice screen finishes on handing
			// over.
			PasswordRetakeByPhoneActivity phone = openNext();
			assertTrue(choice.isFinishing());
			// A ten-digit number is refused before any code is sent, and the reason shows as the
			// field's error.
			type(phone, R.id.et_phone_num, "1390013900");
			tap(phone, R.id.tv_ver_code);
			assertEquals(phone.getString(R.string.string_phone_input_err), error(phone, R.id.et_phone_num));
			type(phone, R.id.et_phone_num, "13900139000");
			tap(phone, R.id.tv_ver_code);
			// The SMS code is requested in the background, so the success toast is polled for.
			assertTrue(StartPath.waitFor(() -> phone.getString(R.string.string_var_code_send_suc).equals(ShadowToast.getTextOfLatestToast()), 20000));

			type(phone, R.id.et_ver_code, "12345");
			tap(phone, R.id.btn_retake);
			// A wrong code is flagged on the code field and the reset stops there.
			assertEquals(phone.getString(R.string.string_input_err), error(phone, R.id.et_ver_code));
			type(phone, R.id.et_ver_code, UserSteps.code("2|13900139000"));
			type(phone, R.id.et_set_pwd, "lisi2024");
			type(phone, R.id.et_pwd_confirm, "lisi2025");
			tap(phone, R.id.btn_retake);
			// A confirmation that differs is flagged and the confirm field is cleared, which the
			// next assertion checks.
			assertEquals(phone.getString(R.string.et_pwd_diff), error(phone, R.id.et_pwd_confirm));
			assertEquals("", text(phone, R.id.et_pwd_confirm));
			type(phone, R.id.et_pwd_confirm, "lisi2024");
			tap(phone, R.id.btn_retake);
			closeSuccessDialog(phone);
			assertEquals("lisi", WebData.getSharedPreferences().getString("UserNameV2", null));
			StartPath.login("lisi", "lisi2024");

			// by mail: the code goes to zhangsan's bound address
			// (the phone reset above already cleared IsLoadSiteV3)
			WebData.getSharedPreferences().edit().putString("UserNameV2", "").putBoolean("IsLoadSiteV3", true).commit();
			// A fresh choice screen, since the first one finished.
			PasswordRetakeActivity choice2 = (PasswordRetakeActivity) StartPath.start(new Intent(StartPath.app(), PasswordRetakeActivity.class));
			tap(choice2, R.id.btn_mail_retake);
			PasswordRetakeByMailActivity mail = openNext();
			// An address without a dot after the @ is refused on the mail field.
			type(mail, R.id.et_mail, "zhangsan@example");
			tap(mail, R.id.tv_ver_code);
			assertEquals(mail.getString(R.string.string_input_mail_err), error(mail, R.id.et_mail));
			type(mail, R.id.et_mail, "zhangsan@example.com");
			tap(mail, R.id.tv_ver_code);
			// A valid address opens RegisterByMailSuccessActivity with type "PAS" instead of a
			// toast.
			Intent sent = next();
			assertEquals(RegisterByMailSuccessActivity.class.getName(), sent.getComponent().getClassName());
			assertEquals("PAS", sent.getStringExtra("type"));
			String code = UserSteps.code("PAS|zhangsan@example.com");

			// the mail page: "完成" returns to the reset screen
			RegisterByMailSuccessActivity page = (RegisterByMailSuccessActivity) StartPath.start(sent);
			WebView wv = (WebView) page.findViewById(R.id.wv_register_mail);
			((RegisterByMailSuccessActivity.runJavaScript) shadowOf(wv).getJavascriptInterface("myjs")).runOnAndroidJavaScript("2");
			// The wait's result is not asserted; the result code check on the next line fails
			// anyway if the page never finished.
			StartPath.waitFor(() -> page.isFinishing(), 5000);
			// RESULT_OK brings the user back to the mail reset screen with the code entry still
			// open.
			assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

			type(mail, R.id.et_ver_code, code);
			type(mail, R.id.et_set_pwd, "zhang2024");
			type(mail, R.id.et_pwd_confirm, "zhang2024");
			tap(mail, R.id.btn_retake);
			closeSuccessDialog(mail);
			assertEquals("zhangsan", WebData.getSharedPreferences().getString("UserNameV2", null));
			// The reset sets IsLoadSiteV3 back to false; it was set to true above, so this proves
			// the mail reset cleared it.
			assertFalse(WebData.getSharedPreferences().getBoolean("IsLoadSiteV3", true));
			StartPath.login("zhangsan", "zhang2024");
		} finally {
			server.stop();
		}
	}

	/**
	 * The field's error text, or null when no error is set.
	 */
	private static String error(Activity a, int id) {
		CharSequence e = ((EditText) a.findViewById(id)).getError();
		return e == null ? null : e.toString();
	}

	private static void closeSuccessDialog(Activity a) {
		// the "submitting" progress dialog shows first
		final String success = a.getString(R.string.string_pwd_modify_suc);
		// Matching the message as well skips the earlier progress dialog, which
		// getLatestAlertDialog would return until the success dialog appears.
		assertTrue(StartPath.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& success.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 20000));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button closes the dialog and finishes the reset screen.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StartPath.waitFor(() -> a.isFinishing(), 5000);
		assertTrue(a.isFinishing());
		// Clears the shadow's dialog record, so the mail run's wait can't match this dialog again.
		ShadowAlertDialog.reset();
	}
}
