/*
 * Drives the comments screen end to end against the local service stub, with the page's WebView
 * replaced by a shadow that records every javascript: call and hands out the screen's JavaScript
 * bridge object. The test logs in and opens a notice. It follows the comment-count button into the
 * comments screen, posts an emoji comment and a reply, then reopens the same screen in "isMy"
 * mode. Each step waits on recorded page calls rather than on time, because loading and posting
 * finish after the click returns.
 */
package com.android.KnowingLife;

import static com.android.KnowingLife.NoticeTestSupport.data;
import static com.android.KnowingLife.NoticeTestSupport.detailPage;
import static com.android.KnowingLife.NoticeTestSupport.idle;
import static com.android.KnowingLife.NoticeTestSupport.openNotice;
import static com.android.KnowingLife.NoticeTestSupport.waitCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.android.KnowingLife_CYKX.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.service.WebServiceStub;

/** A notice's comments: read from the detail page, a new one with an emoji, a reply; then "my comments". */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPageWebView.class)
public class NoticeCommentsActivityTest {
	/**
	 * The notice the stub serves with two comments already on it; the detail screen and the
	 * comments screen are both keyed by this id.
	 */
	static final String TOPIC = "a0000000-0000-4000-8000-000000000005";
	static final String LISI_REPLY = "b0000000-0000-4000-8000-000000000002";

	@Test
	public void commentsAreReadPostedAndRepliedTo() throws Exception {
		// The stub's url() is handed to the app on the next line, so the screens' service calls
		// reach it; stop() in finally runs even when an assertion fails.
		WebServiceStub server = WebServiceStub.start(0);
		try {
			StartPath.useService(server.url());
			StartPath.login("zhangsan", "123456");
			Activity detail = openNotice(TOPIC);
			// Waiting for the first initNotice call means the notice data has reached the page
			// before the button's label is read.
			waitCalls(detailPage(detail), "initNotice", 1);
			Button more = (Button) detail.findViewById(R.id.btn_right);
			assertEquals("2条跟帖", more.getText().toString());
			more.performClick();
			// Under Robolectric the click only records the intent, so the test takes it from the
			// shadow and starts the comments screen itself.
			Intent open = shadowOf(detail).getNextStartedActivity();
			assertEquals(TOPIC, open.getStringExtra("id"));

			Activity comments = StartPath.start(open);
			WebView page = (WebView) comments.findViewById(R.id.wv_comment);
			// Reports the page as loaded to the screen; the page calls awaited below come after
			// this.
			ShadowPageWebView.loaded(page);
			waitCalls(page, "loading", 1);
			// The comment list reaches the page with emojis still in their {:001:} code form,
			// which is what the contains check looks for.
			String shown = ShadowPageWebView.last(page, "initComment");
			assertTrue(shown, shown.contains("我一般去爬梧桐山{:001:}") && shown.contains("下次一起！"));
			assertEquals("javascript:loading(false)", ShadowPageWebView.last(page, "loading"));

			// A new comment: the first emoji of the panel, then text; the emoji goes out as its code.
			comments.findViewById(R.id.btn_add).performClick();
			comments.findViewById(R.id.ib_face).performClick();
			idle();
			ViewPager emoji = (ViewPager) comments.findViewById(R.id.vp_emoji);
			((GridView) emoji.getChildAt(0)).performItemClick(null, 0, 0);
			EditText text = (EditText) comments.findViewById(R.id.et_comment);
			text.append("一起去");
			// The emoji went in before the appended text, so its name comes first.
			assertEquals("/微笑一起去", text.getText().toString());
			comments.findViewById(R.id.ib_submit).performClick();
			waitCalls(page, "initComment", 2);
			String posted = ShadowPageWebView.last(page, "initComment");
			// The new comment makes the screen reload the list through a second initComment; that
			// call has to end with two true arguments.
			assertTrue(posted, posted.contains("\"FContent\":\"{:001:}一起去\"") && posted.endsWith(",true,true)"));
			assertEquals("发表成功，积分+1", ShadowToast.getTextOfLatestToast());

			// A tap on 李四's remark answers it; the reply goes under that remark.
			((NoticeCommentsActivity.runJavaScript) ShadowPageWebView.bridge(page)).comment(LISI_REPLY,
					"7a2e3d4c-5b6f-4071-9b8c-0d1e2f3a4b52", "李四", "c_" + LISI_REPLY, TOPIC);
			// Lets the bridge call's posted work set the reply target before the hint is read.
			idle();
			assertEquals("回复李四", text.getHint().toString());
			text.setText("好的");
			comments.findViewById(R.id.ib_submit).performClick();
			waitCalls(page, "addComment", 1);
			// A reply is not reloaded through initComment; it is appended through addComment under
			// the element id "c_" plus the remark id that the bridge was given.
			assertEquals("javascript:addComment(\"c_" + LISI_REPLY + "\",\"好的\")", ShadowPageWebView.last(page, "addComment"));

			// My comments: both new ones with the earlier one; no comment bar; a title opens its notice.
			Intent mine = new Intent(StartPath.app(), NoticeCommentsActivity.class);
			// The same screen class, switched by this extra to the user's own comments.
			mine.putExtra("isMy", true);
			Activity myComments = StartPath.start(mine);
			WebView myPage = (WebView) myComments.findViewById(R.id.wv_comment);
			ShadowPageWebView.loaded(myPage);
			waitCalls(myPage, "initComment", 1);
			String own = ShadowPageWebView.last(myPage, "initComment");
			assertTrue(own, own.contains("{:001:}一起去") && own.contains("\"FContent\":\"好的\"") && own.contains("我一般去爬梧桐山"));
			// The comment bar is the add button's parent, so the whole bar is hidden in this mode.
			assertEquals(View.GONE, ((View) myComments.findViewById(R.id.btn_add).getParent()).getVisibility());
			// The page draws a remark's 原文 link from the notice title it carries, and opens the notice id it carries.
			JsonObject item = data(myPage, "initComment").getAsJsonArray().get(0).getAsJsonObject();
			// An item carries either OReplyRemark or OMasterRemark, so the test reads whichever
			// one is present.
			JsonObject remark = item.getAsJsonObject(item.has("OReplyRemark") ? "OReplyRemark" : "OMasterRemark");
			assertEquals("大家周末一般去哪里运动？", remark.get("FNoticeTitle").getAsString());
			((NoticeCommentsActivity.runJavaScript) ShadowPageWebView.bridge(myPage)).linkNoticeById(remark.get("FNID").getAsString());
			idle();
			// linkNoticeById starts the detail screen with the notice id under "id".
			assertEquals(TOPIC, shadowOf(myComments).getNextStartedActivity().getStringExtra("id"));
		} finally {
			server.stop();
		}
	}
}
