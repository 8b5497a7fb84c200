/*
 * Exercises the article writing screen for a logged-in user. The user's site list is fetched
 * first, since the screen offers those sites as targets. Then the form is filled and a picture is
 * inserted through the Gallery content provider registered as "media". After that come the
 * preview, the back-button prompt and the post. The new article must head the "my articles" list
 * and open with its picture now given by an http url. The picture is a real PNG file in a
 * temporary folder, so the screen has an actual image to read.
 */
package com.android.KnowingLife;

import static com.android.KnowingLife.NoticeTestSupport.waitCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.KnowingLife.Task.GetSiteListTask;
import com.android.KnowingLife.Task.Recorder;
import com.android.KnowingLife.dto.AuxNoticeRow;
import com.android.KnowingLife_CYKX.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import stub.service.WebServiceStub;

/** Writing an article: a picture from the gallery, the preview, back asks first, posting; it then heads "my articles". */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPageWebView.class)
public class NoticeWriteArticleActivityTest {
	/**
	 * Gives each run a fresh folder for the picture file; JUnit deletes it after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The gallery's media provider as far as the screen asks it: the file path of a picked picture. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static, so the test can set it before Robolectric creates the provider.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		/**
		 * Every query gets one row with only the DATA column, holding path, whatever uri,
		 * projection or selection is asked.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		public String getType(Uri uri) {
			// Every uri is reported as a PNG image.
			return "image/png";
		}

		public Uri insert(Uri uri, ContentValues values) {
			// Writes do nothing: no uri comes back and no rows are changed.
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void articleWithAPictureIsPreviewedPostedAndListed() throws Exception {
		WebServiceStub server = WebServiceStub.start(0);
		try {
			StartPath.useService(server.url());
			StartPath.login("zhangsan", "123456");
			// The side menu loads the user's sites before the write screen can offer them.
			final Recorder<Object> sites = new Recorder<Object>();
			// The Recorder's outcome stays null until the task finishes, so the wait below ensures
			// the site list is stored before the write screen opens.
			new GetSiteListTask(StartPath.app(), sites).execute();
			assertTrue(StartPath.waitFor(() -> sites.outcome != null, 20000));
			File picture = tmp.newFile("walk.png");
			// An 800 by 400 RGB image, written as a real PNG file.
			ImageIO.write(new BufferedImage(800, 400, BufferedImage.TYPE_INT_RGB), "png", picture);
			Gallery.path = picture.getPath();
			Robolectric.setupContentProvider(Gallery.class, "media");

			final Activity write = StartPath.start(new Intent(StartPath.app(), NoticeWriteArticleActivity.class));
			// Shows the target site as its name with its id in brackets.
			final TextView to = (TextView) write.findViewById(R.id.tv_to);
			// The type starts at topic; 30001 is zhangsan's one site open to topics.
			assertTrue(StartPath.waitFor(() -> to.getText().toString().equals("知行科技有限公司 (30001)"), 20000));

			// Submitting with the form still empty is refused with the insert-title toast.
			write.findViewById(R.id.btn_submit).performClick();
			assertEquals(write.getString(R.string.string_insert_title), ShadowToast.getTextOfLatestToast());

			((EditText) write.findViewById(R.id.et_title)).setText("周末徒步");
			((EditText) write.findViewById(R.id.et_summary)).setText("周六上午梧桐山徒步，欢迎报名参加");
			EditText text = (EditText) write.findViewById(R.id.et_text);
			text.setText("集合地点：北门");
			// The cursor is put at the end, so the picture marker lands after the text.
			text.setSelection(text.length());
			write.findViewById(R.id.iv_insert).performClick();
			// Item 1 of the insert dialog is the gallery choice, which starts an ACTION_PICK for a
			// result.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			ShadowActivity.IntentForResult pick = shadowOf(write).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
			// The returned uri is answered by Gallery.query. The screen inserts an
			// [IMG]name.jpg[/IMG] marker at the cursor; the regex accepts any name ending in .jpg,
			// although the source file is a PNG.
			shadowOf(write).receiveResult(pick.intent, Activity.RESULT_OK,
					new Intent().setData(Uri.parse("content://media/external/images/media/7")));
			String body = text.getText().toString();
			assertTrue(body, body.matches("集合地点：北门\\[IMG\\].+\\.jpg\\[/IMG\\]"));

			// The preview is started after work the click sets off, so the next started intent has
			// to be polled for.
			write.findViewById(R.id.btn_preview).performClick();
			// the gallery pick above is still on the started list; wait for the preview itself
			assertTrue(StartPath.waitFor(() -> shadowOf(write).peekNextStartedActivity() != null
					&& shadowOf(write).peekNextStartedActivity().getComponent() != null
					&& NoticePreviewActivity.class.getName().equals(shadowOf(write).peekNextStartedActivity().getComponent().getClassName()), 20000));
			// The first started intent is the preview screen, since the pick was already taken
			// from the list.
			Activity preview = StartPath.start(shadowOf(write).getNextStartedActivity());
			WebView page = (WebView) preview.findViewById(R.id.wb);
			ShadowPageWebView.loaded(page);
			String shown = ShadowPageWebView.last(page, "initNotice");
			assertTrue(shown, shown.contains("周末徒步") && shown.contains("--img0--"));
			assertTrue(ShadowPageWebView.last(page, "imgLoad").startsWith("javascript:imgLoad(0,\"file:///"));

			// Back asks first; the screen stays open until the question is answered.
			UserSteps.pressBack(write);
			// The back press opens this dialog.
			AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(write.getString(R.string.string_exit_prompt), shadowOf(question).getMessage().toString());
			assertFalse(write.isFinishing());
			// The negative button dismisses the prompt and leaves the article open.
			question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			assertFalse(write.isFinishing());

			// This time the form is complete, so submitting posts it and the screen finishes once
			// the post succeeds.
			write.findViewById(R.id.btn_submit).performClick();
			assertTrue(StartPath.waitFor(() -> write.isFinishing(), 20000));
			assertEquals(write.getString(R.string.string_send_ok), ShadowToast.getTextOfLatestToast());

			Intent articles = new Intent(StartPath.app(), MyArticleActivity.class);
			// This extra makes MyArticleActivity list articles.
			articles.putExtra("isArticle", true);
			final Activity mine = StartPath.start(articles);
			final ListView list = (ListView) mine.findViewById(R.id.list);
			assertTrue(StartPath.waitFor(() -> list.getAdapter().getCount() > 0, 20000));
			AuxNoticeRow row = (AuxNoticeRow) list.getAdapter().getItem(0);
			assertEquals("周末徒步", row.getFTitle());
			// The new article comes first in the list with audit status code 1.
			assertEquals(1, row.getFAuditStatusCode());
			list.performItemClick(null, 0, 0);
			Activity detail = StartPath.start(shadowOf(mine).getNextStartedActivity());
			WebView article = (WebView) detail.findViewById(R.id.wv_detail);
			ShadowPageWebView.loaded(article);
			waitCalls(article, "initNotice", 1);
			String posted = ShadowPageWebView.last(article, "initNotice");
			// Once posted, the picture is still the --img0-- placeholder in the text, but the data
			// now gives it an http FUrl from the service instead of a local file.
			assertTrue(posted, posted.contains("--img0--") && posted.contains("\"FUrl\":\"http://"));
		} finally {
			server.stop();
		}
	}
}
