/*
 * Draws the frame of a line chart: a left vertical axis, an optional mirrored right axis, a bottom
 * baseline and lineNumber−1 thin horizontal gridlines labelled with scaled values.
 * serMaxMinSalesAndPercent sets the maxima and decides whether the labels show absolute values,
 * percentages or both. Layout values are kept in dp and turned into pixels through
 * ImageUtils.dip2px on every onDraw, so most setters only store a value and call invalidate.
 * onMeasure takes its width from the display and its height from lineNumber and Y_Space.
 */
package com.ixrenix.quarora.ui.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import java.util.Vector;

import net.quarora.baseutils.ImageUtils;

/**
 * 左右坐标展示的折线图
 */
public class VerticalLineView extends View {

	private Paint linePaint;
	private TextPaint textPaint;
	private TextPaint textPaintRight;
	private TextPaint textPaintLeft;
	private Context context;
	// 绝对值最大值，最小值
	private float maxSales = 0, minSales = 0;

	// 设置横坐标轴的首个点，第一Y轴坐标之间的间距，字体大小，坐标轴上几个刻度，单位（元，万元。。）的x坐标，y坐标，细线的宽度，粗线的宽度
	private float Xaix = 10.0f, Y_Space = 27.0f, textSize = 12.0f, scaleTextSize = 8.0f, textPointX = 20.0f, textPointY = 20.0f,
			thinLineWidth = 1.0f, boldLineWidth = 2.0f, maxPercent = 0.0f, minPercent = 0.0f, leftScale = 30, rightScale = 60;
	/**
	 * Counts the baseline plus the gridlines above it; labels go from 1 to lineNumber−1, so the
	 * top line shows the maximum, e.g. 6 gives labels max/5, 2·max/5 … max.
	 */
	private int lineNumber = 6;

	/**
	 * mCenterX is half the display width; the right-hand x positions are made by mirroring a left
	 * x about it, since (mCenterX − x)·2 + x equals 2·mCenterX − x.
	 */
	private int mCenterX, mScreenW;

	// 单位说明
	private String unitDescription = "";
	// 是否有百分比、绝对值的数据
	private boolean havePercent = false, haveAbsolute = true;

	/**
	 * The chained constructor has already created the paints; this one then stores the sales
	 * bounds.
	 */
	public VerticalLineView(Context context, float maxSales, float minSales) {
		this(context, null);
		
		this.context = context;
		this.minSales = minSales;
		this.maxSales = maxSales;
		init();
	}

	public VerticalLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public VerticalLineView(Context context) {
		this(context, null);
		this.context = context;
		init();
	}

	/**
	 * Reads the display width once and caches it with its half for the mirroring in onDraw.
	 */
	private void init() {
		mScreenW = getScreenW(context);
		mCenterX = mScreenW / 2;
		linePaint = new Paint();
		textPaint = new TextPaint();
		textPaintRight = new TextPaint();
		textPaintLeft = new TextPaint();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		float width = manager.getDefaultDisplay().getWidth();
		// Height in dp, e.g. with the defaults 6·27 + 52 = 214dp, then converted to pixels.
		float height = lineNumber * Y_Space + 52;
		setMeasuredDimension((int) width, ImageUtils.dip2px(context, height));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 设置文字
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setAntiAlias(true);
		textPaint.setColor(0xff343434);
		textPaint.setTextSize(ImageUtils.dip2px(context, textSize));

		// 设置左对齐的坐标文字
		textPaintLeft.setTextAlign(Paint.Align.LEFT);
		textPaintLeft.setAntiAlias(true);
		textPaintLeft.setColor(0xff343434);
		textPaintLeft.setTextSize(ImageUtils.dip2px(context, scaleTextSize));

		// 设置右对齐的坐标文字
		textPaintRight.setTextAlign(Paint.Align.RIGHT);
		textPaintRight.setAntiAlias(true);
		textPaintRight.setColor(0xff343434);
		textPaintRight.setTextSize(ImageUtils.dip2px(context, scaleTextSize));

		// 单位说明
		canvas.drawText(unitDescription, ImageUtils.dip2px(context, textPointX - 10), ImageUtils.dip2px(context, textPointY - 10), textPaint);
		// The left axis sits 0.5dp right of Xaix, before the leftScale shift, and runs from 30dp
		// down to the baseline at lineNumber·Y_Space + Xaix + 16.5, which is 188.5dp with the
		// defaults.
		float startX = ImageUtils.dip2px(context, Xaix + 0.5f);
		float startY = ImageUtils.dip2px(context, 30f);
		float stopX = ImageUtils.dip2px(context, Xaix + 0.5f);
		float stopY = ImageUtils.dip2px(context, lineNumber * Y_Space + Xaix + 16.5f);

		linePaint.setColor(0xffdedede);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(ImageUtils.dip2px(context, boldLineWidth));

		// 左侧竖线
		canvas.drawLine(justIfAbsolute(startX), startY, justIfAbsolute(stopX), stopY, linePaint);

		// 如果只有一个，绝对值或者百分比，只画左边的线，否则画两侧
		if (haveAbsolute && havePercent) {
			// The right axis is the left axis mirrored about mCenterX and then moved left by
			// rightScale (60dp) through justIfPercent.
			canvas.drawLine(justIfPercent((mCenterX - startX) * 2 + startX), startY, justIfPercent((mCenterX - stopX) * 2 + stopX), stopY, linePaint);
		}

		// ........... 画横轴及其数字
		startX = ImageUtils.dip2px(context, Xaix);
		startY = ImageUtils.dip2px(context, lineNumber * Y_Space + Xaix + 16.5f);
		stopX = getWidth();
		stopY = ImageUtils.dip2px(context, lineNumber * Y_Space + Xaix + 16.5f);
		
		// With both data kinds the baseline ends at the mirrored and shifted right axis; otherwise
		// it runs to the full view width.
		canvas.drawLine(justIfAbsolute(startX), startY, justIfPercent(startX, stopX), stopY, linePaint);
		// 画横轴原点的数字0
		if (haveAbsolute) {
			// The labels are right-aligned, so they end 3dp left of the shifted left axis.
			canvas.drawText("0", justIfAbsolute(startX) - ImageUtils.dip2px(context, 3), startY, textPaintRight);
		}

		if (haveAbsolute && havePercent) {
			canvas.drawText("0%", justIfPercent((mCenterX - startX) * 2 + startX) + ImageUtils.dip2px(context, 3), startY, textPaintLeft);
		}
		
		if(!haveAbsolute && havePercent){
			canvas.drawText("0%", justIfAbsolute(startX)- ImageUtils.dip2px(context, 3), startY, textPaintRight);
		}

		// The gridline for step x lies at lineNumber·Y_Space + Xaix − x·Y_Space + 14 dp, e.g.
		// 159dp for x = 1 with the defaults, so each line sits Y_Space above the one before it.
		for (int x = 1; x < lineNumber; x++) {
			startX = ImageUtils.dip2px(context, Xaix);
			startY = ImageUtils.dip2px(context, lineNumber * Y_Space + Xaix - x * Y_Space + 14);
			stopX = getWidth();
			stopY = ImageUtils.dip2px(context, lineNumber * Y_Space + Xaix - x * Y_Space + 14);

			// This switches the shared paint to the thin width; the bold width is set again before
			// the axes on the next onDraw, so that order must be kept.
			linePaint.setStrokeWidth(ImageUtils.dip2px(context, thinLineWidth));
			canvas.drawLine(justIfAbsolute(startX), startY, justIfPercent(startX, stopX), stopY, linePaint);

			if (haveAbsolute) {
				canvas.drawText(calcPointYToDataAbsolute(x), justIfAbsolute(startX) - ImageUtils.dip2px(context, 3), startY, textPaintRight);
			}

			if (!haveAbsolute && havePercent) {
				canvas.drawText(calcPointYToDataPeccent(x), justIfAbsolute(startX) - ImageUtils.dip2px(context, 3), startY, textPaintRight);
			}

			if (haveAbsolute && havePercent) {
				canvas.drawText(calcPointYToDataPeccent(x), justIfPercent((mCenterX - startX) * 2 + startX) + ImageUtils.dip2px(context, 3), startY, textPaintLeft);
			}

		}

	}



	/**
	 * 转换纵坐标尺，标注
	 * 
	 * @param pure
	 * @return
	 */
	private String convertOrdinateScale(float pure) {
		// Picks a unit by size: at least 1e8 gives 亿 with two decimals (123456789 → round(123.46)
		// = 123 → 1.23亿), at least 1e4 gives 万 (56789 → round(567.89) = 568 → 5.68万), and anything
		// smaller is shown as a rounded integer.
		float thrifty = 100000000;
		float million = 10000;
		float trillion = 1000000000000f;
		String str = "";
		if (pure > trillion) {
			str = "1万亿+";
		} else if (pure == trillion) {
			str = "1万亿";
		} else if (pure >= thrifty) {
			float l = (float) Math.round(pure / 1000000) / 100f;
			str = l + "亿";
		} else if (pure >= million) {
			float l = (float) Math.round(pure / 100) / 100f;
			str = l + "万";
		} else {
			str = Math.round(pure) + "";
		}
		return str;
	}

	/**
	 * 是否计算左侧的推移距离
	 * 
	 * @param x
	 * @return
	 */
	private float justIfAbsolute(float x) {
		// Shifts x right by leftScale (30dp) whenever either kind of data is present, to leave
		// room for the right-aligned labels; with no data, x is returned unchanged.
		if (haveAbsolute) {
			return x + ImageUtils.dip2px(context, leftScale);
		} else if (!haveAbsolute && havePercent) {
			return x + ImageUtils.dip2px(context, leftScale);
		} else {
			return x;
		}
	}

	/**
	 * 是否计算右侧的推移距离
	 * 
	 * @param x
	 * @return
	 */
	private float justIfPercent(float x) {
		// Takes off rightScale whenever percent data exists, which moves the mirrored right axis
		// inward.
		if (havePercent) {
			return x - ImageUtils.dip2px(context, rightScale);
		} else {
			return x;
		}
	}

	/**
	 * 对于右侧坐标轴， 只有两者都有的情况下，才需要重新计算坐标
	 * @param x
	 * @return
	 */
	private float justIfPercent(float x, float y) {
		if (haveAbsolute && havePercent) {
			return (mCenterX - x) * 2 + x - ImageUtils.dip2px(context, rightScale);
		} else {
			return y;
		}
	}

	/**
	 * 计算纵坐标
	 * 
	 * @param x
	 * @return
	 */
	private String calcPointYToDataAbsolute(int x) {
		// A zero maximum gives empty labels; otherwise the value grows linearly with the step,
		// e.g. maxSales 5000, lineNumber 6, x 2 → 2000.
		if (maxSales == 0)
			return "";

		float index = (maxSales * x) / (lineNumber - 1);
		return convertOrdinateScale(index);
	}

	/**
	 * 计算百分比
	 * 
	 * @param x
	 * @return
	 */
	private String calcPointYToDataPeccent(int x) {
		if (maxPercent == 0)
			return "";

		// For example maxPercent 50, lineNumber 6, x 2 gives 20 and the label "20%".
		float index = (maxPercent * x) / (lineNumber - 1);

		return convertOrdinateScale(index) + "%";
	}

	/**
	 * 设置粗线宽度
	 * 
	 * @param boldLineWidth
	 */
	public void setBoldLineWidth(float boldLineWidth) {
		this.boldLineWidth = boldLineWidth;
		invalidate();
	}

	/**
	 * 设置细线宽度
	 * 
	 * @param thinLineWidth
	 */
	public void setThinLineWidth(float thinLineWidth) {
		this.thinLineWidth = thinLineWidth;
		invalidate();
	}

	/**
	 * 设置最大最小值,外部调用
	 */
	public void serMaxMinSalesAndPercent(float maxSales, float minSales, float maxPersent, float minPercent, Vector<Float> resultsPercent,
			Vector<Float> resultsAbsolute) {
		this.maxSales = maxSales;
		this.minSales = minSales;
		this.maxPercent = maxPersent;
		this.minPercent = minPercent;

		// Only the sizes of the two vectors are read, to set the presence flags; the vectors
		// themselves are not kept.
		if (resultsPercent.size() != 0 && resultsAbsolute.size() != 0) {
			// 两侧都有数据
			haveAbsolute = true;
			havePercent = true;
		} else if (resultsPercent.size() != 0 && resultsAbsolute.size() == 0) {
			// 只有百分比
			havePercent = true;
			haveAbsolute = false;
		} else if (resultsPercent.size() == 0 && resultsAbsolute.size() != 0) {
			// 只有绝对值
			haveAbsolute = true;
			havePercent = false;
		} else {
			// 空数据
			haveAbsolute = false;
			havePercent = false;
		}

		invalidate();
	}

	/**
	 * 单位字符串
	 * @param unitDescription
	 */
	public void setUnitDescription(String unitDescription) {
		// An empty string clears the label, and any other text gets a prefix; a null argument
		// throws NullPointerException from equals.
		this.unitDescription = unitDescription.equals("") ? "" : "单位 : " + unitDescription;

		invalidate();
	}

	/**
	 * 设置坐标轴上的刻度
	 * 
	 * @param lineNumber
	 */
	public void setLineNumber(int lineNumber) {

		this.lineNumber = lineNumber;

		invalidate();
	}

	/**
	 * 设置单位显示位置的x坐标
	 * 
	 * @param textPointX
	 */
	public void setTextPointX(float textPointX) {
		// Unlike the other setters, this one does not call invalidate, so the value is used on the
		// next redraw.
		this.textPointX = textPointX;
	}

	/**
	 * 设置单位显示位置的y坐标
	 * 
	 * @param textPointY
	 */
	public void setTextPointY(float textPointY) {
		this.textPointY = textPointY;

		invalidate();

	}

	/**
	 * 设置字体大小
	 * 
	 * @param textSize
	 */
	public void setTextSize(float textSize) {
		this.textSize = textSize;

		invalidate();
	}

	/**
	 * 设置动态坐标刻度的Y轴距离
	 * 
	 * @param y_Space
	 */
	public void setY_Space(float y_Space) {
		Y_Space = y_Space;

		invalidate();
	}

	/**
	 * 设置横坐标轴的起点
	 * 
	 * @param xaix
	 */
	public void setXaix(float xaix) {
		Xaix = xaix;

		invalidate();
	}

	/** 获取当前屏幕宽度 */
	public int getScreenW(Context context) {
		// Returns the default display's width in pixels.
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		int width = manager.getDefaultDisplay().getWidth();

		return width;
	}

}
