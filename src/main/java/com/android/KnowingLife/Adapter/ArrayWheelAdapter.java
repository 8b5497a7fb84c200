/*
 * Serves a fixed array to a wheel picker by index, giving null for an index out of range or a null
 * slot, and reports the longest item text so the wheel can size itself.
 */
package com.android.KnowingLife.Adapter;

/**
 * Wheel adapter over a plain array; each item shows its toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	
	private T[] items;
	
	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItem(int index) {
		if (index >= 0 && index < items.length && items[index] != null) {
			return items[index].toString();
		}
		return null;
	}

	public int getMaximumLength() {
		int max = 0;
		for (int i = 0; i < items.length; i++) {
			String item = getItem(i);
			if (item != null && item.length() > max) {
				max = item.length();
			}
		}
		return max;
	}
}
