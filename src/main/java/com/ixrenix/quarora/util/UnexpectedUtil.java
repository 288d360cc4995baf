package com.ixrenix.quarora.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 文字显示工具
 */
public class UnexpectedUtil {

	/** 高亮部分的文字颜色 */
	private static final int HIGHLIGHT_COLOR = Color.rgb(0x1E, 0x88, 0xE5);

	/**
	 * 把 text 从 start 起到末尾的部分高亮显示；start 超出长度时不高亮
	 */
	public static SpannableString hightLightDisplayString(String text, int start, Context context) {
		SpannableString styled = new SpannableString(text == null ? "" : text);
		if (start >= 0 && start < styled.length()) {
			styled.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, styled.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return styled;
	}
}
