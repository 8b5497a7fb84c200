/*
 * Runs the account tasks end to end against a local WebServiceStub server. It requests a verify
 * code for a phone number, registers with that code, then logs in once with a wrong password and
 * once with the right one. Each task reports through a Recorder, and the helper finish polls until
 * a callback has fired. After each login the stored user ID is compared: it stays empty after the
 * refusal and equals the registered user's ID after success.
 */
package com.android.KnowingLife.Task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.android.KnowingLife.StartPath;
import com.android.KnowingLife.dto.AuxUserRegInfo;
import com.android.KnowingLife.util.UserUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.service.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/** Verify code, registration, then login with the right password and with a wrong one. */
	@Test
	@SuppressWarnings("unchecked")
	public void registeredUserLogsInAndAWrongPasswordIsRefused() throws Exception {
		WebServiceStub server = WebServiceStub.start(0);
		try {
			StartPath.useService(server.url());
			Recorder<Object> code = new Recorder<Object>();
			new GetVerifyCodeTask(StartPath.app(), code).execute(GetVerifyCodeTask.registerType, "13912345678", "");
			finish(code);
			assertEquals("success", code.outcome);

			Recorder<Pair<AuxUserRegInfo, String>> reg = new Recorder<Pair<AuxUserRegInfo, String>>();
			// The verify code is taken from the first Recorder, which stored it as the success
			// value.
			new PostUserRegTask(reg).execute("KnowingLife", "13912345678", "pass1234", (String) code.value);
			finish(reg);
			assertEquals("success", reg.outcome);
			// The Recorder keeps its value as Object, so the cast to the Pair is unchecked; the
			// annotation on the method covers it.
			AuxUserRegInfo user = ((Pair<AuxUserRegInfo, String>) reg.value).first;

			Recorder<Integer> login = new Recorder<Integer>();
			PostUserLoginTask wrong = new PostUserLoginTask(login);
			wrong.execute(user.getFUserName(), "pass12345");
			finish(login);
			// AsyncTask.get returns the finished result; flag 2 is the password-mismatch answer,
			// reported to the listener as a plain failure, not onPasswordError.
			assertEquals(2, wrong.get().getResultFlag());
			assertEquals("fail", login.outcome);
			assertEquals("", UserUtil.getFUID());

			// A fresh task is needed because an AsyncTask can be executed only once; the same
			// Recorder is reused.
			new PostUserLoginTask(login).execute(user.getFUserName(), "pass1234");
			finish(login);
			assertEquals("success", login.outcome);
			assertEquals(user.getFUID(), UserUtil.getFUID());
		} finally {
			server.stop();
		}
	}

	/**
	 * Clearing outcome first keeps a result left over from an earlier task from ending the wait
	 * early, which is what lets one Recorder serve both logins.
	 */
	private static void finish(final Recorder<?> recorder) {
		recorder.outcome = null;
		assertTrue(StartPath.waitFor(() -> recorder.outcome != null, 20000));
	}
}
