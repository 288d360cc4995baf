package com.ixrenix.quarora.ui.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.text.DecimalFormat;

/**
 * 柱形图/折线图上叠放的文字层：在横坐标 textX（dp）处，底部写该点的名称；带数值的构造还在
 * 按 min..max 比例算出的柱顶上方写数值（valueshow 为 "0" 时不写，valueformat 为 "1" 或 "d%%" 时按百分数）。
 * 视图宽度为 width（dp），高度随父布局。
 */
public class DrawnTextView extends View {

	private final String name;
	private final float textX;
	private final float width;
	private String value;
	private float max;
	private float min;
	private int color = 0xff666666;
	private final String valueformat;
	private final String valueshow;
	private final boolean showName;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DrawnTextView(Context context, String name, float textX, float width, String valueformat,
						 String valueshow, boolean showName) {
		super(context);
		this.name = name;
		this.textX = textX;
		this.width = width;
		this.valueformat = valueformat;
		this.valueshow = valueshow;
		this.showName = showName;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(dip(11));
	}

	public DrawnTextView(Context context, String name, float textX, float width, String value, float max, float min,
						 int color, String valueformat, String valueshow, boolean showName) {
		this(context, name, textX, width, valueformat, valueshow, showName);
		this.value = value;
		this.max = max;
		this.min = min;
		this.color = color;
	}

	private float dip(float dp) {
		return dp * getContext().getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || h == 0) {
			h = (int) dip(200);
		}
		setMeasuredDimension((int) dip(width), h);
	}

	/** 数值文字；valueshow 为 "0" 时为空。 */
	private String valueText() {
		if (value == null || (valueshow != null && valueshow.equals("0"))) {
			return "";
		}
		try {
			boolean percent = valueformat != null && (valueformat.equals("1") || valueformat.equals("d%%"));
			float v = Float.valueOf(value.replace("%", ""));
			return new DecimalFormat("#.##").format(v) + (percent ? "%" : "");
		} catch (NumberFormatException e) {
			return value;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float x = dip(textX);
		float h = getHeight();
		float nameArea = paint.getTextSize() * 1.5f;
		if (showName && name != null && name.length() > 0) {
			paint.setColor(0xff70787e);
			canvas.drawText(name, x, h - paint.getTextSize() * 0.4f, paint);
		}
		String text = valueText();
		if (text.length() > 0) {
			float ratio = 0;
			try {
				float v = Float.valueOf(value.replace("%", ""));
				ratio = max > min ? (v - min) / (max - min) : 0;
			} catch (NumberFormatException e) {
				ratio = 0;
			}
			ratio = Math.max(0, Math.min(1, ratio));
			float top = h - nameArea - ratio * (h - nameArea - paint.getTextSize() * 2);
			paint.setColor(color == 0 ? Color.DKGRAY : color);
			canvas.drawText(text, x, top - paint.getTextSize() * 0.3f, paint);
		}
	}
}
