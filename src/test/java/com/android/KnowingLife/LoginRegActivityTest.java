/*
 * Drives the login screen through field checks, a refused password, a successful login and a
 * switch to another account, each login awaited with waitFor because it goes to the local web
 * service. After each success the stored profile is read back through UserUtil and Globals, so the
 * assertions show what the login writes and what a later login replaces. tap, type, text and next
 * come from UserSteps.
 */
package com.android.KnowingLife;

import static com.android.KnowingLife.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.android.KnowingLife.dto.AuxUserOrgan;
import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_CYKX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.service.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class LoginRegActivityTest {

	/**
	 * The login screen: both fields are required, a wrong password is refused with the service's
	 * message, the right one stores the profile, binds and units and closes the screen; the next
	 * visit shows the stored name; logging in as someone else drops the first user's data.
	 */
	@Test
	public void logsInStoresTheProfileAndSwitchesUsers() throws Exception {
		WebServiceStub server = WebServiceStub.start(0);
		try {
			StartPath.useService(server.url());
			LoginRegActivity screen = (LoginRegActivity) StartPath.start(new Intent(StartPath.app(), LoginRegActivity.class));
			tap(screen, R.id.btn_login);
			// An empty field is reported as an error on the field itself, not as a toast; the
			// username is checked before the password.
			assertEquals("请输入用户名", ((EditText) screen.findViewById(R.id.et_username)).getError().toString());
			type(screen, R.id.et_username, "zhangsan");
			tap(screen, R.id.btn_login);
			assertEquals("请输入密码", ((EditText) screen.findViewById(R.id.et_password)).getError().toString());

			type(screen, R.id.et_password, "654321");
			tap(screen, R.id.btn_login);
			// A refused login shows the service's message, keeps the screen open and leaves the
			// app logged out.
			assertTrue(StartPath.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 20000));
			assertFalse(screen.isFinishing());
			assertFalse(Globals.isLogin());

			type(screen, R.id.et_password, "123456");
			tap(screen, R.id.btn_login);
			assertTrue(StartPath.waitFor(() -> screen.isFinishing(), 20000));
			assertEquals(screen.getString(R.string.string_login_suc), ShadowToast.getTextOfLatestToast());
			assertTrue(Globals.isLogin());
			// A successful login stores the whole profile returned by the service: id, names,
			// phone, e-mail with its checked flag, QQ number and the bound units.
			assertEquals("6f1d2c3b-4a5e-4f60-8a7b-9c0d1e2f3a41", UserUtil.getFUID());
			assertEquals("张三", UserUtil.getFName());
			assertEquals("三哥", UserUtil.getFNickName());
			assertEquals("13800138000", UserUtil.getFMPhone());
			assertEquals("zhangsan@example.com", UserUtil.getFEmail());
			assertTrue(UserUtil.getFIsEmailTest());
			assertEquals("10001", UserUtil.getFQQ());
			// The default true means the false read here was written by the login.
			assertFalse(WebData.getSharedPreferences().getBoolean("IsLoadSiteV3", true));
			List<AuxUserOrgan> units = UserUtil.getLOrgans();
			assertEquals(1, units.size());
			assertEquals("知行科技有限公司", units.get(0).getFName());
			assertTrue(units.get(0).isFIsDefault());

			// the next visit offers the stored account
			LoginRegActivity again = (LoginRegActivity) StartPath.start(new Intent(StartPath.app(), LoginRegActivity.class));
			// The stored user name and password fill the fields on the next visit.
			assertEquals("zhangsan", text(again, R.id.et_username));
			assertEquals("123456", text(again, R.id.et_password));

			// another user (by the bound phone number) replaces zhangsan's data
			type(again, R.id.et_username, "13900139000");
			type(again, R.id.et_password, "654321");
			tap(again, R.id.btn_login);
			assertTrue(StartPath.waitFor(() -> again.isFinishing(), 20000));
			assertEquals("lisi", UserUtil.getFUserName());
			assertEquals("李四", UserUtil.getFName());
			// E-mail and units come back empty, so nothing of the first account is carried over.
			assertEquals("", UserUtil.getFEmail());
			assertTrue(UserUtil.getLOrgans().isEmpty());

			// "忘记密码？" leads to the recovery choice
			LoginRegActivity third = (LoginRegActivity) StartPath.start(new Intent(StartPath.app(), LoginRegActivity.class));
			tap(third, R.id.tv_getpassword);
			// next() returns the activity the tap started.
			assertEquals(PasswordRetakeActivity.class.getName(), next().getComponent().getClassName());
		} finally {
			server.stop();
		}
	}
}
