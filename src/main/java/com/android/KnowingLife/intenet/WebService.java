/*
 * Turns the raw text from WebData.getWebData into a typed WebResult. The text is first parsed
 * loosely to read the success, zip and message fields; on success the content is either
 * decompressed and parsed with the zip type, or the whole text is reparsed with the unzipped type.
 * resultFlag sums up the outcome: 0 success, 1 empty response, 2 failure whose content is the
 * number 1001, 3 any other failure or a parse error. WebData.getInstance(Context) must have run
 * before either method.
 */
package com.android.KnowingLife.intenet;

import com.android.KnowingLife.dto.AuxNoticeActive;
import com.android.KnowingLife.dto.AuxNoticeInfo;
import com.android.KnowingLife.dto.AuxNoticeInvest;
import com.android.KnowingLife.dto.AuxNoticeSale;
import com.android.KnowingLife.dto.AuxNoticeVote;
import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.Uncompress;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class WebService<R> {

	/**
	 * getNoticeResult overwrites both types on each successful call, and the new types stay on
	 * this object for later calls.
	 */
	private Type unZipType;
	private Type zipType;

	/**
	 * Z parses the decompressed content alone, U parses the full uncompressed response.
	 */
	public WebService(Type Z, Type U) {
		zipType = Z;
		unZipType = U;
	}

	public WebResult<R> getResult(String methodName, String[] arrParaName,
			Object[] arrParaValues) {
		String detail = WebData.getInstance().getWebData(methodName,
				arrParaName, arrParaValues);
		WebResult<R> result = new WebResult<R>();
		// Empty text means WebData had no network or the call threw, reported as flag 1.
		if (detail.equals("")) {
			result.setResultFlag(1);
		} else {
			try {
				WebResult<R> resultRoot = new WebResult<R>();
				Type type = new TypeToken<WebResult<Object>>() {
				}.getType();
				// This first parse reads only the envelope fields, leaving content as a generic
				// object.
				WebResult<Object> webResult = ((WebResult<Object>) JsonUtil
						.json2Any(detail, type));

				// Null or non-numeric content leaves this at 0; content "1001" gives 1001.0 and so
				// flag 2 on failure.
				float contentFlag = 0;
				try {
					contentFlag = Float.valueOf(webResult.getContent()
							.toString());
				} catch (Exception ex) {

				}
				if (webResult.isSuccess()) {
					// Compressed content fills a fresh result, so its msg and success come only
					// from the copies made after this branch.
					if (webResult.isZip()) {
						String value = Uncompress.getUncompress(webResult
								.getContent().toString());
						result.setContent((R) JsonUtil.json2Any(value, zipType));
					} else
						result = ((WebResult<R>) JsonUtil.json2Any(detail,
								unZipType));
					result.setResultFlag(0);
				} else {
					if (webResult.getContent() != null
							&& contentFlag == 1001)
						result.setResultFlag(2);
					else
						result.setResultFlag(3);
				}
				result.setMsg(webResult.getMsg());
				result.setSuccess(webResult.isSuccess());
			} catch (Exception e) {
				e.printStackTrace();
				result.setResultFlag(3);
				result.setSuccess(false);
				// A message set before the exception is kept; only a missing one gets the fixed
				// fallback text.
				if (result.getMsg() == null)
					result.setMsg("解析错误");
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public WebResult<Object> getNoticeResult(String methodName,
			String[] arrParaName, Object[] arrParaValues) {
		String detail = WebData.getInstance().getWebData(methodName,
				arrParaName, arrParaValues);
		WebResult<Object> result = new WebResult<Object>();
		if (detail.equals("")) {
			result.setResultFlag(1);
		} else {
			try {
				WebResult<Object> resultRoot = new WebResult<Object>();
				Type type = new TypeToken<WebResult<Object>>() {
				}.getType();
				WebResult<Object> webResult = ((WebResult<Object>) JsonUtil
						.json2Any(detail, type));

				// A message that is not an integer throws in the switch and ends in the catch with
				// flag 3.
				if (webResult.isSuccess()) {
					// The message carries the notice type, which selects the content type
					switch (Integer.valueOf(webResult.getMsg())) {
					case 1:
					case 2:
					case 3:
					case 4:
						// Notice types 1 to 4 share the AuxNoticeInfo shape.
						zipType = new TypeToken<AuxNoticeInfo>() {
						}.getType();
						unZipType = new TypeToken<WebResult<AuxNoticeInfo>>() {
						}.getType();
						break;
					case 5:
						zipType = new TypeToken<AuxNoticeActive>() {
						}.getType();
						unZipType = new TypeToken<WebResult<AuxNoticeActive>>() {
						}.getType();
						break;
					case 6:
						zipType = new TypeToken<AuxNoticeVote>() {
						}.getType();
						unZipType = new TypeToken<WebResult<AuxNoticeVote>>() {
						}.getType();
						break;
					case 7:
						zipType = new TypeToken<AuxNoticeInvest>() {
						}.getType();
						unZipType = new TypeToken<WebResult<AuxNoticeInvest>>() {
						}.getType();
						break;
					case 8:
						zipType = new TypeToken<AuxNoticeSale>() {
						}.getType();
						unZipType = new TypeToken<WebResult<AuxNoticeSale>>() {
						}.getType();
						break;
					// Any other number keeps whatever types this object already holds.
					default:
						break;
					}

					if (webResult.isZip()) {
						String value = Uncompress.getUncompress(webResult
								.getContent().toString());
						result.setContent((Object) JsonUtil.json2Any(value,
								zipType));
					} else
						result = ((WebResult<Object>) JsonUtil.json2Any(
								detail, unZipType));
					result.setResultFlag(0);
				} else {
					// The 1001 check here runs only on failure, with the same rules as in
					// getResult.
					float contentFlag = 0;
					try {
						contentFlag = Float.valueOf(webResult.getContent()
								.toString());
					} catch (Exception ex) {

					}
					if (webResult.getContent() != null
							&& contentFlag == 1001)
						result.setResultFlag(2);
					else
						result.setResultFlag(3);
				}

				result.setMsg(webResult.getMsg());
				result.setSuccess(webResult.isSuccess());

			} catch (Exception e) {
				e.printStackTrace();
				result.setResultFlag(3);
				result.setSuccess(false);
				// Unlike getResult, the fixed text always replaces any earlier message.
				result.setMsg("解析错误");
			}

		}
		return result;
	}
}
