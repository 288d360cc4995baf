// Stand-in for Google's flexbox-layout 0.2.x FlexboxLayout (com.google.android:flexbox), which no registry serves
// in that version. It lays its children out in rows (the app only uses FLEX_DIRECTION_ROW): items go in
// "order", wrap to new lines when FLEX_WRAP_WRAP is set, grow/shrink by flexGrow/flexShrink, take
// flexBasisPercent of the width, keep to minWidth/maxWidth, and are placed by justifyContent, alignItems
// and alignContent.
package com.google.android.flexbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FlexboxLayout extends ViewGroup {

	public static final int FLEX_DIRECTION_ROW = 0;

	public static final int FLEX_WRAP_NOWRAP = 0;
	public static final int FLEX_WRAP_WRAP = 1;

	private static final int JUSTIFY_CONTENT_FLEX_START = 0;
	private static final int JUSTIFY_CONTENT_FLEX_END = 1;
	private static final int JUSTIFY_CONTENT_CENTER = 2;
	private static final int JUSTIFY_CONTENT_SPACE_BETWEEN = 3;
	private static final int JUSTIFY_CONTENT_SPACE_AROUND = 4;

	private static final int ALIGN_ITEMS_FLEX_START = 0;
	private static final int ALIGN_ITEMS_FLEX_END = 1;
	private static final int ALIGN_ITEMS_CENTER = 2;
	private static final int ALIGN_ITEMS_STRETCH = 4;

	private static final int ALIGN_CONTENT_FLEX_START = 0;
	private static final int ALIGN_CONTENT_FLEX_END = 1;
	private static final int ALIGN_CONTENT_CENTER = 2;
	private static final int ALIGN_CONTENT_SPACE_BETWEEN = 3;
	private static final int ALIGN_CONTENT_SPACE_AROUND = 4;
	private static final int ALIGN_CONTENT_STRETCH = 5;

	private int mFlexDirection = FLEX_DIRECTION_ROW;
	private int mFlexWrap = FLEX_WRAP_NOWRAP;
	private int mJustifyContent = JUSTIFY_CONTENT_FLEX_START;
	private int mAlignItems = ALIGN_ITEMS_STRETCH;
	private int mAlignContent = ALIGN_CONTENT_STRETCH;

	/** One line of items: the visible children in order, and the line's cross size (height). */
	private static class FlexLine {
		final List<View> views = new ArrayList<View>();
		int mainSize;
		int crossSize;
		int top;
	}

	private final List<FlexLine> mLines = new ArrayList<FlexLine>();

	public FlexboxLayout(Context context) {
		this(context, null);
	}

	public FlexboxLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlexboxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public int getFlexDirection() {
		return mFlexDirection;
	}

	public void setFlexDirection(int flexDirection) {
		if (mFlexDirection != flexDirection) {
			mFlexDirection = flexDirection;
			requestLayout();
		}
	}

	public int getFlexWrap() {
		return mFlexWrap;
	}

	public void setFlexWrap(int flexWrap) {
		if (mFlexWrap != flexWrap) {
			mFlexWrap = flexWrap;
			requestLayout();
		}
	}

	public void setJustifyContent(int justifyContent) {
		if (mJustifyContent != justifyContent) {
			mJustifyContent = justifyContent;
			requestLayout();
		}
	}

	public void setAlignItems(int alignItems) {
		if (mAlignItems != alignItems) {
			mAlignItems = alignItems;
			requestLayout();
		}
	}

	public void setAlignContent(int alignContent) {
		if (mAlignContent != alignContent) {
			mAlignContent = alignContent;
			requestLayout();
		}
	}

	/** Visible children sorted by LayoutParams.order; equal orders keep their index order. */
	private List<View> orderedChildren() {
		List<View> children = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				children.add(child);
			}
		}
		Collections.sort(children, new Comparator<View>() {
			@Override
			public int compare(View a, View b) {
				int oa = ((LayoutParams) a.getLayoutParams()).order;
				int ob = ((LayoutParams) b.getLayoutParams()).order;
				return oa < ob ? -1 : (oa == ob ? 0 : 1);
			}
		});
		return children;
	}

	private static int clampWidth(int width, LayoutParams lp) {
		if (width < lp.minWidth) {
			width = lp.minWidth;
		}
		if (width > lp.maxWidth) {
			width = lp.maxWidth;
		}
		return width < 0 ? 0 : width;
	}

	private void measureChildWidth(View child, int width, int heightMeasureSpec) {
		LayoutParams lp = (LayoutParams) child.getLayoutParams();
		int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
				getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height);
		child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int paddingH = getPaddingLeft() + getPaddingRight();
		int paddingV = getPaddingTop() + getPaddingBottom();
		boolean bounded = widthMode != MeasureSpec.UNSPECIFIED;
		int available = MeasureSpec.getSize(widthMeasureSpec) - paddingH;

		// 1. measure every item at its basis size and break the items into lines
		mLines.clear();
		FlexLine line = new FlexLine();
		for (View child : orderedChildren()) {
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int margins = lp.leftMargin + lp.rightMargin;
			if (lp.flexBasisPercent >= 0 && bounded) {
				measureChildWidth(child, clampWidth(Math.round(available * lp.flexBasisPercent), lp), heightMeasureSpec);
			} else {
				measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
				int width = child.getMeasuredWidth();
				if (clampWidth(width, lp) != width) {
					measureChildWidth(child, clampWidth(width, lp), heightMeasureSpec);
				}
			}
			int childMain = child.getMeasuredWidth() + margins;
			if (mFlexWrap != FLEX_WRAP_NOWRAP && bounded && !line.views.isEmpty()
					&& line.mainSize + childMain > available) {
				mLines.add(line);
				line = new FlexLine();
			}
			line.views.add(child);
			line.mainSize += childMain;
		}
		if (!line.views.isEmpty()) {
			mLines.add(line);
		}

		// 2. grow or shrink the items of each line to fill its width
		int maxLineWidth = 0;
		for (FlexLine flexLine : mLines) {
			if (bounded) {
				int free = available - flexLine.mainSize;
				float total = 0;
				for (View child : flexLine.views) {
					LayoutParams lp = (LayoutParams) child.getLayoutParams();
					total += free > 0 ? lp.flexGrow : lp.flexShrink;
				}
				if (free != 0 && total > 0) {
					flexLine.mainSize = 0;
					for (View child : flexLine.views) {
						LayoutParams lp = (LayoutParams) child.getLayoutParams();
						float factor = free > 0 ? lp.flexGrow : lp.flexShrink;
						if (factor > 0) {
							int width = clampWidth(Math.round(child.getMeasuredWidth() + free * factor / total), lp);
							measureChildWidth(child, width, heightMeasureSpec);
						}
						flexLine.mainSize += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
					}
				}
			}
			for (View child : flexLine.views) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				flexLine.crossSize = Math.max(flexLine.crossSize, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
			}
			maxLineWidth = Math.max(maxLineWidth, flexLine.mainSize);
		}

		// 3. the layout's own size, then spread spare height over the lines (alignContent)
		int contentHeight = 0;
		for (FlexLine flexLine : mLines) {
			contentHeight += flexLine.crossSize;
		}
		int width = resolveSize(Math.max(maxLineWidth + paddingH, getSuggestedMinimumWidth()), widthMeasureSpec);
		int height = resolveSize(Math.max(contentHeight + paddingV, getSuggestedMinimumHeight()), heightMeasureSpec);
		placeLines(height - paddingV - contentHeight);

		// 4. stretch items to the height of their line
		if (mAlignItems == ALIGN_ITEMS_STRETCH) {
			for (FlexLine flexLine : mLines) {
				for (View child : flexLine.views) {
					LayoutParams lp = (LayoutParams) child.getLayoutParams();
					int childHeight = flexLine.crossSize - lp.topMargin - lp.bottomMargin;
					if (lp.height < 0 && child.getMeasuredHeight() != childHeight) {
						child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
								MeasureSpec.makeMeasureSpec(Math.max(childHeight, 0), MeasureSpec.EXACTLY));
					}
				}
			}
		}
		setMeasuredDimension(width, height);
	}

	/** Sets each line's top (relative to the content area) from alignContent and the spare height. */
	private void placeLines(int spare) {
		int count = mLines.size();
		if (count == 0) {
			return;
		}
		float top = 0;
		float gap = 0;
		if (spare > 0) {
			switch (mAlignContent) {
			case ALIGN_CONTENT_FLEX_END:
				top = spare;
				break;
			case ALIGN_CONTENT_CENTER:
				top = spare / 2f;
				break;
			case ALIGN_CONTENT_SPACE_BETWEEN:
				gap = count > 1 ? spare / (float) (count - 1) : 0;
				break;
			case ALIGN_CONTENT_SPACE_AROUND:
				gap = spare / (float) count;
				top = gap / 2;
				break;
			case ALIGN_CONTENT_STRETCH:
				int extra = spare / count;
				for (FlexLine flexLine : mLines) {
					flexLine.crossSize += extra;
				}
				break;
			case ALIGN_CONTENT_FLEX_START:
			default:
				break;
			}
		}
		for (FlexLine flexLine : mLines) {
			flexLine.top = Math.round(top);
			top += flexLine.crossSize + gap;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int available = r - l - getPaddingLeft() - getPaddingRight();
		for (FlexLine flexLine : mLines) {
			int count = flexLine.views.size();
			int spare = available - flexLine.mainSize;
			float x = 0;
			float gap = 0;
			if (spare > 0) {
				switch (mJustifyContent) {
				case JUSTIFY_CONTENT_FLEX_END:
					x = spare;
					break;
				case JUSTIFY_CONTENT_CENTER:
					x = spare / 2f;
					break;
				case JUSTIFY_CONTENT_SPACE_BETWEEN:
					gap = count > 1 ? spare / (float) (count - 1) : 0;
					break;
				case JUSTIFY_CONTENT_SPACE_AROUND:
					gap = spare / (float) count;
					x = gap / 2;
					break;
				case JUSTIFY_CONTENT_FLEX_START:
				default:
					break;
				}
			}
			int lineTop = getPaddingTop() + flexLine.top;
			for (View child : flexLine.views) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				int childWidth = child.getMeasuredWidth();
				int childHeight = child.getMeasuredHeight();
				int space = flexLine.crossSize - childHeight - lp.topMargin - lp.bottomMargin;
				int childTop;
				switch (mAlignItems) {
				case ALIGN_ITEMS_FLEX_END:
					childTop = lineTop + lp.topMargin + space;
					break;
				case ALIGN_ITEMS_CENTER:
					childTop = lineTop + lp.topMargin + space / 2;
					break;
				case ALIGN_ITEMS_FLEX_START:
				default:
					childTop = lineTop + lp.topMargin;
					break;
				}
				int childLeft = getPaddingLeft() + Math.round(x) + lp.leftMargin;
				child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
				x += lp.leftMargin + childWidth + lp.rightMargin + gap;
			}
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		if (p instanceof MarginLayoutParams) {
			return new LayoutParams((MarginLayoutParams) p);
		}
		return new LayoutParams(p);
	}

	/**
	 * Per-item flex settings.
	 */
	public static class LayoutParams extends ViewGroup.MarginLayoutParams {

		/** Items are placed by ascending order. */
		public int order = 1;
		/** Share of the line's free width the item takes. */
		public float flexGrow = 0f;
		/** Share of the line's overflow the item gives up. */
		public float flexShrink = 1f;
		/** Fraction (0..1) of the layout's width the item starts at; negative for none. */
		public float flexBasisPercent = -1f;
		public int minWidth;
		public int maxWidth = Integer.MAX_VALUE;

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}

		public LayoutParams(MarginLayoutParams source) {
			super(source);
		}
	}
}
