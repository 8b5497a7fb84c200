/*
 * Collects a task's final callback so a test can wait on it and inspect it afterwards. outcome
 * names the callback that fired last, and value keeps the success result or the failure message.
 * Start and end callbacks record nothing.
 */
package com.android.KnowingLife.Task;

import com.android.KnowingLife.interfaces.TaskBaseListener;

/** Records which callback a task ended in, and with what. */
public class Recorder<T> implements TaskBaseListener<T> {
	public String outcome;
	/**
	 * onPasswordError and onNoWeb leave this unchanged, so it may still hold an earlier result.
	 */
	public Object value;

	public void onTaskStart() {
	}

	public void onTaskEnd() {
	}

	public void onSuccess(T result) {
		outcome = "success";
		value = result;
	}

	public void onFail(String message) {
		outcome = "fail";
		value = message;
	}

	public void onPasswordError() {
		outcome = "passwordError";
	}

	public void onNoWeb() {
		outcome = "noWeb";
	}
}
