/*
 * Gives a wheel the length of an array, zero when it is null, and the toString() text of each
 * item.
 */
package com.zensavia.addresspicker.widget.adapter;

import android.content.Context;

/**
 * The items of a wheel, shown by their toString().
 */
public class ArrayWheelAdapter<T> {
	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	public String getItemText(int index) {
		// Indexes out of range and null items read as empty text instead of throwing.
		if (index < 0 || index >= getItemsCount() || items[index] == null) {
			return "";
		}
		return items[index].toString();
	}
}
