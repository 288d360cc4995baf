/*
 * Runs a weapon by passing its raw result unchanged to the caller's DroidActionCallback; init does
 * nothing and each getDroidArsenal call returns a new MsDroidArsenal.
 */
package net.quarora.xtiondroid.msFaceDetectDroid;

import android.content.Context;

import net.quarora.xtiondroid.droidResearch.DroidActionCallback;
import net.quarora.xtiondroid.droidResearch.DroidActionResult;
import net.quarora.xtiondroid.droidResearch.DroidArsenal;
import net.quarora.xtiondroid.droidResearch.DroidModel;
import net.quarora.xtiondroid.droidResearch.DroidWeaponModel;

public class MsDroid implements DroidModel {
	@Override
	public void init(Context theAdmin) {

	}

	@Override
	public void act(DroidWeaponModel weapon, final DroidActionCallback actionCallback) {
		// Whether act returns before the result depends on the weapon's action type; a null
		// actionCallback fails only when the result arrives.
		weapon.action(new DroidWeaponModel.ActionCallback() {
			@Override
			public void callback(DroidActionResult result) {
				actionCallback.actionCallback(result);
			}
		});
	}

	@Override
	public DroidArsenal getDroidArsenal() {
		return new MsDroidArsenal();
	}
}
