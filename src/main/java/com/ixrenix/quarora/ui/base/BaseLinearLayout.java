/*
 * Provides a LinearLayout base class whose four protected margin fields all start from the same
 * small_margin dimension, passed through ImageUtils.dip2px, for subclasses to use.
 */
package com.ixrenix.quarora.ui.base;

import android.content.Context;
import android.widget.LinearLayout;

import com.ixrenix.quarora.R;

import net.quarora.baseutils.ImageUtils;

public class BaseLinearLayout extends LinearLayout {
	protected int marginLeft;
	protected int marginRight;
	protected int marginTop;
	protected int marginBottom;

	/**
	 * This is the only constructor, so the class cannot be inflated from XML, which needs a
	 * (Context, AttributeSet) constructor.
	 */
	public BaseLinearLayout(Context context) {
		super(context);
		marginLeft = ImageUtils.dip2px(context,
				getResources().getDimension(R.dimen.small_margin));
		marginRight = ImageUtils.dip2px(context,
				getResources().getDimension(R.dimen.small_margin));
		marginTop = ImageUtils.dip2px(context,
				getResources().getDimension(R.dimen.small_margin));
		marginBottom = ImageUtils.dip2px(context,
				getResources().getDimension(R.dimen.small_margin));
	}
}
