package com.zensavia.addresspicker.widget;

/**
 * Told each time a wheel's current item changes, by a turn of the wheel or by setCurrentItem.
 */
public interface OnWheelChangedListener {
	void onWheelChanged(WheelView wheel, int oldValue, int newValue);
}
