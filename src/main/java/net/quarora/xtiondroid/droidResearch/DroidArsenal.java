/*
 * Turns a weapon type plus its argument object into a runnable weapon.
 */
package net.quarora.xtiondroid.droidResearch;

import net.quarora.xtiondroid.DroidWeaponType;

public interface DroidArsenal {
	<T> DroidWeaponModel buildWeapon(DroidWeaponType Type, T args);
}
