/*
 * Callback run after the user confirms an address selection.
 */
package com.zensavia.addresspicker;

public interface PickListener {
	void onPick();
}
