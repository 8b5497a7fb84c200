/*
 * Checks the pattern lock's settings screen against the "StoreVersion" preferences that
 * NineGridForResumeActivityTest also uses. A first NineGridLockActivity opens the lock, and the
 * drawn pattern is stored under "finger_password_set". A second instance finds it stored, so its
 * button reads close. Closing takes only the stored pattern, then clears it and hides the grid
 * again. Patterns are drawn with that test's draw helper.
 */
package com.android.KnowingLife;

import static com.android.KnowingLife.NineGridForResumeActivityTest.draw;
import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import com.android.KnowingLife_CYKX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NineGridLockActivityTest {

	/** Opening the lock stores the drawn pattern; closing it takes that pattern, and no other, and clears it. */
	@Test
	public void drawnPatternIsStoredAndClosingClearsIt() {
		// The same preferences file and key the resume lock reads, so both tests share one storage
		// format.
		SharedPreferences sp = StartPath.app().getSharedPreferences("StoreVersion", 0);
		NineGridLockActivity lock = Robolectric.buildActivity(NineGridLockActivity.class).setup().get();
		Button open = (Button) lock.findViewById(R.id.btn_open);
		View grid = lock.findViewById(R.id.view);
		assertEquals(lock.getString(R.string.string_open), open.getText().toString());
		// The grid stays hidden until the lock is opened.
		assertEquals(View.INVISIBLE, grid.getVisibility());
		open.performClick();
		assertEquals(View.VISIBLE, grid.getVisibility());
		draw(lock, grid, 1, 2, 3, 5);
		// Points 1, 2, 3 and 5 are stored as the digit string "1235".
		assertEquals("1235", sp.getString("finger_password_set", ""));

		// A new instance reads the stored pattern when it is created, which is why its button
		// shows the close string.
		NineGridLockActivity close = Robolectric.buildActivity(NineGridLockActivity.class).setup().get();
		Button button = (Button) close.findViewById(R.id.btn_open);
		assertEquals(close.getString(R.string.string_close), button.getText().toString());
		button.performClick();
		// Pressing close with nothing drawn asks for the pattern and leaves the stored value
		// alone.
		assertEquals(close.getString(R.string.string_input_finger), ShadowToast.getTextOfLatestToast());
		assertEquals("1235", sp.getString("finger_password_set", ""));
		// another pattern neither closes the lock nor replaces it
		draw(close, close.findViewById(R.id.view), 1, 4, 7, 8);
		button.performClick();
		// A pattern drawn as 1, 4, 7, 8 differs from the stored one, so the button neither closes
		// the lock nor stores it.
		assertEquals("1235", sp.getString("finger_password_set", ""));
		draw(close, close.findViewById(R.id.view), 1, 2, 3, 5);
		button.performClick();
		assertEquals(close.getString(R.string.finger_closed), ShadowToast.getTextOfLatestToast());
		// The default here is null, so an empty string proves the key is overwritten with "" and
		// not removed.
		assertEquals("", sp.getString("finger_password_set", null));
		assertEquals(close.getString(R.string.string_open), button.getText().toString());
		assertEquals(View.INVISIBLE, close.findViewById(R.id.view).getVisibility());
	}
}
