/*
 * Marks an EditText as invalid: swaps in an optional hint, turns text and hint red, plays the
 * shake loaded once in the constructor, then shows a toast.
 */
package com.ixrenix.quarora.util;

import android.content.Context;
import android.graphics.Color;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.ixrenix.quarora.R;

public class EditextUtil {

	private Animation shake;

	public EditextUtil(Context context) {
		shake = AnimationUtils.loadAnimation(context, R.anim.shake);
	}

	/**
	 * 动画效果与弹出错误msg
	 * 
	 * @param editext
	 *            控件名
	 * @param msg
	 *            想要的提示语,为空不显示
	 * @param context
	 *            上下文
	 * @param toast
	 *            土司错误消息
	 */
	public void EditextUi(EditText editext, String msg, Context context,
			String toast) {
		// A null msg throws here; an empty one keeps the existing hint.
		if (!msg.equals("")) {
			editext.setHint(msg);
		}
		// Nothing here restores the original colours.
		editext.setTextColor(Color.RED);
		editext.setHintTextColor(Color.RED);
		editext.startAnimation(shake);
		Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
	}
}
