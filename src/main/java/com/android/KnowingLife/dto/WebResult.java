package com.android.KnowingLife.dto;

/**
 * The service's answer, and the format of the cache files. Success, Zip, Msg and Content are the
 * server's JSON names; ResultFlag is set here only: 0 ok, 1 no network, 2 password error, 3 failure.
 */
public class WebResult<T> {
	private boolean Success;
	private boolean Zip;
	private String Msg;
	private T Content;
	private int ResultFlag;
	public boolean isSuccess() {
		return Success;
	}
	public void setSuccess(boolean success) {
		Success = success;
	}
	public boolean isZip() {
		return Zip;
	}
	public void setZip(boolean zip) {
		Zip = zip;
	}
	public String getMsg() {
		return Msg;
	}
	public void setMsg(String msg) {
		Msg = msg;
	}
	public T getContent() {
		return Content;
	}
	public void setContent(T content) {
		Content = content;
	}
	public int getResultFlag() {
		return ResultFlag;
	}
	public void setResultFlag(int resultFlag) {
		ResultFlag = resultFlag;
	}
}
