/*
 * Task lifecycle callbacks: start, typed result or failure message, end, plus password and network
 * errors.
 */
package com.android.KnowingLife.interfaces;

public interface TaskBaseListener<Result> {
	public void onTaskStart();
	public void onSuccess(Result result);
	public void onFail(String message);
	public void onTaskEnd();
	public void onPasswordError();
	public void onNoWeb();
}
