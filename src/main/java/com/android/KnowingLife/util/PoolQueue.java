/*
 * One shared insertion-ordered cache reached through instance(), with every method synchronized on
 * it. offer drops an existing key first so a re-offered URL becomes newest, then polls the oldest
 * until fewer than 30 entries remain.
 */
package com.android.KnowingLife.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app-wide in-memory cache keyed by URL. It holds at most MAX_SIZE entries and drops the oldest
 * first.
 */
public class PoolQueue<T> {
	private static final int MAX_SIZE = 30;
	private static PoolQueue<Object> queue = new PoolQueue<Object>();

	private LinkedHashMap<String, T> map = new LinkedHashMap<String, T>();

	@SuppressWarnings("unchecked")
	public static <T> PoolQueue<T> instance() {
		// Casts the single Object-typed queue to any T, so all callers share one map.
		return (PoolQueue<T>) queue;
	}

	public synchronized boolean containsKey(String url) {
		return map.containsKey(url);
	}

	/**
	 * get does not reorder, so eviction follows insertion, not last use.
	 */
	public synchronized T get(String url) {
		return map.get(url);
	}

	/**
	 * 加入缓存，满了先剔除最早的一项；null不缓存
	 */
	public synchronized void offer(String url, T value) {
		if (value == null)
			return;
		map.remove(url);
		while (map.size() >= MAX_SIZE) {
			poll();
		}
		map.put(url, value);
	}

	/**
	 * 移除并返回最早的一项
	 */
	public synchronized T poll() {
		Iterator<Map.Entry<String, T>> it = map.entrySet().iterator();
		if (!it.hasNext())
			return null;
		T value = it.next().getValue();
		it.remove();
		return value;
	}
}
