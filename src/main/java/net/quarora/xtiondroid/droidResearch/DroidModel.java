/*
 * Runs weapons built by its arsenal and reports each result to a callback.
 */
package net.quarora.xtiondroid.droidResearch;

import android.content.Context;

public interface DroidModel {
	void init(Context theAdmin);

	void act(DroidWeaponModel weapon, DroidActionCallback actionCallback);

	DroidArsenal getDroidArsenal();
}
