/*
 * Calls WebService.getResult directly against a local WebServiceStub server and checks the
 * ResultFlag for each kind of answer. Flag 0 comes with content, including zipped content. Flag 2
 * comes with no content when the password no longer matches. Flag 3 comes with the server's
 * message. Flag 1 comes once the server is stopped. Each WebService is given the content type and
 * the wrapping WebResult type, so Gson can parse the answer.
 */
package com.android.KnowingLife.intenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.KnowingLife.StartPath;
import com.android.KnowingLife.dto.AuxRegionInfo;
import com.android.KnowingLife.dto.AuxUserInfo;
import com.android.KnowingLife.dto.WebResult;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.service.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

	/**
	 * The fUID of the account whose user name is zhangsan.
	 */
	private static final String ZHANGSAN = "6f1d2c3b-4a5e-4f60-8a7b-9c0d1e2f3a41";

	/** Each kind of answer the app meets gives its ResultFlag, Msg and content. */
	@Test
	public void resultFlagsFollowTheAnswers() throws Exception {
		WebServiceStub server = WebServiceStub.start(0);
		StartPath.useService(server.url());
		WebService<AuxUserInfo> users = new WebService<AuxUserInfo>(new TypeToken<AuxUserInfo>() {
		}.getType(), new TypeToken<WebResult<AuxUserInfo>>() {
		}.getType());
		// Parameter names go in one array and their values in a parallel array, matched by
		// position.
		String[] userParams = new String[] { "fUID", "password" };

		// success with content
		WebResult<AuxUserInfo> user = users.getResult("GetUserExtInfoV95", userParams, new String[] { ZHANGSAN, "123456" });
		assertEquals(0, user.getResultFlag());
		assertEquals("zhangsan", user.getContent().getFUserName());

		// success with zipped content: base64 of 4 length bytes and gzip, opened by Uncompress
		WebResult<List<AuxRegionInfo>> regions = new WebService<List<AuxRegionInfo>>(new TypeToken<List<AuxRegionInfo>>() {
		}.getType(), new TypeToken<WebResult<List<AuxRegionInfo>>>() {
		}.getType()).getResult("GetRegionV95", new String[] { "uid", "password", "lastGetTime" }, new String[] { "", "", "" });
		assertEquals(0, regions.getResultFlag());
		assertEquals("北京市", regions.getContent().get(0).getFName());

		// failure with 1001: the password no longer matches
		user = users.getResult("GetUserExtInfoV95", userParams, new String[] { ZHANGSAN, "654321" });
		assertEquals(2, user.getResultFlag());
		assertNull(user.getContent());

		// failure with other content
		WebResult<String> code = new WebService<String>(String.class, new TypeToken<WebResult<String>>() {
		}.getType()).getResult("GetVerifyCodeV95", new String[] { "chanName", "typeCode", "fMPhone", "fSCode" },
				new String[] { "KnowingLife", "1", "12345", "" });
		// Flag 3 is any other failure; the server's text comes back in Msg.
		assertEquals(3, code.getResultFlag());
		assertEquals("请输入正确的手机号码", code.getMsg());

		// no answer at all
		server.stop();
		user = users.getResult("GetUserExtInfoV95", userParams, new String[] { ZHANGSAN, "123456" });
		// Flag 1 stands for no answer at all; the server was stopped two lines earlier.
		assertEquals(1, user.getResultFlag());
	}
}
