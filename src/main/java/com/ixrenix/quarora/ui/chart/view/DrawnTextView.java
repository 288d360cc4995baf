package com.ixrenix.quarora.ui.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.quarora.baseutils.ImageUtils;

/**
 * 叠在柱形图上的文字层：在横坐标textX(dp)处，于基线下方写横轴标题，
 * 有数值时在柱顶上方写数值(valueshow为"0"时不写)
 */
public class DrawnTextView extends View {

    private static final int TEXT_SIZE = 8;
    private static final int TITLE_COLOR = 0xff000000;

    private Context mContext;
    private String mTitle;
    private float mTextX;
    private float mWidth;
    private String mValue;
    private float mMaxValue;
    private int mColor = TITLE_COLOR;
    private String mValueformat;
    private String mValueshow;
    private boolean mHasValue;
    private Paint mPaint = new Paint();

    /** 只写横轴标题 */
    public DrawnTextView(Context context, String title, float textX, float width, String valueformat, String valueshow, boolean antiAlias) {
        super(context);
        mContext = context;
        mTitle = title;
        mTextX = textX;
        mWidth = width;
        mValueformat = valueformat;
        mValueshow = valueshow;
        mPaint.setAntiAlias(antiAlias);
    }

    /** 写横轴标题和柱顶的数值 */
    public DrawnTextView(Context context, String title, float textX, float width, String value, float maxValue, float minValue,
                         int color, String valueformat, String valueshow, boolean antiAlias) {
        this(context, title, textX, width, valueformat, valueshow, antiAlias);
        mValue = value;
        mMaxValue = maxValue;
        mColor = color;
        mHasValue = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(ImageUtils.dip2px(mContext, mWidth + 100), ImageUtils.dip2px(mContext, ChartScale.HEIGHT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setTextSize(ImageUtils.dip2px(mContext, TEXT_SIZE));
        mPaint.setTextAlign(Paint.Align.CENTER);
        float x = ImageUtils.dip2px(mContext, mTextX);
        if (mTitle != null && !"".equals(mTitle)) {
            mPaint.setColor(TITLE_COLOR);
            canvas.drawText(mTitle, x, ImageUtils.dip2px(mContext, ChartScale.BASE_Y + 15), mPaint);
        }
        if (mHasValue && mValue != null && !"0".equals(mValueshow)) {
            float value = ChartScale.parse(mValue);
            String text = ChartScale.format(value);
            if (ChartScale.isPercent(mValueformat)) {
                text += "%";
            }
            mPaint.setColor(mColor);
            canvas.drawText(text, x, ImageUtils.dip2px(mContext, ChartScale.calcY(value, mMaxValue) - 5), mPaint);
        }
    }
}
