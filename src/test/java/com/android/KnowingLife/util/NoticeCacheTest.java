/*
 * Exercises the file caches under Robolectric, with a JUnit temporary folder as their root.
 * BufferStore is written and then read back through a fresh instance. CacheFileUtil saves a
 * JSON-serialised WebResult, reads it back through JsonUtil, sizes the folder, formats byte counts
 * and clears the folder. The rule gives each test a new empty folder, so the empty reads at the
 * start of each test hold.
 */
package com.android.KnowingLife.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.KnowingLife.dto.AuxNoticeList;
import com.android.KnowingLife.dto.AuxNoticeRow;
import com.android.KnowingLife.dto.AuxNoticeTopAd;
import com.android.KnowingLife.dto.WebResult;
import com.google.gson.reflect.TypeToken;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The notice and article caches, called as NoticeActivity, GetMyArticleTask, MyArticleActivity and
 * SystemSettingActivity call them, under a temporary folder in place of /sdcard.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeCacheTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void bufferStoreKeepsTheFirstNoticePage() {
		BufferStore<AuxNoticeList> store = new BufferStore<AuxNoticeList>(tmp.getRoot() + "/notice", "/RALL350500");
		assertNull(store.read());

		AuxNoticeRow row = new AuxNoticeRow();
		row.setFTitle("停水通知");
		AuxNoticeTopAd ad = new AuxNoticeTopAd();
		ad.setFTitle("社区活动");
		AuxNoticeList page = new AuxNoticeList();
		page.setLBase(new ArrayList<AuxNoticeRow>(java.util.Arrays.asList(row)));
		page.setLTopAd(new ArrayList<AuxNoticeTopAd>(java.util.Arrays.asList(ad)));
		ArrayList<AuxNoticeList> bufferList = new ArrayList<AuxNoticeList>();
		bufferList.add(page);
		store.write(bufferList, 1);

		// A new BufferStore on the same folder and name shows that the page came from the file,
		// not from state held by the first instance.
		ArrayList<AuxNoticeList> read = new BufferStore<AuxNoticeList>(tmp.getRoot() + "/notice", "/RALL350500").read();
		assertEquals(1, read.size());
		assertEquals("停水通知", read.get(0).getLBase().get(0).getFTitle());
		assertEquals("社区活动", read.get(0).getLTopAd().get(0).getFTitle());
	}

	@Test
	public void cacheFileRoundTripSizeAndClear() throws Exception {
		String cacheFile = tmp.getRoot() + "/personal/myarticle.cache";
		// A file that does not exist yet reads as an empty string here, not as null or an
		// exception.
		assertEquals("", CacheFileUtil.readFile(cacheFile));

		AuxNoticeRow row = new AuxNoticeRow();
		row.setFTitle("我的文章");
		List<AuxNoticeRow> rows = new ArrayList<AuxNoticeRow>();
		rows.add(row);
		WebResult<List<AuxNoticeRow>> result = new WebResult<List<AuxNoticeRow>>();
		result.setSuccess(true);
		result.setContent(rows);
		String json = JsonUtil.toJson(result);
		CacheFileUtil.saveFile(json, cacheFile);

		WebResult<List<AuxNoticeRow>> cached = JsonUtil.json2Any(CacheFileUtil.readFile(cacheFile),
				new TypeToken<WebResult<List<AuxNoticeRow>>>() {
				}.getType());
		assertTrue(cached.isSuccess());
		assertEquals("我的文章", cached.getContent().get(0).getFTitle());

		// The settings screen sizes and clears the whole folder; the folder itself stays.
		CacheFileUtil.saveFile("abc", tmp.getRoot() + "/notice/RALL350500");
		// The total counts the bytes of both files under the root: the UTF-8 length of the JSON,
		// where each Chinese character takes three bytes, plus the three bytes of abc. The folders
		// themselves add nothing.
		assertEquals(json.getBytes("UTF-8").length + 3, CacheFileUtil.getFolderSize(tmp.getRoot()));
		// 1536 bytes is 1536 / 1024 = 1.5 KB and 2 * 1024 * 1024 bytes is 2 MB, each shown with
		// two decimals.
		assertEquals("1.50KB", CacheFileUtil.setFileSize(1536));
		assertEquals("2.00MB", CacheFileUtil.setFileSize(2 * 1024 * 1024));
		CacheFileUtil.deleteCacheFile(tmp.getRoot());
		assertTrue(tmp.getRoot().isDirectory());
		assertEquals(0, tmp.getRoot().list().length);
		assertEquals(0, CacheFileUtil.getFolderSize(tmp.getRoot()));
	}
}
