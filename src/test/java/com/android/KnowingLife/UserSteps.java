package com.android.KnowingLife;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.android.KnowingLife_CYKX.R;

import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Steps the account and personal-centre tests share: log in through the app's own task, take the
 * screen the app starts next, type and tap, answer the app's dialogs, and read the verify code the
 * stand-in web service sends (it prints each code instead of sending an SMS or a mail).
 */
public class UserSteps {
	private static final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
	private static boolean capturing;

	/** The intent of the next screen the app starts, waiting for background work to end. */
	public static Intent next() {
		final Intent[] next = new Intent[1];
		assertTrue("no screen was started", StartPath.waitFor(() -> (next[0] = shadowOf(StartPath.app()).getNextStartedActivity()) != null, 20000));
		return next[0];
	}

	/** Starts the next screen the app starts, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T openNext() {
		return (T) StartPath.start(next());
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Presses the phone's back key, down and up. */
	public static void pressBack(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The app's latest dialog, once it shows. */
	public static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		return d;
	}

	/** Types into the app's EditDialog (widget/EditDialog) and taps its OK button. */
	public static void answerEditDialog(String text) {
		Dialog d = dialog();
		((TextView) d.findViewById(R.id.et_text)).setText(text);
		d.findViewById(R.id.btn_sure).performClick();
	}

	/** Taps OK on the app's NormalTextDialog. */
	public static void confirmDialog() {
		dialog().findViewById(R.id.btOK).performClick();
	}

	/** Copies what is printed from now on into a log that code() reads (it is still printed). */
	public static synchronized void captureServerLog() {
		if (capturing)
			return;
		capturing = true;
		final PrintStream console = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				serverLog.write(b);
				console.write(b);
			}

			public void write(byte[] b, int off, int len) {
				serverLog.write(b, off, len);
				console.write(b, off, len);
			}
		}, true));
	}

	/** The last code the service sent for a key such as "2|13900139000" or "PAS|a@b.com". */
	public static String code(String key) {
		Matcher m = Pattern.compile("verify code for " + Pattern.quote(key) + ": (\\d+)")
				.matcher(new String(serverLog.toByteArray(), StandardCharsets.UTF_8));
		String code = null;
		while (m.find())
			code = m.group(1);
		assertNotNull("no code was sent for " + key, code);
		return code;
	}
}
