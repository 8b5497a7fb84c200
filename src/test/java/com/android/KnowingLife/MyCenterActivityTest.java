/*
 * Drives the personal centre under Robolectric against a local web service started for this test.
 * Logged out, it checks the empty header, follows two list rows to the about and login screens,
 * then logs in. It relies on controller.pause().resume() to make the centre re-read the user. From
 * the header it walks to the profile and the task list, changes the password through
 * PostPassModifyTask, and resumes again so the centre logs out and offers a new login. UserSteps
 * helpers and StartPath (service address, polling) carry the shared steps, and the server is
 * stopped in finally whatever fails.
 */
package com.android.KnowingLife;

import static com.android.KnowingLife.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.KnowingLife.Task.PostPassModifyTask;
import com.android.KnowingLife.Task.Recorder;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_CYKX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.service.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class MyCenterActivityTest {

	/**
	 * The personal centre: logged out its header is empty and a protected row leads to the login
	 * screen; back from logging in it shows the user, the profile and its task list; when the
	 * password has been changed elsewhere the user is logged out and offered the login again.
	 */
	@Test
	public void showsTheUserAndLeadsToLoginWhenNeeded() throws Exception {
		WebServiceStub server = WebServiceStub.start(0);
		try {
			// The service address is set before any screen is built, so every request the screens
			// below make goes to this server.
			StartPath.useService(server.url());
			// setup() takes the activity through create, start and resume, and the controller is
			// kept so later pause().resume() calls can replay coming back to the centre.
			ActivityController<MyCenterActivity> controller = Robolectric
					.buildActivity(MyCenterActivity.class, new Intent(StartPath.app(), MyCenterActivity.class)).setup();
			final MyCenterActivity center = controller.get();
			assertEquals(center.getString(R.string.string_un_logion), text(center, R.id.tv_usergrades));
			// INVISIBLE rather than GONE: the points line keeps its place in the header while
			// logged out.
			assertEquals(View.INVISIBLE, center.findViewById(R.id.tv_userintegration).getVisibility());

			// Row 4 needs no login and only starts the about screen, so next() just reads the
			// started intent.
			tapRow(center, 4);
			assertEquals(AboutActivity.class.getName(), next().getComponent().getClassName());
			// Row 0 is a protected row; logged out it starts the login screen, which openNext
			// builds so its fields can be filled.
			tapRow(center, 0);
			LoginRegActivity login = openNext();
			type(login, R.id.et_username, "zhangsan");
			type(login, R.id.et_password, "123456");
			tap(login, R.id.btn_login);
			// The login goes to the server off the main thread, so the test polls for up to 20000
			// ms until the login screen finishes itself.
			assertTrue(StartPath.waitFor(() -> login.isFinishing(), 20000));

			// Replays the return from the login screen; the header is checked only after this, by
			// polling, because the centre refreshes on resume.
			controller.pause().resume();
			assertTrue(StartPath.waitFor(() -> "zhangsan".equals(text(center, R.id.tv_userName)), 20000));
			assertEquals(UserUtil.getFGradeName(), text(center, R.id.tv_usergrades));
			assertFalse(UserUtil.getFGradeName().equals(""));
			// The points line is a leading space, the coin count, the gold label, the score and
			// the points label; for example, 10 coins and a score of 20 give " 10", the gold
			// label, "20", then the points label.
			assertEquals(" " + UserUtil.getFCoin() + center.getString(R.string.string_golden_p) + UserUtil.getFScore()
					+ center.getString(R.string.string_inter_s), text(center, R.id.tv_userintegration));
			assertEquals(View.VISIBLE, center.findViewById(R.id.tv_userintegration).getVisibility());

			// the header opens the profile, and the profile the task list
			tap(center, R.id.ln_personal);
			MyInfo profile = openNext();
			tap(profile, R.id.tv_tojob);
			ToJobActivity jobs = openNext();
			final ListView list = (ListView) jobs.findViewById(R.id.list);
			// The task list loads asynchronously; the server's data gives seven tasks, the first
			// one already done and the last one's title ending in the app name.
			assertTrue(StartPath.waitFor(() -> list.getAdapter().getCount() == 7, 20000));
			View first = list.getAdapter().getView(0, null, list);
			assertEquals("绑定手机号码", ((TextView) first.findViewById(R.id.tv_item)).getText().toString());
			assertEquals("+10积分", ((TextView) first.findViewById(R.id.tv_gold)).getText().toString());
			assertEquals(jobs.getString(R.string.string_done), ((TextView) first.findViewById(R.id.tv_status)).getText().toString());
			View last = list.getAdapter().getView(6, null, list);
			assertEquals("发表文章分享到" + jobs.getString(R.string.app_name), ((TextView) last.findViewById(R.id.tv_item)).getText().toString());

			// the password is changed elsewhere
			final Recorder<String> change = new Recorder<String>();
			// Arguments in order are an empty value, the old password, the new one, another empty
			// value and the user id; the Recorder gets the task's outcome string.
			new PostPassModifyTask(center, change).execute("", "123456", "654321", "", UserUtil.getFUID());
			assertTrue(StartPath.waitFor(() -> change.outcome != null, 20000));
			assertEquals("success", change.outcome);
			// On this resume the centre finds the stored password no longer valid: it shows the
			// toast, logs out, resets the header and opens the dialog checked below.
			controller.pause().resume();
			assertTrue(StartPath.waitFor(() -> center.getString(R.string.string_psd_changed).equals(ShadowToast.getTextOfLatestToast()), 20000));
			assertFalse(Globals.isLogin());
			assertEquals(center.getString(R.string.string_un_logion), text(center, R.id.tv_usergrades));
			Dialog hint = ShadowDialog.getLatestDialog();
			assertTrue(hint.isShowing());
			assertEquals("您的密码已经改变，需要重新登录么？", ((TextView) hint.findViewById(R.id.content)).getText().toString());
			// Confirming the dialog starts the login screen again.
			confirmDialog();
			assertEquals(LoginRegActivity.class.getName(), next().getComponent().getClassName());
		} finally {
			// Stopped in finally so a failed assertion does not leave the server running.
			server.stop();
		}
	}

	/** Taps a row of the centre's list, as laid out from arr_mycenter_item. */
	private static void tapRow(MyCenterActivity center, int position) {
		// getChildAt counts the rows laid out on screen, so a position matches the adapter
		// position only while the list is not scrolled.
		ListView list = (ListView) center.findViewById(R.id.list);
		// The click goes to the my_items view inside the row, which carries the row's listener,
		// not to the row itself.
		list.getChildAt(position).findViewById(R.id.my_items).performClick();
	}
}
