/*
 * Contract for one executable request; setters return the weapon for chaining, and action runs it
 * in the chosen actionType mode.
 */
package net.quarora.xtiondroid.droidResearch;

import net.quarora.xtiondroid.DroidWeaponType;

public interface DroidWeaponModel {
	DroidWeaponModel setWeaponType(DroidWeaponType type);

	DroidWeaponType getWeaponType();

	DroidWeaponModel setActionType(actionType type);

	void action(ActionCallback callback);

	enum actionType {
		async,
		sync;
	}

	public static interface ActionCallback {
		<T> void callback(DroidActionResult<T> result);
	}
}
