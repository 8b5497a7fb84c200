/*
 * Covers commenting on a member: posting from the member's card, the rule that a member can be
 * commented on only once, and the member's comment list. It uses the built-in site's data plus a
 * member that a pull brings in from a local WebServiceStub. The test posts 20 comments through
 * PostMemberCommentTask so that a second member has more comments than one page holds. It then
 * checks that a comment written from that list after loading more shows at the top. Each screen's
 * result is handed back to the screen that started it with receiveResult, because Robolectric does
 * not deliver results between screens started by hand.
 */
package com.android.KnowingLife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.KnowingLife.Task.PostMemberCommentTask;
import com.android.KnowingLife.Task.Recorder;
import com.android.KnowingLife.dto.AuxMemberComment;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife_CYKX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.service.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class SiteMemberCommentActivityTest {

	/**
	 * A member downloaded into the built-in site is commented on from its card: a too short text is
	 * refused on the spot, a proper one is posted once, and the comment list then shows it, also
	 * when posted from the list after 更多.
	 */
	@Test
	public void memberIsCommentedOnceAndTheCommentIsListed() throws Exception {
		WebServiceStub server = WebServiceStub.start(0);
		try {
			StartPath.useService(server.url());
			StartPath.copyDatabases();
			final Activity main = StartPath.start(new Intent().setClass(StartPath.app(), SiteContactsMainActivity.class));
			assertTrue(StartPath.waitFor(() -> ((TabHost) main.findViewById(R.id.tabhost)).getCurrentTab() == 1, 20000));
			// The login comes after the main screen is up but before the tab's list is built, so
			// the list and every post run as the logged-in user.
			StartPath.login("zhangsan", "123456");

			Activity list = SiteScreens.startTab(main);
			SiteScreens.tapChild((ExpandableListView) list.findViewById(R.id.lv_sites_list), "(ID:10000)");
			Activity site = StartPath.start(SiteScreens.next(SiteDetailListActivity.class));
			final ExpandableListView rows = (ExpandableListView) site.findViewById(R.id.elv_site);
			SiteScreens.tapChild(rows, "银行");
			// 工商银行客服 comes from the copied built-in database. 招商银行 shows only after the pull below
			// fetches it from the stub.
			assertTrue(SiteScreens.rows(rows).contains("工商银行客服"));
			SiteScreens.pull(rows);
			assertTrue(SiteScreens.rows(rows), SiteScreens.rows(rows).contains("招商银行"));
			SiteScreens.tapChild(rows, "招商银行");
			Intent open = SiteScreens.next(MemberDetailActivity.class);
			// The card is asked for with the member's BPID, which the database check and the
			// comment list below rely on.
			assertEquals("bp-10000-08", open.getStringExtra("BPID"));

			Activity card = StartPath.start(open);
			card.findViewById(R.id.btn_more).performClick();
			// 更多 opens a popup window, and tapInPopup clicks its comment entry. That entry asks
			// for the comment screen with "type" 1.
			SiteScreens.tapInPopup(card, R.id.tv_remark);
			Intent write = SiteScreens.next(SiteMemberCommentActivity.class);
			assertEquals(1, write.getIntExtra("type", 0));
			final Activity comment = StartPath.start(write);
			EditText text = (EditText) comment.findViewById(R.id.et_comment);
			text.setText("太短了");
			comment.findViewById(R.id.btn_submit).performClick();
			// The three-character text must be refused on the field itself. No toast means nothing
			// was posted.
			assertNotNull(text.getError());
			assertNull(ShadowToast.getLatestToast());

			text.setText("服务热情，业务办理很快，值得推荐。");
			((EditText) comment.findViewById(R.id.et_average)).setText("30");
			((RatingBar) comment.findViewById(R.id.rb_rating)).setRating(4);
			comment.findViewById(R.id.btn_submit).performClick();
			assertTrue(StartPath.waitFor(() -> comment.isFinishing(), 20000));
			assertEquals(comment.getString(R.string.string_post_suc), ShadowToast.getTextOfLatestToast());
			// After the post, the member's PbBasePhone row is flagged with FIsRemark=1.
			assertEquals(1, SiteScreens.count("PbBasePhone", "FBPID='bp-10000-08' and FIsRemark=1"));

			// This hands the card the RESULT_OK the comment screen returns, as Android would once
			// it finished.
			shadowOf(card).receiveResult(write, Activity.RESULT_OK, null);
			card.findViewById(R.id.btn_more).performClick();
			SiteScreens.tapInPopup(card, R.id.tv_remark);
			assertEquals(card.getString(R.string.string_qin_commented), ShadowToast.getTextOfLatestToast());
			// A second try at commenting shows the already-commented toast and asks for no new
			// screen.
			assertNull(shadowOf(StartPath.app()).getNextStartedActivity());

			card.findViewById(R.id.btn_more).performClick();
			SiteScreens.tapInPopup(card, R.id.tv_remark_list);
			Activity comments = StartPath.start(SiteScreens.next(SiteMemberCommentListActivity.class));
			// The list opened from the card hides its write button (btn_right), so comments are
			// written from the card here.
			assertEquals(View.GONE, comments.findViewById(R.id.btn_right).getVisibility());
			final ListView shown = (ListView) comments.findViewById(R.id.lv_list);
			assertTrue(StartPath.waitFor(() -> shown.getAdapter().getCount() == 1, 20000));
			View row = shown.getAdapter().getView(0, null, shown);
			assertEquals("服务热情，业务办理很快，值得推荐。", ((TextView) row.findViewById(R.id.tv_comment)).getText().toString());
			assertEquals("[人均] ￥30", ((TextView) row.findViewById(R.id.tv_average)).getText().toString());
			assertEquals(4f, ((RatingBar) row.findViewById(R.id.rb_rating)).getRating(), 0.01);

			// a member with more comments than a page: after 更多 a comment posted from the list
			// shows at its top
			for (int i = 0; i < 20; i++) {
				AuxMemberComment earlier = new AuxMemberComment();
				earlier.setFMID("bp-10000-07");
				earlier.setFTypeCode(1);
				earlier.setFContent("第" + i + "条评论");
				final Recorder<Object> post = new Recorder<Object>();
				PostMemberCommentTask task = new PostMemberCommentTask();
				task.setListener(post);
				task.execute(JsonUtil.toJson(earlier));
				// Each post waits for its own "success" before the next starts, so the 20 comments
				// are stored one after another.
				assertTrue(StartPath.waitFor(() -> "success".equals(post.outcome), 20000));
			}
			Intent many = new Intent(StartPath.app(), SiteMemberCommentListActivity.class);
			many.putExtra("mid", "bp-10000-07");
			many.putExtra("type", 1);
			Activity list2 = StartPath.start(many);
			final ListView shown2 = (ListView) list2.findViewById(R.id.lv_list);
			assertTrue(StartPath.waitFor(() -> shown2.getAdapter().getCount() == 20, 20000));
			list2.findViewById(R.id.listFooter).performClick();
			// The first load shows 20 rows. Tapping the footer loads more, and the count reaching
			// 21 shows that more rows were appended after the first 20.
			assertTrue(StartPath.waitFor(() -> shown2.getAdapter().getCount() == 21, 20000));

			list2.findViewById(R.id.btn_right).performClick();
			Intent write2 = SiteScreens.next(SiteMemberCommentActivity.class);
			final Activity comment2 = StartPath.start(write2);
			((EditText) comment2.findViewById(R.id.et_comment)).setText("最新的一条评论，排在最前面。");
			comment2.findViewById(R.id.btn_submit).performClick();
			assertTrue(StartPath.waitFor(() -> comment2.isFinishing(), 20000));
			// The list gets RESULT_OK as the comment screen would return it. It must then show 20
			// rows again with the new comment first, so the list was loaded afresh rather than
			// kept at 21.
			shadowOf(list2).receiveResult(write2, Activity.RESULT_OK, null);
			assertTrue(StartPath.waitFor(() -> shown2.getAdapter().getCount() == 20 && "最新的一条评论，排在最前面。".equals(
					((TextView) shown2.getAdapter().getView(0, null, shown2).findViewById(R.id.tv_comment)).getText().toString()), 20000));
		} finally {
			// Stopped in finally, so the stub is shut down even when an assertion fails.
			server.stop();
		}
	}
}
