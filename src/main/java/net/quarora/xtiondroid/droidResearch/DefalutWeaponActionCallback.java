package net.quarora.xtiondroid.droidResearch;

/**
 * Adapts a weapon's result to the external DroidActionCallback and forwards at most once.
 */
public class DefalutWeaponActionCallback implements DroidWeaponModel.ActionCallback {

	private DroidActionCallback externalCallback;

	public DefalutWeaponActionCallback(DroidActionCallback callback) {
		externalCallback = callback;
	}

	@Override
	public <T> void callback(DroidActionResult<T> result) {
		// deliver only the first result, then drop the external callback
		if (externalCallback != null) {
			externalCallback.actionCallback(result);
			// Clearing the reference makes later results a no-op and releases the caller's
			// callback.
			externalCallback = null;
		}
	}
}
