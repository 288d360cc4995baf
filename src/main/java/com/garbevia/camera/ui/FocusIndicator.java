/*
 * Callbacks a focus frame implements to show focus start, success or failure with a timeout flag,
 * and to clear.
 */
package com.garbevia.camera.ui;

/**
 * 拍照对焦框
 */
public interface FocusIndicator {
	void showStart();

	void showSuccess(boolean timeout);

	void showFail(boolean timeout);

	void clear();
}
