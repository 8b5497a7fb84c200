/*
 * Exercises the dial tab's pad inside the tab host: a second tap on the selected tab swaps pad and
 * call log, grid taps append characters and play tones, delete trims the field, and the call
 * button starts a tel: view intent. The tone preference is committed before the host is built, and
 * queued started activities are cleared before the call, so the intent read afterwards is the dial
 * intent. Tones are read from Robolectric's tone generator shadow in the order they were played.
 */
package com.android.KnowingLife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.KnowingLife_CYKX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToneGenerator;

import stub.service.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class CallPhoneActivityTest {

	/** The dial tab: a second tap on it swaps pad and call log; keys build the number and play their tones, delete takes the last digit off, call dials it and clears the field. */
	@Test
	public void keyPadBuildsTheNumberAndCallDialsIt() throws Exception {
		WebServiceStub server = WebServiceStub.start(0);
		try {
			StartPath.useService(server.url());
			PhoneProviders.install();
			// Written with commit() rather than apply() so the value is on disk before the
			// activity reads its preferences.
			StartPath.app().getSharedPreferences("StoreVersion", 0).edit().putBoolean("DialToneV2", true).commit();
			AllGroupActivity host = Robolectric.buildActivity(AllGroupActivity.class,
					new Intent(StartPath.app(), AllGroupActivity.class)).setup().get();
			CallPhoneActivity dial = (CallPhoneActivity) StartPath.startCurrentTab(host);
			StartPath.waitFor(() -> true, 0);
			EditText number = (EditText) dial.findViewById(R.id.et_number);
			GridView keys = (GridView) dial.findViewById(R.id.KeyTxtGridCallPhone);
			RadioButton tab = (RadioButton) host.findViewById(R.id.rb_dial);

			// tapping the selected dial tab folds the pad away to show the call log, and back
			tab.performClick();
			assertEquals(View.INVISIBLE, dial.findViewById(R.id.CallPhoneDial).getVisibility());
			assertEquals(dial.getString(R.string.menu_dial_call_log), tab.getText().toString());
			assertEquals(dial.getString(R.string.menu_dial_call_log),
					((TextView) dial.findViewById(R.id.txt_titile_dial)).getText().toString());
			tab.performClick();
			assertEquals(View.VISIBLE, dial.findViewById(R.id.CallPhoneDial).getVisibility());
			assertEquals(dial.getString(R.string.menu_dial), tab.getText().toString());

			// 1 2 3 / 4 5 6 / 7 8 9 / * 0 #
			for (int key : new int[] { 0, 2, 7, 10, 10, 0, 2, 7, 10, 10, 10, 9, 11 })
				keys.performItemClick(null, key, key);
			assertEquals("13800138000*#", number.getText().toString());
			// TONE_DTMF_0 to 9 are 0 to 9, the star tone TONE_DTMF_S 10, the pound tone TONE_DTMF_P 11
			String played = "";
			for (ShadowToneGenerator.Tone tone : ShadowToneGenerator.getPlayedTones())
				played += "0123456789*#".charAt(tone.type());
			assertEquals("13800138000*#", played);
			dial.findViewById(R.id.btn_dial_delete).performClick();
			// The two deletes take off the trailing # and then *, leaving the eleven digits.
			dial.findViewById(R.id.btn_dial_delete).performClick();
			assertEquals("13800138000", number.getText().toString());
			// Without this the intent read after the call could be an activity started earlier in
			// the test.
			shadowOf(StartPath.app()).clearNextStartedActivities();

			callButton(dial).performClick();
			Intent call = shadowOf(StartPath.app()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, call.getAction());
			assertEquals("tel:13800138000", call.getDataString());
			// A successful call empties the number field.
			assertEquals("", number.getText().toString());

			// two digits are not dialled
			keys.performItemClick(null, 0, 0);
			keys.performItemClick(null, 9, 9);
			callButton(dial).performClick();
			assertNull(shadowOf(StartPath.app()).getNextStartedActivity());
			// Nothing is started and the two characters stay in the field, so a number this short
			// is kept for further typing.
			assertEquals("1*", number.getText().toString());
		} finally {
			server.stop();
		}
	}

	private static Button callButton(CallPhoneActivity dial) {
		// The call button is taken as the last child of the grid's parent; its label is asserted
		// so a layout change fails here instead of clicking some other button.
		ViewGroup pad = (ViewGroup) dial.findViewById(R.id.KeyTxtGridCallPhone).getParent();
		View last = pad.getChildAt(pad.getChildCount() - 1);
		assertEquals("拨打", ((Button) last).getText().toString());
		return (Button) last;
	}
}
