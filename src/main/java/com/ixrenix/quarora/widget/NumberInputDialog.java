package com.ixrenix.quarora.widget;

import android.app.Dialog;

/**
 * 数字输入框的单例：表单界面暂停、按返回键或触摸其他输入框时通过它关闭正在显示的数字输入框。
 */
public class NumberInputDialog {
	private static final NumberInputDialog instance = new NumberInputDialog();
	private Dialog dialog;

	private NumberInputDialog() {
	}

	public static NumberInputDialog get() {
		return instance;
	}

	public boolean isShow() {
		return dialog != null && dialog.isShowing();
	}

	public void dismiss() {
		if (isShow()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
