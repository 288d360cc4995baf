/*
 * Receives a finished action's result, whatever the payload type T.
 */
package net.quarora.xtiondroid.droidResearch;

public interface DroidActionCallback {
	 <T> void actionCallback(DroidActionResult<T> result);
}
