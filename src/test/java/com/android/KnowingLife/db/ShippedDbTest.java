/*
 * Copies the databases into place and then reads areas and number locations through the app's own
 * adapters. Each adapter is opened before use and closed afterwards.
 */
package com.android.KnowingLife.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;

import com.android.KnowingLife.StartPath;
import com.android.KnowingLife.util.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * area.db and tel.db as shipped in assets, asked as SelectAreaDialog, PhoneStatReceiver and
 * MemberDetailActivity ask them.
 */
@RunWith(RobolectricTestRunner.class)
public class ShippedDbTest {

	@Test
	public void areasAndNumberLocationsFromTheShippedDatabases() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Must run before the adapters open, or they would not find the databases.
		StartPath.copyDatabases();

		AreaDbAdapter area = new AreaDbAdapter(app);
		area.openArea();
		// true with an empty code lists the top-level areas; false with a parent code lists the
		// areas under it.
		assertEquals("[北京市, 上海市, 浙江省, 福建省, 广东省]", names(area.getArea(true, "")).toString());
		assertEquals("[杭州市, 宁波市]", names(area.getArea(false, "330000")).toString());
		area.CloseDb();

		RegionDbAdater region = new RegionDbAdater(app);
		region.open();
		// The dialled forms include a country prefix, dashes and spaces, and they must resolve to
		// the same place as the plain digits.
		assertEquals("浙江 杭州", site(region, "+86 139-0571-0000"));
		assertEquals("福建 厦门", site(region, "0592 1234567"));
		// A number with no match gives an empty string rather than null.
		assertEquals("", site(region, "13000000000"));
		region.CloseDb();
	}

	/**
	 * Reads FName from every row and closes the cursor itself, so callers get a plain list.
	 */
	private static List<String> names(Cursor cursor) {
		List<String> names = new ArrayList<String>();
		while (cursor.moveToNext())
			names.add(cursor.getString(cursor.getColumnIndex("FName")));
		cursor.close();
		return names;
	}

	/**
	 * Takes the same steps as the lookup it mirrors: normalise the dialled number, take its
	 * section head, then look up the site.
	 */
	private static String site(RegionDbAdater region, String dialled) {
		String num = Globals.getNumber(dialled);
		return region.GetSite(Globals.GetSection(num).getHead(), num);
	}
}
