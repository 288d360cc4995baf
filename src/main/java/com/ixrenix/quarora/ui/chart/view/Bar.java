package com.ixrenix.quarora.ui.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.quarora.baseutils.ImageUtils;

/** 柱形图的一根柱子：宽25dp，高度按数值在最大值中的比例 */
public class Bar extends View {

    private static final float BAR_WIDTH = 25;

    private Context mContext;
    private float mValue;
    private float mMaxValue;
    private float mMinValue;
    private Paint mPaint = new Paint();

    public Bar(Context context, String value, float maxValue, float minValue, int color) {
        super(context);
        mContext = context;
        mValue = ChartScale.parse(value);
        mMaxValue = maxValue;
        mMinValue = minValue;
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(ImageUtils.dip2px(mContext, BAR_WIDTH), ImageUtils.dip2px(mContext, ChartScale.HEIGHT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = ImageUtils.dip2px(mContext, ChartScale.calcY(mValue, mMaxValue));
        float base = ImageUtils.dip2px(mContext, ChartScale.BASE_Y);
        canvas.drawRect(0, Math.min(top, base), getWidth(), Math.max(top, base), mPaint);
    }
}
