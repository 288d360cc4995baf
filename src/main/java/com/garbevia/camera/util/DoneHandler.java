/*
 * Single-method callback invoked to signal that an operation has finished.
 */
package com.garbevia.camera.util;

public interface DoneHandler {
	void onDone();
}
