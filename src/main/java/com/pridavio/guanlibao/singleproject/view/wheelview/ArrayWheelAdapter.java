/*
 * Adapts an array for a wheel: a null array reads as empty, and an out-of-range index or a null
 * element reads as null text.
 */
package com.pridavio.guanlibao.singleproject.view.wheelview;

/**
 * Gives a wheel the items of an array, each shown by its toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	private final T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public String getItem(int index) {
		if (items == null || index < 0 || index >= items.length || items[index] == null) {
			return null;
		}
		return items[index].toString();
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public int getMaximumLength() {
		// Finds the widest text in characters, skipping null items. It is 0 for an empty or null
		// array.
		int max = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			String s = getItem(i);
			if (s != null && s.length() > max) {
				max = s.length();
			}
		}
		return max;
	}
}
