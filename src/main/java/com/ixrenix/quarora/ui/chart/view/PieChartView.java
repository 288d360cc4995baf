/*
 * Draws a pie chart whose slices, leader lines, value labels and optional colour legend are all
 * sized from the display width, not from the view's own bounds. setPieItems stores the items, sums
 * their values and assigns a colour per index; onMeasure sizes the height from the pie plus enough
 * legend rows; onDraw turns each value into a sweep angle, draws the slices clockwise from the 3
 * o'clock direction, and records each sweep in mArraydegrees. onTouchEvent converts a tap inside
 * the pie into an angle, and itemClicke maps that angle back to a slice through those recorded
 * sweeps, so hit testing needs at least one draw first. The tapped slice is pushed outward on the
 * next draw, and tapping it again pulls it back.
 */
package com.ixrenix.quarora.ui.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.quarora.baseutils.ImageUtils;

public class PieChartView extends View {

	/**
	 * Both hex strings are parsed base 16 in init and give the lower and upper bounds that
	 * getRanDomColor picks between.
	 */
	private static final String TRANSPARENCY = "ff000000";
	private static final String LIGHT_YELLOW = "fff0e68c";

	private Paint mPaint;
	private Paint mLinePaint;
	private Paint mDescPaint;
	private float mSmallMargin;
	private int mPropLenght;
	private int mScreenW;
	private int mScreenH;
	private Paint mPiePaint;
	private int mPieCenterX;
	private int mPieCenterY;
	private int mPieRadius;

	private List<Integer> mColorList;
	private float mTotalValue;
	private Context mContext;
	/**
	 * Index of the slice drawn pushed out from the centre; -1 means none is selected.
	 */
	private int mClickIndex = -1;
	private RectF mPieOval;
	private int mDownX;
	private int mDownY;
	private int mUpX;
	private int mUpY;
	private PieItemOnClickListener mPieItemOnClickListener;
	private int mAbsX;
	private int mAbsY;
	private boolean mChartDescFlag = false;// 图说明
	private TextPaint mUnitTextPaint;
	private int mDistance;
	private String mUnitDescription = "";
	private int mTanX;
	private int mTanY;
	private int mCoordinateX;
	private int mCoordinateY;
	private int minLongNumb;
	private int maxLongNumb;
	/**
	 * Sweep angle in degrees of each slice, rebuilt on every draw and read by itemClicke for hit
	 * testing.
	 */
	private ArrayList<Float> mArraydegrees;

	private Paint mArcPaint;
	private RectF mOvalArc;
	private float mLeftArc;
	private float mTopArc;
	private float mRightArc;
	private float mBottomArc;

	/**
	 * Vertical offset where legend rows begin; set in onMeasure and read by both legend painters.
	 */
	private int mDrwanPieHeight = 0;// 饼的高度


	public PieChartView(Context context) {
		super(context);
		this.mContext = context;
		init(context);
	}

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init(context);
	}

	public PieChartView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.mContext = context;
		init(context);
	}


	private TextPaint mTextPaint;

	private List<PieItemBean> mPieItemBeanList;
	private StaticLayout mStaticLayout;
	private String mValueformat;


	private void init(Context context) {
		// Casting the parsed long to int keeps the low 32 bits, so a bound above the int range
		// comes out negative.
		minLongNumb = (int) Long.parseLong(TRANSPARENCY, 16);
		maxLongNumb = (int) Long.parseLong(LIGHT_YELLOW, 16);
		mArraydegrees = new ArrayList<>();
		mColorList = new ArrayList<>();
		// 获得屏幕宽度和高度
		mScreenW = getScreenW(context);
		mScreenH = getScreenH(context);
		// All pie geometry comes from the display width. For example, at 1080 px wide the centre X
		// is 540, the radius 216, the label wrap width 229 and mSmallMargin 15, because 1080 / 72
		// is integer division before the float store.
		mPieCenterX = mScreenW / 2;// 饼圆心X
		mPieRadius = mScreenW / 5;// 饼半径
		// The centre sits 80 dp plus one radius below the top, leaving room above the pie for the
		// unit text and for labels.
		mPieCenterY = mPieRadius + ImageUtils.dip2px(context, 80);// 饼圆心Y
		mPropLenght = (int) (mScreenW / 4.7f);// 文本宽度
		mSmallMargin = mScreenW / 72;
		// 饼的矩形边框
		mPieOval = new RectF();
		mPieOval.left = mPieCenterX - mPieRadius;
		mPieOval.top = mPieCenterY - mPieRadius;
		mPieOval.right = mPieCenterX + mPieRadius;
		mPieOval.bottom = mPieCenterY + mPieRadius;
		// 外圆
		mLeftArc = mPieCenterX - mPieRadius - 15;
		mTopArc = mPieCenterY - mPieRadius - 15;
		mRightArc = mPieCenterX + mPieRadius + 15;
		mBottomArc = mPieCenterY + mPieRadius + 15;
		mArcPaint = new Paint();
		mArcPaint.setAntiAlias(true);
		mOvalArc = new RectF(mLeftArc, mTopArc, mRightArc, mBottomArc);
		mArcPaint.setColor(0xcccccccc);
		mArcPaint.setStyle(Paint.Style.STROKE);// 空心
		mArcPaint.setStrokeWidth(ImageUtils.dip2px(context, 1f));// 线宽
		// 描述
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(ImageUtils.dip2px(context, 12));
		// 图例文字
		mUnitTextPaint = new TextPaint();
		mUnitTextPaint.setTextSize(ImageUtils.dip2px(context, 12));// 字号
		mUnitTextPaint.setTextAlign(Paint.Align.LEFT);// 靠左对齐
		mUnitTextPaint.setColor(0xff343434);// 颜色
		// 文字
		mTextPaint = new TextPaint();
		mTextPaint.setAntiAlias(true);//抗锯齿
		mTextPaint.setTextSize(ImageUtils.dip2px(context, 10));// 字号
		// 饼
		mPiePaint = new Paint();
		mPiePaint.setAntiAlias(true);
		mPiePaint.setStyle(Paint.Style.FILL);
		// 线
		mLinePaint = new Paint();
		mLinePaint.setAntiAlias(true);
		mLinePaint.setStrokeWidth(ImageUtils.dip2px(context, 1));
		// 图例
		mDescPaint = new Paint();
		mDescPaint.setStyle(Paint.Style.FILL);
		mDescPaint.setAntiAlias(true);
		// Right-hand reference x used by drawnLegend, which lays out its items leftward from it.
		mDistance = mScreenW - ImageUtils.dip2px(context, 40);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthTemp = 0;
		int heightTemp = 0;
		// The measured width is always the display width, whatever the parent spec allows.
		widthTemp = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		// The legend needs 80 dp more below the pie than the plain chart does.
		if (mChartDescFlag) {
			mDrwanPieHeight = mPieRadius * 2 + ImageUtils.dip2px(mContext, 140);// 饼的高度
		} else {
			mDrwanPieHeight = mPieRadius * 2 + ImageUtils.dip2px(mContext, 60);// 饼的高度
		}
		// With no items set, the two raw measure spec ints are passed straight through as the
		// size.
		if (mPieItemBeanList == null) {
			setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		} else {
			float maxWidth = 0;// 图例项最大宽度
			float noIconWidth = 10;
			float withIconWidth = 16;
			float textDistanceDotWidth = 10;
			List<Float> textType = new ArrayList<>();
			for (PieItemBean pieItemBean : mPieItemBeanList) {
				// Uses the same cell-width formula as drawTableLegend, so the rows counted here
				// match the rows drawn.
				float textWidth = mUnitTextPaint.measureText(convertText(pieItemBean.getItemType())) + ImageUtils.dip2px(mContext,
						withIconWidth + noIconWidth + textDistanceDotWidth);
				textType.add(textWidth);
			}
			int count = mPieItemBeanList.size();
			if (0 != textType.size()) {
				maxWidth = Collections.max(textType);
			}
			int numberOfRows = 0;//每行的数量
			int numberOfLine = 0;//总共有几行
			int screenWidth = mScreenW;
			int furthersMargin = 10;

			if (maxWidth != 0) {
				// Columns fit into the display width minus 10 dp per side. For example, with 1020
				// px available and a widest cell of 300 px, 3 columns fit.
				numberOfRows = (int) ((screenWidth - ImageUtils.dip2px(mContext, furthersMargin) * 2) / maxWidth);
			}


			// Row count is rounded up. For example, 5 items in 3 columns need 2 rows; if no column
			// fits, the count stays 0.
			if (numberOfRows != 0) {
				if (count % numberOfRows == 0) {
					numberOfLine = count / numberOfRows;
				} else {
					numberOfLine = count / numberOfRows + 1;
				}
			}
			// Each legend row adds 22 dp, plus a fixed 40 dp at the bottom.
			heightTemp = mDrwanPieHeight + ImageUtils.dip2px(mContext, 22 * numberOfLine) + ImageUtils.dip2px(mContext, 40);
			setMeasuredDimension(widthTemp,  heightTemp);
		}
	}

	/**
	 * Finds the point at arcAngle degrees clockwise from 3 o'clock on a circle in canvas
	 * coordinates, where y grows downward, and stores it in mPosX/mPosY instead of returning it.
	 * Each branch folds the angle to an acute one and fixes the signs. For example, at 120 it uses
	 * 60 and gives x = cirX - r/2 and y = cirY + r*sin60, which is down and to the left.
	 */
	public void CalcArcEndPointXY(float cirX, float cirY, float cirRadius,
								  float arcAngle) { // 总合的角度
		float posX = 0.0f;
		float posY = 0.0f;
		if (arcAngle < 90) {
			posX = (float) (cirX + cirRadius
					* Math.cos(arcAngle * Math.PI / 180));
			posY = (float) (cirY + cirRadius
					* Math.sin(arcAngle * Math.PI / 180));
		} else if (arcAngle == 90) {
			posX = cirX;
			posY = cirY + cirRadius;
		} else if (arcAngle > 90 && arcAngle < 180) {
			arcAngle = 180 - arcAngle;
			posX = (float) (cirX - cirRadius
					* Math.cos(arcAngle * Math.PI / 180));
			posY = (float) (cirY + cirRadius
					* Math.sin(arcAngle * Math.PI / 180));
		} else if (arcAngle == 180) {
			posX = cirX - cirRadius;
			posY = cirY;
		} else if (arcAngle > 180 && arcAngle < 270) {
			arcAngle = arcAngle - 180;
			posX = (float) (cirX - cirRadius
					* Math.cos(arcAngle * Math.PI / 180));
			posY = (float) (cirY - cirRadius
					* Math.sin(arcAngle * Math.PI / 180));
		} else if (arcAngle == 270) {
			posX = cirX;
			posY = cirY - cirRadius;
		} else {
			arcAngle = 360 - arcAngle;
			posX = (float) (cirX + cirRadius
					* Math.cos(arcAngle * Math.PI / 180));
			posY = (float) (cirY - cirRadius
					* Math.sin(arcAngle * Math.PI / 180));
		}
		mPosX = posX;
		mPosY = posY;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		
		// The unit caption is always drawn at top left, even when there is no data.
		canvas.drawText(mUnitDescription, ImageUtils.dip2px(mContext, 18), ImageUtils.dip2px(mContext, 10), mPaint);

		// An empty list shows a centred no-data message; a null list draws nothing past the
		// caption.
		if (null != mPieItemBeanList && mPieItemBeanList.size() == 0) {
			TextPaint textPaint = new TextPaint();
			// 字号
			textPaint.setTextSize(ImageUtils.dip2px(mContext, 16));
			textPaint.setTextAlign(Paint.Align.LEFT);// 靠左对齐
			textPaint.setColor(0xffb3b3b3);
			textPaint.setAntiAlias(true);//抗锯齿

			canvas.drawText(QuaroraApplication.getInstance().getResources().getString(R.string.ui_spa_temporarily_no_data),
					mScreenW / 2 - textPaint.measureText(QuaroraApplication.getInstance().getResources()
							.getString(R.string.ui_spa_temporarily_no_data))/2, mPieCenterY, textPaint);
		} else {
			// Cleared on each draw so that hit testing uses only the current item list.
			mArraydegrees.clear();
			if (mPieItemBeanList != null && mPieItemBeanList.size() > 0) {
				float degrees = 0;
				// 绘制圆
				canvas.drawArc(mOvalArc, 0, 360, false, mArcPaint);
				// Resets getRate's staggering state so each draw alternates label lengths from a
				// fresh start.
				startFrag = -1;
				for (int i = 0; i < mPieItemBeanList.size(); i++) {
					// mColorList must have an entry for every item index, which setPieItems
					// provides.
					int indexColor = mColorList.get(i);
					mPiePaint.setColor(indexColor);// 扇形内区域颜色
					// Each slice's share of 360 degrees. For example, values 1, 2 and 1 give
					// sweeps of 90, 180 and 90.
					float sweepAngle = Float.parseFloat(mPieItemBeanList.get(i)
							.getItemValue()) / mTotalValue * 360;
					float sweepAngleNext = 0;
					// The neighbours wrap around: the last slice's next is the first, and the
					// first slice's previous is the last.
					if (mPieItemBeanList.size() - 1 > i) {
						sweepAngleNext = Float.parseFloat(mPieItemBeanList.get(
								i + 1).getItemValue())
								/ mTotalValue * 360;
					} else {
						sweepAngleNext = Float.parseFloat(mPieItemBeanList.get(
								0).getItemValue())
								/ mTotalValue * 360;
					}
					float sweepAngleLast = 1.6f;
					if (i > 0) {
						sweepAngleLast = Float.parseFloat(mPieItemBeanList
								.get(i - 1).getItemValue())
								/ mTotalValue * 360;
					} else {
						sweepAngleLast = Float.parseFloat(mPieItemBeanList
								.get(mPieItemBeanList.size() - 1).getItemValue())
								/ mTotalValue * 360;
					}
					mArraydegrees.add(sweepAngle);

					// The selected slice is drawn on a full-radius oval whose centre is moved
					// radius / 10 along the slice's middle angle, so it separates from the pie.
					if (mClickIndex == i) {
						// 饼弹开
						int hintLenght = mPieRadius / 10;

						CalcArcEndPointXY(mPieCenterX, mPieCenterY, hintLenght, sweepAngle / 2 + degrees);
						float butRight = mPosX - mPieRadius;
						float butLeft = mPosY - mPieRadius;
						float butBottom = mPosX + mPieRadius;
						float butTop = mPosY + mPieRadius;
						RectF oval = new RectF(butRight, butLeft, butBottom, butTop);
						canvas.drawArc(oval, degrees, sweepAngle, true, mPiePaint);

					} else {
						canvas.drawArc(mPieOval, degrees, sweepAngle, true, mPiePaint);
					}
					// 扇形中线的弧度
					float sweepAngle2 = (float) ((sweepAngle / 2 + degrees) / 180 * Math.PI);
					//连线的起始点坐标
					float startX = (mPieCenterX + mPieRadius * (float) Math.cos(sweepAngle2));
					float startY = (mPieCenterY + mPieRadius * (float) Math.sin(sweepAngle2));
					// 判断点所在象限，给的偏移
					if (getOffset(sweepAngle / 2 + degrees) > 60 || getOffset(sweepAngle / 2 + degrees) > 30) {
					}
					//拐点比例
					float rate = getRate(sweepAngleLast, sweepAngle, sweepAngleNext, sweepAngle / 2 + degrees);
					//连线的结束点坐标
					float stopX = (mPieCenterX + mPieRadius * rate * (float) Math.cos(sweepAngle2));
					float stopY = (mPieCenterY + mPieRadius * rate * (float) Math.sin(sweepAngle2));
					//连线颜色
					mLinePaint.setColor(indexColor);
					//绘制连线
					canvas.drawLine(startX, startY, stopX, stopY, mLinePaint);
					//绘制文本
					drawnText(canvas, i, indexColor, startX, stopX, stopY);
					//绘制连线
					drawnTextLine(canvas, startX, stopX, stopY);
					// The running start angle for the next slice, so the slices tile the circle
					// clockwise from 0.
					degrees += sweepAngle;
				}
				// The legend is drawn after all slices so it is painted over them.
				drawTableLegend(canvas);
			}
		}
	}

	private void drawnText(Canvas canvas, int i, int indexColor, float startX, float stopX, float stopY) {
		// The type text is empty, so typeWidth is 0 and only the value is shown beside the line.
		String type = "";
		String value = mPieItemBeanList.get(i).getItemValue();
		float typeWidth = mTextPaint.measureText(type);//获取文本长度
		float valueWidth = mTextPaint.measureText(getValueshow(value));//获取文本长度
		float textWidth = typeWidth + valueWidth;
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		float textHight = fm.descent - fm.ascent;
		float x = stopX;
		float y = stopY;
		// Labels of slices on the right half go to the right of the line end. Labels on the left
		// half are shifted left by their full width plus five margins, so they end before the
		// line.
		if (startX > mPieCenterX) {
			x += mSmallMargin * 4;
		} else {
			x -= mSmallMargin * 5 + textWidth;
		}

		mTextPaint.setColor(android.graphics.Color.BLACK);

		// Lifts the text by half a line height per wrapped line, so multi-line text stays centred
		// on the line.
		y -= (int) (typeWidth / mPropLenght + 1) * (textHight / 2);

		// The canvas is shared, so every translate is undone right after the layout is drawn;
		// without that, later slices would be offset.
		canvas.translate(x, y);
		mStaticLayout = new StaticLayout(type, mTextPaint, mPropLenght, Layout.Alignment.ALIGN_NORMAL, 1F, 0.0F, false);
		mStaticLayout.draw(canvas);
		canvas.translate(-x, -y);

		mTextPaint.setColor(indexColor);

		// A value wider than the wrap width is lifted once more. For example, 300 px against 229
		// gives (int)(1.31 + 1) = 2, which is one full line height.
		if(valueWidth > mPropLenght ){
			y -= (int) (valueWidth / mPropLenght + 1) * (textHight / 2);
		}

		canvas.translate(x+typeWidth, y);
		// Calls equals on mValueformat directly, so setPieItems must have received a non-null
		// format before any item is drawn.
		if (mValueformat.equals("1")||mValueformat.equals("d%%")) {
			mStaticLayout = new StaticLayout(" " + getValueshow(value), mTextPaint, mPropLenght, Layout.Alignment.ALIGN_NORMAL, 1F, 0.0F, false);
		}else {
			mStaticLayout = new StaticLayout(" " + getValueshow(value), mTextPaint, mPropLenght, Layout.Alignment.ALIGN_NORMAL, 1F, 0.0F, false);
		}
		mStaticLayout.draw(canvas);
		canvas.translate(-x - typeWidth, -y);
	}

	private String getValueshow(String value) {
		if (mValueformat != null) {
			// Format "1" means the value may carry a percent sign; it is stripped before parsing
			// and added back after scaling.
			if (mValueformat.equals("1")) {
				return convertOrdinateScale(Float.valueOf(value.replace("%", ""))) + "%";
			} else {
				return convertOrdinateScale(Float.valueOf(value));
			}
		} else {
			return convertOrdinateScale(Float.valueOf(value));
		}
	}

	/**
	 * Shortens large values. Above 1e12 it gives "1万亿+", and exactly 1e12 gives "1万亿". From 1e8 up
	 * it gives hundreds of millions to two decimals; for example, 123456789 becomes 123.46 after
	 * dividing by 1e6 and rounding, so 123 / 100 = 1.23, shown as "1.23亿". Anything smaller is
	 * rounded to an integer, so 42.6 becomes "43".
	 */
	private String convertOrdinateScale(float f) {
		StringBuilder strBuilder = new StringBuilder();
		String convertResultString = "";
		if (f > 1000000000000f) {
			strBuilder.append("1万亿+");
		} else if (f == 1000000000000f) {
			strBuilder.append("1万亿");
		} else if (f >= 100000000f) {
			float divWithTwoDecimal = Math.round(f / 1000000.00f) / 100.00f;
			strBuilder.append(divWithTwoDecimal).append("亿");
		} else {
			int userfulIntecalue = Math.round(f);
			strBuilder.append(userfulIntecalue);
		}
		convertResultString = strBuilder.toString();
		return convertResultString;
	}

	private String convertBigDecimalToString(float f) {
		// Formats in the default locale without grouping separators.
		NumberFormat nf = NumberFormat.getInstance();
		nf.setGroupingUsed(false);
		return nf.format(f);
	}

	//绘制连线
	private void drawnTextLine(Canvas canvas, float startX, float stopX, float stopY) {
		float lineStopX = stopX;
		// The short horizontal tail runs three margins from the line end toward the label's side.
		if (startX > mPieCenterX) {
			lineStopX += mSmallMargin * 3;
		} else {
			if (mValueformat.equals("1")||mValueformat.equals("d%%")) {
				// On the left with a percent format, the tail is shortened by the width of "%".
				lineStopX -= mSmallMargin * 3 - mLinePaint.measureText("%");
			}else {
				lineStopX -= mSmallMargin * 3;
			}
		}
		canvas.drawLine(stopX, stopY, lineStopX, stopY, mLinePaint);
	}

	//绘制图例
	private void drawnLegend(Canvas canvas) {
		if (mChartDescFlag) {//显示图例
			int width = 0;
			Rect bounds = new Rect();
			mUnitTextPaint.setTextSize(ImageUtils.dip2px(mContext, 12));
			mUnitTextPaint.setAntiAlias(true);
			int row = 0;
			for (int i = 0; i < mPieItemBeanList.size(); i++) {
				width += mUnitTextPaint.measureText(mPieItemBeanList.get(i).getItemType()) + ImageUtils.dip2px(mContext, 30);
				mUnitTextPaint.getTextBounds(mPieItemBeanList.get(i).getItemType(), 0, 1, bounds);
				int strwid = bounds.width() + 20;
				if (mScreenW - width <= ImageUtils.dip2px(mContext, 38)) {
					row += 1;
					width = 0;
					width += mUnitTextPaint.measureText(mPieItemBeanList.get(i).getItemType()) + ImageUtils.dip2px(mContext, 30);
				}
				mDescPaint.setColor(mColorList.get(i));
				mUnitTextPaint.setColor(mColorList.get(i));
				canvas.drawCircle(mDistance - width + ImageUtils.dip2px(mContext, 16), ImageUtils.dip2px(mContext, 6) + strwid * row
						+ mDrwanPieHeight, ImageUtils.dip2px(mContext, 6), mDescPaint);

				canvas.drawText(mPieItemBeanList.get(i).getItemType(), mDistance - (width - ImageUtils.dip2px(mContext, 24)),
						ImageUtils.dip2px(mContext, 10) + strwid * row + mDrwanPieHeight, mUnitTextPaint);
			}
		}
	}



	/**
	 * Grid legend: every cell is as wide as the widest entry, the column count is the number of
	 * such cells that fit, and leftMargin centres the grid. For example, 1080 px wide, 300 px
	 * cells and 3 columns give a margin of (1080 - 900) / 2 = 90. Item 4 then lands in column 1 of
	 * the second row.
	 */
	private void drawTableLegend(Canvas canvas) {
		if (mChartDescFlag) {//显示图例
			// 图例
			float maxWidth = 0;// 图例项最大宽度
			float noIconWidth = 10;
			float withIconWidth = 16;
			float textDistanceDotWidth = 10;
			List<Float> textType = new ArrayList<>();
			for (PieItemBean pieItemBean : mPieItemBeanList) {
				float textWidth = mUnitTextPaint.measureText(convertText(pieItemBean.getItemType())) + ImageUtils.dip2px(mContext,
						withIconWidth + noIconWidth + textDistanceDotWidth);
				textType.add(textWidth);
			}
			if (0 != textType.size()) {
				maxWidth = Collections.max(textType);
				int count = mPieItemBeanList.size();
				int numberOfRows = 0;//每行的数量
				int numberOfLine = 0;//总共有几行
				int screenWidth = mScreenW;
				int furthersMargin = 10;
				float leftMargin = 0;

				numberOfRows = (int) ((screenWidth - ImageUtils.dip2px(mContext, furthersMargin) * 2) / maxWidth);
				if (count % numberOfRows == 0) {
					numberOfLine = count / numberOfRows;
				} else {
					numberOfLine = count / numberOfRows + 1;
				}
				mUnitTextPaint.setTextSize(ImageUtils.dip2px(mContext, 12));
				mUnitTextPaint.setAntiAlias(true);
				leftMargin = (screenWidth - numberOfRows * maxWidth) / 2;
				for (int i = 0; i < mPieItemBeanList.size(); i++) {
					mDescPaint.setColor(mColorList.get(i));
					mUnitTextPaint.setColor(mColorList.get(i));
					canvas.drawCircle(
							(i % numberOfRows) * maxWidth + ImageUtils.dip2px(mContext, 6 + noIconWidth) + leftMargin,
							(i / numberOfRows + 1) * ImageUtils.dip2px(mContext, 22) + ImageUtils.dip2px(mContext, 6) + mDrwanPieHeight,
							ImageUtils.dip2px(mContext, 6), mDescPaint);
					canvas.drawText(
							convertText(mPieItemBeanList.get(i).getItemType()),
							(i % numberOfRows) * maxWidth + ImageUtils.dip2px(mContext, withIconWidth + noIconWidth) + leftMargin,
							(i / numberOfRows + 1) * ImageUtils.dip2px(mContext, 22) + ImageUtils.dip2px(mContext, 10) + mDrwanPieHeight,
							mUnitTextPaint);
				}
			}
		}
	}

	/**
	 * Null becomes an empty string. Text over 12 characters is cut to 11 plus an ellipsis, so it
	 * stays 12 characters long.
	 */
	private String convertText(String itemType) {
		if(itemType == null){
			itemType = "";
		}else{
			int textMaxLength = 12;
			if(itemType.length() > textMaxLength){
				itemType = itemType.substring(0, textMaxLength-1) + "…";
			}
		}
		return itemType;
	}

	/**
	 * getRate's alternation counter, carried across the slices of one draw; -1 means no run of
	 * small slices is in progress.
	 */
	private int startFrag = -1;
	private float mPosY = 0.0f;
	private float mPosX = 0.0f;

	/**
	 * A random factor from 1.2 to 1.325 is recalculated on every draw, so label positions shift
	 * slightly with each redraw. For a slice under 3 percent of the pie (10.8 degrees) next to
	 * another small slice, consecutive calls alternate an extra 0.3, so crowded labels stagger.
	 * The first parity depends on the quadrant: when cos*sin is 0 or less, the run starts at 1 and
	 * adds 0.3 first.
	 */
	private float getRate(float sweepAngleLast, float sweepAngle, float sweepAngleNext, float fAngle) {
		// 判断该角度所在象限
		float result = 1.2f + new Random().nextFloat() / 8f;
		sweepAngleLast = sweepAngleLast / 360;
		sweepAngle = sweepAngle / 360;
		sweepAngleNext = sweepAngleNext / 360;
		float x = 0;

		float angle = (float) (fAngle / 180 * Math.PI);
		double sinAngle = Math.sin(angle);
		double cosAngle = Math.cos(angle);
		if (sweepAngle < 0.03) {
			if (sweepAngleLast < 0.03 || sweepAngleNext < 0.03) {
				if (startFrag == -1) {
					if (cosAngle * sinAngle <= 0) {
						startFrag = 1;
					} else {
						startFrag = 0;
					}
				}
				x = (startFrag % 2) * 0.3f;
				startFrag++;
			} else {
				// Any larger slice, or a small one with large neighbours, ends the run, so the
				// next small cluster picks its parity again.
				startFrag = -1;
			}
		} else {
			startFrag = -1;
		}

		return result + x;
	}
	
	
	

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = (int) ev.getX();
			mDownY = (int) ev.getY();
			// Distances and signed offsets come from the down position only; the up position is
			// used just to tell a tap from a drag.
			mAbsX = Math.abs(mDownX - mPieCenterX);
			mAbsY = Math.abs(mDownY - mPieCenterY);
			// 获取平移后的坐标数据
			mTanX = Math.abs(mDownX - mPieCenterX);
			mTanY = Math.abs(mDownY - mPieCenterY);
			mCoordinateX = mDownX - mPieCenterX;
			// The Y offset is flipped to point up, which getangle's quadrant tests expect.
			mCoordinateY = mPieCenterY - mDownY;
			break;
		case MotionEvent.ACTION_UP:
			mUpX = (int) ev.getX();
			mUpY = (int) ev.getY();
			// A tap means the finger moved less than 5 px between down and up, since the squared
			// distance is under 25.
			boolean click = (mUpX - mDownX) * (mUpX - mDownX) + (mUpY - mDownY) * (mUpY - mDownY) < 25;
			double disSquare = mAbsX * mAbsX + mAbsY * mAbsY;
			// 触点到圆心的距离小于半径的平方时，点落在圆的内部
			if (disSquare < mPieRadius * mPieRadius && click) {
				itemClicke(getangle(mTanX, mTanY, mCoordinateX, mCoordinateY));
			}
			break;
		default:
			break;
		}
		// Always consumes the event, because without accepting ACTION_DOWN the ACTION_UP would
		// never arrive.
		return true;
	}

	/**
	 * 计算角度 计算出选中区域在哪个象限和当前角度在扇区中的位置。
	 */
	protected double getangle(int x, int y, int downx, int downy) {
		// Returns the angle clockwise from 3 o'clock in screen terms, matching drawArc. x and y
		// are absolute offsets; downx and downy are signed, with y pointing up. For example, below
		// right with x = y gives 45, and above right with x = y gives 270 + 45 = 315.
		if (downx > 0 && downy < 0) {
			double radina = Math.atan((double) y / x);
			return Math.toDegrees(radina);
		} else if (downx <= 0 && downy <= 0) {
			double radina = Math.atan((double) x / y);
			return (90 + Math.toDegrees(radina));
		} else if (downx < 0 && downy >= 0) {
			double radina = Math.atan((double) y / x);
			return (180 + Math.toDegrees(radina));
		} else {
			double radina = Math.atan((double) x / y);
			return (270 + Math.toDegrees(radina));
		}

	}

	/**
	 * 返回item点击事件
	 */
	protected void itemClicke(double z) {
		// Slice i covers the open range from the sum of earlier sweeps to that sum plus its own
		// sweep. For example, with sweeps 90, 180 and 90, an angle of 200 fails for slice 0, then
		// matches slice 1 between 90 and 270. An angle exactly on a boundary matches no slice.
		float jianji = (float) z;

		float upAngle = 0;
		if (0 != mArraydegrees.size()) {
			float dwonAngle = mArraydegrees.get(0);
			for (int i = 0; i < mArraydegrees.size(); i++) {// 返回扇区的index
				if ((jianji > upAngle) && (jianji < dwonAngle)) {
					// Selection changes only when a listener is set. The listener gets the slice
					// index before the toggle.
					if (mPieItemOnClickListener != null) {
						mPieItemOnClickListener.itemClicke(i);
						// Tapping the selected slice again clears the selection. Setting i to -1
						// also ends the loop, which the break does anyway.
						if (mClickIndex == i) {
							i = -1;
						}
						mClickIndex = i;
						invalidate();
					}
					break;
				} else {
					upAngle = upAngle + mArraydegrees.get(i);// 第二个角度的开始位置等于第一个角度的结束位置+第一个角度的度数
					if (i + 1 < mArraydegrees.size()) {
						dwonAngle = upAngle + mArraydegrees.get(i + 1);// 第二个角度的结束位置=第二个开始位置+第二个角度钟得度数
					}
				}
			}
		}
	}

	// 获取随机颜色
	private int getRanDomColor() {
		// Picks a random int between the two bounds, turns it into hex and parses it back as a
		// colour, then adds a fixed offset to the result.
		int longNumb = (int) (Math.random() * (maxLongNumb - minLongNumb) + minLongNumb);
		String longNumbStr = Integer.toHexString(longNumb);
		int color = Color.parseColor("#" + longNumbStr);
		return color + 39422;
	}

	/**
	 * 设置单位
	 * 
	 * @param str
	 */
	public void setUnitDescription(String str) {
		if (str == null || str.equals("")) {
			mUnitDescription = "";
		} else {
			// Non-empty text gets the unit prefix; null or empty clears the caption.
			mUnitDescription = "单位：" + str;
		}
		invalidate();
	}

	/**
	 * 绘制数据和颜色
	 * 
	 * @param pieItems
	 * @param valueformat
	 * @param chartColor
	 */
	public void setPieItems(List<PieItemBean> pieItems, String valueformat, int[] chartColor) {
		mPieItemBeanList = pieItems;
		mValueformat = valueformat;
		// The total is the sum of all parsed item values; each sweep angle is a value divided by
		// it.
		mTotalValue = 0;
		if (mPieItemBeanList != null) {
			for (int i = 0; i < mPieItemBeanList.size(); i++) {
				mTotalValue += Float.parseFloat(mPieItemBeanList.get(i).getItemValue());
				// The first 50 items take their colours from chartColor, so it needs an entry for
				// each of those indexes; later items get random colours.
				if (i < 50) {
					mColorList.add(chartColor[i]);
				} else {
					mColorList.add(getRanDomColor());
				}
			}
		}
		invalidate();
	}

	/**
	 * 获取一个角度的偏移角
	 * 
	 * @param angle
	 *            角度
	 * @return
	 */
	private float getOffset(float angle) {
		// Folds an angle into its distance from the horizontal axis, from 0 to 90, for angles in
		// [0, 360). For example, 120 gives 60 and 300 gives 60.
		int index = (int) ((angle % 360) / 90);
		switch (index) {
		case 0:
			break;
		case 1:
			angle = 180 - angle;
			break;
		case 2:
			angle = angle - 180;
			break;
		case 3:
			angle = 360 - angle;
			break;
		}
		return angle;
	}

	/**
	 * One slice: a legend label and a value kept as a string, parsed with Float.parseFloat
	 * wherever it is used.
	 */
	public static class PieItemBean {
		private String itemType;
		private String itemValue;

		public PieItemBean(String itemType, String itemValue) {
			super();
			this.itemType = itemType;
			this.itemValue = itemValue;
		}

		public String getItemType() {
			return itemType;
		}

		public void setItemType(String itemType) {
			this.itemType = itemType;
		}

		public String getItemValue() {
			return itemValue;
		}

		public void setItemValue(String itemValue) {
			this.itemValue = itemValue;
		}

	}

	/**
	 * 设置监听器
	 * 
	 * @param pieItemOnClickListener
	 */
	public void setPieItemOnClickListener(PieItemOnClickListener pieItemOnClickListener) {
		this.mPieItemOnClickListener = pieItemOnClickListener;
	}

	/**
	 * item点击事件
	 */
	public static interface PieItemOnClickListener {
		/**
		 * Receives the index of the slice tapped, in item-list order.
		 */
		public void itemClicke(int itemIndex);
	}

	/**
	 * 图例显示标记
	 * 
	 * @param chartDescFlag
	 *            true 显示 | false 不显示
	 */
	public void setChartDescFlag(boolean chartDescFlag) {
		// No invalidate or layout request is made here, so the flag applies from the next measure
		// and draw pass.
		this.mChartDescFlag = chartDescFlag;
	}

	public int getScreenW(Context context) {
		// Both screen getters read the default display's size, not the view's own bounds.
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
	}

	public int getScreenH(Context context) {
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
	}

}
