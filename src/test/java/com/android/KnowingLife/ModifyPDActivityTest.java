/*
 * Changes the password from the profile screen: the form's local checks, a refusal by the web
 * service, then a successful change. The stored password is read through UserUtil after each
 * server answer, and a final login with the new password confirms the service accepted it.
 */
package com.android.KnowingLife;

import static com.android.KnowingLife.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_CYKX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.service.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class ModifyPDActivityTest {

	/**
	 * Changing the password from the profile: the form's rules, the service refusing a wrong old
	 * password, then the change, kept as the stored password and good for the next login.
	 */
	@Test
	public void changesThePasswordFromTheProfile() throws Exception {
		WebServiceStub server = WebServiceStub.start(0);
		try {
			StartPath.useService(server.url());
			StartPath.login("zhangsan", "123456");
			MyInfo profile = (MyInfo) StartPath.start(new Intent(StartPath.app(), MyInfo.class));
			tap(profile, R.id.btn_modifypassword);
			ModifyPDActivity screen = openNext();

			// Checks come in this order: old password required, new one at least six characters
			// (five is refused), confirmation equal, and new differing from old.
			tap(screen, R.id.btn_sub);
			assertEquals(screen.getString(R.string.et_old_pwd), ShadowToast.getTextOfLatestToast());
			type(screen, R.id.et_old, "123456");
			type(screen, R.id.et_new, "12345");
			tap(screen, R.id.btn_sub);
			assertEquals(screen.getString(R.string.et_pwd_length), ShadowToast.getTextOfLatestToast());
			type(screen, R.id.et_new, "abcdef");
			type(screen, R.id.et_affirm, "abcdeg");
			tap(screen, R.id.btn_sub);
			assertEquals(screen.getString(R.string.et_pwd_diff), ShadowToast.getTextOfLatestToast());
			// A confirmation mismatch clears both new-password fields.
			assertEquals("", text(screen, R.id.et_new));
			assertEquals("", text(screen, R.id.et_affirm));
			type(screen, R.id.et_new, "123456");
			type(screen, R.id.et_affirm, "123456");
			tap(screen, R.id.btn_sub);
			assertEquals(screen.getString(R.string.et_pwd_same), ShadowToast.getTextOfLatestToast());

			type(screen, R.id.et_old, "111111");
			type(screen, R.id.et_new, "abcdef");
			type(screen, R.id.et_affirm, "abcdef");
			tap(screen, R.id.btn_sub);
			assertTrue(StartPath.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()), 20000));
			assertFalse(screen.isFinishing());
			// A refused change keeps the screen open and leaves the stored password as it was.
			assertEquals("123456", UserUtil.getFPassword());

			type(screen, R.id.et_old, "123456");
			tap(screen, R.id.btn_sub);
			assertTrue(StartPath.waitFor(() -> screen.isFinishing(), 20000));
			assertEquals(screen.getString(R.string.string_modify_suc), ShadowToast.getTextOfLatestToast());
			assertEquals("abcdef", UserUtil.getFPassword());
			// Logging in with the new password succeeds only if the service took the change.
			StartPath.login("zhangsan", "abcdef");
		} finally {
			server.stop();
		}
	}
}
