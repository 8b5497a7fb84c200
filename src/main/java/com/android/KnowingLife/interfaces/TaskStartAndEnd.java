package com.android.KnowingLife.interfaces;

/**
 * 访问任务的监听器
 * @param <R> 任务执行返回结果的类型
 */
public interface TaskStartAndEnd<R> {
	
	/**
	 * Called before the task runs; onEnd later receives its result of type R.
	 */
	public void onStart();
	
	public void onEnd(R result);
}
