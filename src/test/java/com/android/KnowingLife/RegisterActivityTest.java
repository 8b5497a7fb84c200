/*
 * Registers a new user by phone: LoginRegActivity leads to RegisterActivity (terms and number),
 * then RegisterInputVerifyCodeActivity (SMS code), then RegisterSetPSDActivity (password). Each
 * bad input is checked for its toast or field error, and for no next screen being opened. At the
 * end Globals and UserUtil must show the new user logged in, and every earlier screen must be
 * finishing. A second number then goes through with the "no password" box ticked, which ends on
 * the code screen and gets a password from the service.
 */
package com.android.KnowingLife;

import static com.android.KnowingLife.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_CYKX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.service.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	/**
	 * Register by phone from the login screen: terms, number, SMS code (back asks before it
	 * leaves) and own password; the new user ends logged in and the whole flow closes. Then a
	 * second number with the "no password" box ticked gets a generated password.
	 */
	@Test
	public void registersByPhoneThroughTheScreens() throws Exception {
		captureServerLog();
		WebServiceStub server = WebServiceStub.start(0);
		try {
			StartPath.useService(server.url());
			LoginRegActivity login = (LoginRegActivity) StartPath.start(new Intent(StartPath.app(), LoginRegActivity.class));
			tap(login, R.id.btn_reg);
			RegisterActivity number = openNext();

			// the terms must be accepted; reading them and coming back ticks the box
			CheckBox terms = (CheckBox) number.findViewById(R.id.cb);
			// Unticked first so the terms rule is exercised even if the box starts ticked.
			terms.setChecked(false);
			type(number, R.id.et_num, "13712345678");
			tap(number, R.id.btn_getCode);
			assertEquals("请先阅读服务条款！", ShadowToast.getTextOfLatestToast());
			tap(number, R.id.tv_server_tips);
			Intent tips = next();
			ServerTipsActivity tipsScreen = (ServerTipsActivity) StartPath.start(tips);
			// Leaving the terms screen with Back sets its result; passing that result to the
			// number screen ticks the box.
			tipsScreen.Back(null);
			shadowOf(number).receiveResult(tips, shadowOf(tipsScreen).getResultCode(), null);
			assertTrue(terms.isChecked());

			// a short number, and a number already taken (zhangsan's), get no code
			type(number, R.id.et_num, "1371234567");
			tap(number, R.id.btn_getCode);
			assertEquals(number.getString(R.string.string_phone_input_err), ((EditText) number.findViewById(R.id.et_num)).getError().toString());
			// This number already belongs to zhangsan in the stub, so the service refuses it with
			// a toast.
			type(number, R.id.et_num, "13800138000");
			tap(number, R.id.btn_getCode);
			assertTrue(StartPath.waitFor(() -> "该手机号码已注册，请直接登录".equals(ShadowToast.getTextOfLatestToast()), 20000));
			// Neither refusal may start the code screen.
			assertNull(shadowOf(StartPath.app()).getNextStartedActivity());

			type(number, R.id.et_num, "13712345678");
			tap(number, R.id.btn_getCode);
			RegisterInputVerifyCodeActivity code = openNext();
			// The code screen shows the number it was sent to.
			assertEquals("13712345678", text(code, R.id.tv_nubmer));
			// back asks first, and cancelling stays
			pressBack(code);
			final AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("您尚未完成注册，确认退出？", shadowOf(ask).getMessage().toString());
			assertFalse(code.isFinishing());
			// Cancelling closes only the dialog; the screen must not finish.
			ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			assertTrue(StartPath.waitFor(() -> !ask.isShowing(), 5000));
			assertFalse(code.isFinishing());
			// A code with a non-digit gets a field error and does not move on.
			type(code, R.id.et_code, "12345x");
			tap(code, R.id.btn_complete);
			assertEquals("验证码错误，请确认后重新输入！", ((EditText) code.findViewById(R.id.et_code)).getError().toString());
			assertNull(shadowOf(StartPath.app()).getNextStartedActivity());
			type(code, R.id.et_code, UserSteps.code("1|13712345678"));
			tap(code, R.id.btn_complete);

			RegisterSetPSDActivity psd = openNext();
			// the screen's one button, under the password field
			ViewGroup form = (ViewGroup) psd.findViewById(R.id.et_psd).getParent();
			type(psd, R.id.et_psd, "abc12");
			// The button has no id used here; it is child 2 of the password field's parent, and
			// "abc12" has only five characters.
			form.getChildAt(2).performClick();
			assertEquals("密码长度应大于等于6", ShadowToast.getTextOfLatestToast());
			type(psd, R.id.et_psd, "abc123");
			form.getChildAt(2).performClick();

			// The password screen finishing marks the end of registration and login.
			assertTrue(StartPath.waitFor(() -> psd.isFinishing(), 20000));
			assertTrue(Globals.isLogin());
			assertEquals("13712345678", UserUtil.getFUserName());
			assertEquals("abc123", UserUtil.getFPassword());
			assertEquals("13712345678", UserUtil.getFMPhone());
			// A number confirmed by SMS code is stored as verified.
			assertTrue(UserUtil.getFIsPhoneTest());
			assertEquals(psd.getString(R.string.string_login_suc), ShadowToast.getTextOfLatestToast());
			// A successful registration closes the whole chain back through the login screen.
			assertTrue(code.isFinishing() && number.isFinishing() && login.isFinishing());

			// the box "不设置密码，直接完成注册": registered at once, with the service's password
			RegisterActivity again = (RegisterActivity) StartPath.start(new Intent(StartPath.app(), RegisterActivity.class));
			type(again, R.id.et_num, "13712340000");
			tap(again, R.id.btn_getCode);
			RegisterInputVerifyCodeActivity direct = openNext();
			((CheckBox) direct.findViewById(R.id.cb)).setChecked(true);
			// Ticking the box relabels the button, since this screen now completes the
			// registration itself.
			assertEquals("完成注册", text(direct, R.id.btn_complete));
			type(direct, R.id.et_code, UserSteps.code("1|13712340000"));
			tap(direct, R.id.btn_complete);
			assertTrue(StartPath.waitFor(() -> direct.isFinishing(), 20000));
			// No password screen follows; registration ends here.
			assertNull(shadowOf(StartPath.app()).getNextStartedActivity());
			assertEquals("13712340000", UserUtil.getFUserName());
			assertFalse(UserUtil.getFPassword().equals("abc123"));
			// The password comes from the service: it differs from the first user's and has at
			// least six characters.
			assertTrue(UserUtil.getFPassword().length() >= 6);
			assertTrue(Globals.isLogin());
		} finally {
			server.stop();
		}
	}
}
