/*
 * Walks the profile screen under Robolectric against a local web service. It renames the user,
 * first to a taken name that the service refuses and then to a free one. It sets a new avatar by
 * answering the gallery and crop results by hand through ShadowActivity, then logs out. It then
 * logs in as a user with no phone or mail bound, which brings up the bind prompt and the bind
 * screen's exit question. StartPath.login changes the stored user between steps, so the steps
 * depend on running in this order.
 */
package com.android.KnowingLife;

import static com.android.KnowingLife.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_CYKX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.service.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {

	/**
	 * The profile: renaming (a name in use is refused), a new avatar picked from the gallery and
	 * cropped, then logging out; a user without phone or mail is prompted to bind one, and the bind
	 * screen's back key asks before it leaves.
	 */
	@Test
	public void editsTheProfileLogsOutAndPromptsToBind() throws Exception {
		WebServiceStub server = WebServiceStub.start(0);
		try {
			StartPath.useService(server.url());
			// Login happens before MyInfo starts, because the profile reads the stored user when
			// it opens.
			StartPath.login("zhangsan", "123456");
			MyInfo profile = (MyInfo) StartPath.start(new Intent(StartPath.app(), MyInfo.class));
			assertEquals("zhangsan", text(profile, R.id.tv_userName));

			tap(profile, R.id.tv_userName);
			// The service refuses this name as taken; the toast is awaited, and the field and
			// stored name stay unchanged.
			answerEditDialog("lisi");
			assertTrue(StartPath.waitFor(() -> "该用户名已被使用".equals(ShadowToast.getTextOfLatestToast()), 20000));
			assertEquals("zhangsan", text(profile, R.id.tv_userName));
			tap(profile, R.id.tv_userName);
			answerEditDialog("zhang3");
			// An accepted name shows in the field and is also saved, as the UserUtil check below
			// shows.
			assertTrue(StartPath.waitFor(() -> "zhang3".equals(text(profile, R.id.tv_userName)), 20000));
			assertEquals(profile.getString(R.string.copy_to_sdcard_success), ShadowToast.getTextOfLatestToast());
			assertEquals("zhang3", UserUtil.getFUserName());

			// avatar: gallery, then the square crop, then the upload
			tap(profile, R.id.iv_user);
			// Item 1 of the avatar dialog is the gallery; the profile then starts an
			// ACTION_GET_CONTENT request for a result.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			ShadowActivity me = shadowOf(profile);
			ShadowActivity.IntentForResult pick = me.getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
			// Answering the pick with a content uri makes the profile start the crop request next.
			me.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
			ShadowActivity.IntentForResult crop = me.getNextStartedActivityForResult();
			assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
			// The crop asks for a 110-pixel output, so the bitmap handed back is 110 by 110 and
			// filled with one colour so it is not empty.
			assertEquals(110, crop.intent.getIntExtra("outputX", 0));
			Bitmap cropped = Bitmap.createBitmap(110, 110, Bitmap.Config.ARGB_8888);
			cropped.eraseColor(0xff3366cc);
			// The cropped bitmap comes back in the "data" extra; the profile uploads it and shows
			// the upload toast, and the image view then holds a BitmapDrawable.
			me.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
			assertTrue(StartPath.waitFor(() -> profile.getString(R.string.string_upload_suc).equals(ShadowToast.getTextOfLatestToast()), 20000));
			assertTrue(((ImageView) profile.findViewById(R.id.iv_user)).getDrawable() instanceof BitmapDrawable);
			// the service now links the new photo from the profile
			StartPath.login("zhang3", "123456");
			assertTrue(UserUtil.getFPhotoUrl().startsWith("http://127.0.0.1"));
			assertFalse(UserUtil.getFPhotoUrl().endsWith("user_zhangsan.png"));

			tap(profile, R.id.btn_exit);
			confirmDialog();
			// After the exit is confirmed the profile finishes and the user is logged out; the
			// password is cleared while the user name is kept.
			assertTrue(profile.isFinishing());
			assertFalse(Globals.isLogin());
			assertEquals("", UserUtil.getFPassword());
			assertEquals("zhang3", UserUtil.getFUserName());

			// a user with neither phone nor mail bound is asked to bind one, and the bind
			// screen's back key asks before it leaves
			StartPath.login("zhaoliu", "222222");
			StartPath.start(new Intent(StartPath.app(), MyInfo.class));
			AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(prompt.isShowing());
			// The bind prompt is told apart from other dialogs by its cb_rem checkbox.
			assertNotNull(prompt.findViewById(R.id.cb_rem));
			prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			final BindServiceActivity bind = openNext();
			// The positive button opens the bind screen with an "Index" extra of 1.
			assertEquals(1, bind.getIntent().getIntExtra("Index", 0));

			pressBack(bind);
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("您尚未完成绑定，确认退出？", shadowOf(ask).getMessage().toString());
			// The back key only asks; the screen stays open until the positive button is pressed.
			assertFalse(bind.isFinishing());
			ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(StartPath.waitFor(() -> bind.isFinishing(), 5000));
		} finally {
			server.stop();
		}
	}
}
