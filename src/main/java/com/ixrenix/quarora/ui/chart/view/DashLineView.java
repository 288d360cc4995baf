package com.ixrenix.quarora.ui.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import net.quarora.baseutils.ImageUtils;

/**
 * 基准线：在序列最后一个值的高度画一条横向虚线；getDescStr为线上的文字，
 * getTextMarginTop/Left为文字的位置(px)
 */
public class DashLineView extends View {

    private Context mContext;
    private float mValue;
    private float mMax;
    private String mValueformat;
    private int mBaseLineColor = 0xff999999;
    private Paint mPaint = new Paint();
    private Path mPath = new Path();

    public DashLineView(Context context, String[] value, float maxValue, float minValue, float maxValuePercent, float minValuePercent, String valueformat) {
        super(context);
        mContext = context;
        mValueformat = valueformat;
        mValue = (value != null && value.length > 0 && value[value.length - 1] != null) ? ChartScale.parse(value[value.length - 1]) : 0f;
        mMax = ChartScale.isPercent(valueformat) ? maxValuePercent : maxValue;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(ImageUtils.dip2px(context, 1));
        mPaint.setPathEffect(new DashPathEffect(new float[]{ImageUtils.dip2px(context, 4), ImageUtils.dip2px(context, 3)}, 0));
    }

    public void setmBaseLineColor(int color) {
        mBaseLineColor = color;
        invalidate();
    }

    public String getDescStr() {
        String text = ChartScale.format(mValue);
        return ChartScale.isPercent(mValueformat) ? text + "%" : text;
    }

    /** 文字在线的上方 */
    public float getTextMarginTop() {
        return ImageUtils.dip2px(mContext, ChartScale.calcY(mValue, mMax) - 12);
    }

    public float getTextMarginLeft() {
        return ImageUtils.dip2px(mContext, 5);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), ImageUtils.dip2px(mContext, ChartScale.HEIGHT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(mBaseLineColor);
        float y = ImageUtils.dip2px(mContext, ChartScale.calcY(mValue, mMax));
        mPath.reset();
        mPath.moveTo(0, y);
        mPath.lineTo(getWidth(), y);
        canvas.drawPath(mPath, mPaint);
    }
}
