package com.android.KnowingLife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.KnowingLife.dto.AuxNoticeRow;
import com.android.KnowingLife.dto.AuxRegionInfoSite;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife_CYKX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.service.WebServiceStub;

/**
 * A logged-out user's local notices: the region of their location, then one picked from the list;
 * after a login, the picker again, its history after a search, the picked region's empty feed, and
 * joining the picked region's site.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeSelectRegionActivityTest {

	@Test
	public void locationGivesTheLocalNoticesAndAPickedRegionReplacesThem() throws Exception {
		WebServiceStub server = WebServiceStub.start(0);
		try {
			StartPath.useService(server.url());
			// Where the splash's location lookup left the user.
			StartPath.app().getSharedPreferences("StoreVersion", Context.MODE_PRIVATE).edit()
					.putString("current_city", "深圳市").putString("current_county", "南山区").commit();

			final Activity board = StartPath.start(new Intent(StartPath.app(), NoticeActivity.class));
			final ListView list = (ListView) board.findViewById(R.id.lv_notice);
			final TextView title = (TextView) board.findViewById(R.id.tv_notice_title);
			assertTrue(StartPath.waitFor(() -> NoticeTestSupport.refreshed(board)
					&& title.getText().toString().equals("深圳市·南山区") && list.getAdapter().getCount() == 3, 20000));
			assertEquals("南山生活圈", row(list, 0).getFSName());
			assertEquals("深圳市·南山区", ((RadioButton) board.findViewById(R.id.rb_local_notice)).getText().toString());

			board.findViewById(R.id.iv_local).performClick();
			ShadowActivity.IntentForResult pick = shadowOf(board).getNextStartedActivityForResult();
			final Activity picker = StartPath.start(pick.intent);
			final ListView regions = (ListView) picker.findViewById(R.id.acbuwa_list);
			assertTrue(StartPath.waitFor(() -> regions.getAdapter() != null && regions.getAdapter().getCount() == 5, 20000));
			assertEquals("南山区 (深圳市)", ((TextView) picker.findViewById(R.id.tv_selected)).getText().toString());
			int chaoyang = -1;
			for (int i = 0; i < regions.getAdapter().getCount(); i++)
				if (((AuxRegionInfoSite) regions.getAdapter().getItem(i)).getFRName().equals("朝阳区"))
					chaoyang = i;
			regions.performItemClick(null, chaoyang, chaoyang);
			assertTrue(picker.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

			shadowOf(board).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
			assertTrue(StartPath.waitFor(() -> NoticeTestSupport.refreshed(board)
					&& title.getText().toString().equals("北京市·朝阳区") && list.getAdapter().getCount() == 1, 20000));
			assertEquals("朝阳公园秋季花展开幕", row(list, 0).getFTitle());

			// The region left behind is offered first the next time.
			final Activity again = StartPath.start(new Intent(StartPath.app(), NoticeSelectRegionActivity.class));
			final TextView history = (TextView) again.findViewById(R.id.tv_history_one);
			assertTrue(StartPath.waitFor(() -> history.getText().toString().equals("南山区 (深圳市)"), 20000));

			// A login clears the picker's table; the picker fetches it again (both regions above are headers).
			StartPath.login("zhangsan", "123456");
			Activity picker2 = StartPath.start(new Intent(StartPath.app(), NoticeSelectRegionActivity.class));
			final ListView regions2 = (ListView) picker2.findViewById(R.id.acbuwa_list);
			assertTrue(StartPath.waitFor(() -> regions2.getAdapter() != null && regions2.getAdapter().getCount() == 4, 20000));
			// A search that matches the current region, then another: its pick still enters the history.
			EditText search = (EditText) picker2.findViewById(R.id.et_search);
			search.setText("朝阳");
			search.setText("福田");
			assertEquals(1, regions2.getAdapter().getCount());
			regions2.performItemClick(null, 0, 0);
			SharedPreferences sp = StartPath.app().getSharedPreferences("StoreVersion", Context.MODE_PRIVATE);
			assertEquals("朝阳区,20004", sp.getString("NoticeRAreaTwo", ""));

			// With local notices on, the picked region (福田, which has no notices) shows the no-data text,
			// and the side menu's site button finds the region's site, which can be joined.
			sp.edit().putBoolean(Constant.IS_OPEN_LOCAL_NOTICE, true).commit();
			final Activity menu = StartPath.start(new Intent(StartPath.app(), NoticeActivity.class));
			final TextView empty = (TextView) menu.findViewById(R.id.tv_nodata_or_err);
			assertTrue(StartPath.waitFor(() -> empty.getVisibility() == View.VISIBLE, 20000));
			assertEquals("暂无数据", empty.getText().toString());
			menu.findViewById(R.id.btn_go_site).performClick();
			Activity found = StartPath.start(SiteScreens.next(AddSiteSearchListActivity.class));
			final ListView sites = (ListView) found.findViewById(R.id.lv_search_result);
			assertTrue(StartPath.waitFor(() -> sites.getAdapter().getCount() == 1, 20000));
			View site = sites.getAdapter().getView(0, null, sites);
			assertEquals("福田生活圈(ID:20002)", ((TextView) site.findViewById(R.id.txt_site_name)).getText().toString());
			site.findViewById(R.id.btn_add_site).performClick();
			Activity join = StartPath.start(SiteScreens.next(JoinsiteActivity.class));
			((EditText) join.findViewById(R.id.et_name)).setText("张三");
			((EditText) join.findViewById(R.id.et_company)).setText("福田1号");
			join.findViewById(R.id.butQuren).performClick();
			assertTrue(StartPath.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "申请提交成功！可返回站点下载数据。"
					.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 20000));
		} finally {
			server.stop();
		}
	}

	private static AuxNoticeRow row(ListView list, int position) {
		return (AuxNoticeRow) list.getAdapter().getItem(position);
	}
}
