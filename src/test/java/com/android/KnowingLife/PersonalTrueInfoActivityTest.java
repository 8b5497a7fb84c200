package com.android.KnowingLife;

import static com.android.KnowingLife.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.android.KnowingLife.dto.AuxUserOrgan;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_CYKX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.service.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class PersonalTrueInfoActivityTest {

	/**
	 * Real name and units from the profile: set the name, add a unit, rename it, make it the
	 * default, delete it (the remaining unit becomes the default again); the service keeps it all.
	 */
	@Test
	public void editsTheRealNameAndUnits() throws Exception {
		WebServiceStub server = WebServiceStub.start(0);
		try {
			StartPath.useService(server.url());
			StartPath.login("zhangsan", "123456");
			MyInfo profile = (MyInfo) StartPath.start(new Intent(StartPath.app(), MyInfo.class));
			tap(profile, R.id.tv_true_info);
			final PersonalTrueInfoActivity screen = openNext();
			final ListView list = (ListView) screen.findViewById(R.id.list_address);
			assertEquals("张三", text(screen, R.id.tv_name));
			assertEquals(1, list.getAdapter().getCount());

			tap(screen, R.id.tv_name);
			answerEditDialog("张三丰");
			assertTrue(StartPath.waitFor(() -> "张三丰".equals(text(screen, R.id.tv_name)), 20000));
			assertEquals(screen.getString(R.string.copy_to_sdcard_success), ShadowToast.getTextOfLatestToast());

			tap(screen, R.id.btn_add);
			answerEditDialog("南山分公司");
			assertTrue(StartPath.waitFor(() -> screen.getString(R.string.add_suc).equals(ShadowToast.getTextOfLatestToast()), 20000));
			assertEquals(2, list.getAdapter().getCount());
			assertFalse(unit(list, 1).isFIsDefault());

			// a unit that is not the default offers rename, delete and "set as default"
			operate(list, 1, 0, 3);
			answerEditDialog("南山分公司二部");
			assertTrue(StartPath.waitFor(() -> screen.getString(R.string.string_modify_suc).equals(ShadowToast.getTextOfLatestToast()), 20000));
			assertEquals("南山分公司二部", unit(list, 1).getFName());

			ShadowToast.reset();
			operate(list, 1, 2, 3);
			assertTrue(StartPath.waitFor(() -> screen.getString(R.string.string_modify_suc).equals(ShadowToast.getTextOfLatestToast()), 20000));
			assertTrue(unit(list, 1).isFIsDefault());
			assertFalse(unit(list, 0).isFIsDefault());

			// the default offers rename and delete; deleting it makes the first unit the default
			// the delete marks the first unit default at once; the screen then sends that to the
			// service, and its answer ("修改成功") is the end of it
			ShadowToast.reset();
			operate(list, 1, 1, 2);
			assertTrue(StartPath.waitFor(() -> list.getAdapter().getCount() == 1 && unit(list, 0).isFIsDefault()
					&& UserUtil.getLOrgans().size() == 1 && UserUtil.getLOrgans().get(0).isFIsDefault()
					&& screen.getString(R.string.string_modify_suc).equals(ShadowToast.getTextOfLatestToast()), 20000));
			assertEquals("知行科技有限公司", unit(list, 0).getFName());

			// what the service now holds
			StartPath.login("zhangsan", "123456");
			assertEquals("张三丰", UserUtil.getFName());
			List<AuxUserOrgan> units = UserUtil.getLOrgans();
			assertEquals(1, units.size());
			assertEquals("知行科技有限公司", units.get(0).getFName());
			assertTrue(units.get(0).isFIsDefault());
		} finally {
			server.stop();
		}
	}

	private static AuxUserOrgan unit(ListView list, int position) {
		return (AuxUserOrgan) list.getAdapter().getItem(position);
	}

	/** Taps a unit and picks an operation from the menu it offers (of the given size). */
	private static void operate(ListView list, int position, int operation, int offered) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		assertEquals(offered, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(operation);
	}
}
