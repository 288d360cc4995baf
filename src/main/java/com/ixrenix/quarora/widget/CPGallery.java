package com.ixrenix.quarora.widget;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * Photo strip of the picture widget: a Gallery that moves one picture per fling instead of
 * sliding through several.
 */
@SuppressWarnings("deprecation")
public class CPGallery extends Gallery {

	public CPGallery(Rtx rtx) {
		super(rtx.getContext());
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// 一次只翻一张：按方向转成左右键
		int keyCode = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, null);
		return true;
	}
}
