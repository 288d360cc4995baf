package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small label (e.g. "NEW") laid over the top-right corner of a target view. The target is put
 * into a FrameLayout in its place in the parent, and the badge sits in that frame above it.
 * The badge starts hidden; show() and hide() switch it.
 */
public class BadgeView extends TextView {

	private static final int DEFAULT_MARGIN_DIP = 5;
	private static final int DEFAULT_PADDING_DIP = 5;
	private static final int DEFAULT_CORNER_DIP = 8;

	public BadgeView(Context context, View target) {
		super(context);
		int padding = dipToPixels(DEFAULT_PADDING_DIP);
		setPadding(padding, 0, padding, 0);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(Gravity.CENTER);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		background.setCornerRadius(dipToPixels(DEFAULT_CORNER_DIP));
		setBackgroundDrawable(background);
		setVisibility(View.GONE);

		if (target != null) {
			attachToTarget(target);
		}
	}

	/**
	 * Puts a FrameLayout in the target's place, holding the target and then this badge.
	 */
	private void attachToTarget(View target) {
		ViewGroup parent = (ViewGroup) target.getParent();
		FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT);
		int margin = dipToPixels(DEFAULT_MARGIN_DIP);
		badgeParams.setMargins(0, margin, margin, 0);
		if (parent == null) {
			return;
		}
		if (parent instanceof FrameLayout) {
			// The target already shares a frame, so the badge can lie over it there.
			parent.addView(this, badgeParams);
			return;
		}
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams targetParams = target.getLayoutParams();
		parent.removeView(target);

		FrameLayout container = new FrameLayout(getContext());
		parent.addView(container, index, targetParams);
		container.addView(target, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		container.addView(this, badgeParams);
	}

	/**
	 * Makes the badge visible.
	 */
	public void show() {
		setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the badge.
	 */
	public void hide() {
		setVisibility(View.GONE);
	}

	private int dipToPixels(int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				getResources().getDisplayMetrics());
	}
}
