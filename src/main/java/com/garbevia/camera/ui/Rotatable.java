/*
 * Implemented by views that accept an orientation, applied with or without animation.
 */
package com.garbevia.camera.ui;

public interface Rotatable {
	void setOrientation(int orientation, boolean animation);
}
