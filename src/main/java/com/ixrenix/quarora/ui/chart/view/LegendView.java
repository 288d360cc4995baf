/*
 * Draws a legend of colored swatches with labels, one per text, packed leftwards from a right
 * anchor at the screen width minus dip2px(40) and wrapped into rows. onMeasure and onDraw walk the
 * texts with the same width rule, so the measured height matches the rows drawn, and the view
 * always claims the full screen width. init must run before measuring or drawing, which only the
 * three-argument constructor does.
 */
package com.ixrenix.quarora.ui.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import net.quarora.baseutils.ImageUtils;

/**
 * 文字描述
 */
public class LegendView extends View{
    private float textSize = 8;
    private TextPaint textPaint;
    private String[] texts;
    private int[] color;
    private int mScreenWidth;
    private int mDistance;
    private Context mContext;

    public LegendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * texts and rgbs are paired by index, so rgbs needs at least as many entries as there are
     * texts, and each text needs at least one character for the first-character bounds.
     */
    public LegendView(Context context, String[] mXLableList, int[] rgbs) {
        super(context);
        this.mContext = context;
        this.texts = mXLableList;
        this.texts = texts;
        this.color = rgbs;
        init();
    }

    private void init() {
        textPaint = new TextPaint();
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xFF343434);
        textPaint.setTextSize(ImageUtils.dip2px(mContext, textSize));
        DisplayMetrics dm = new DisplayMetrics();
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mDistance = mScreenWidth - ImageUtils.dip2px(mContext, 40);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = mScreenWidth;
        int strwid = 0;
        int stws = 1;
        int textWidth = 0;
        float hight = 0f;
        if (texts != null) {
            Rect rect = new Rect();
            int count = texts.length;
            for (int x = 0; x < count; x++) {
                // Running row width: each label's measured width plus dip2px(15) for its swatch
                // and gap. For example, with a 1080 px screen, items of 345 px and dip2px(38) =
                // 114, the totals are 345, 690, 1035; 1080 - 1035 = 45 ≤ 114, so the third item
                // starts row 2 with width 345.
                textWidth += textPaint.measureText(texts[x]) + ImageUtils.dip2px(mContext, 15);
                String tag = texts[x];
                textPaint.getTextBounds(tag, 0, 1, rect); //测量首字符的边界
                strwid = rect.width() + 10;//得到每个字的宽度再加10px作为行间隔

                if (width - textWidth <= ImageUtils.dip2px(mContext, 38)) {
                    stws++;
                    textWidth = 0;
                    textWidth += textPaint.measureText(texts[x]) + ImageUtils.dip2px(mContext, 15);
                }
            }
            // stws counts rows starting at 1, so the height is rows times the last text's row
            // step; null texts give a height of 0.
            hight = strwid * stws;
        }
        setMeasuredDimension(width, (int) (hight + 0.5));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int textWidth = 0;
        Rect rect = new Rect();
        textPaint.setTextSize(ImageUtils.dip2px(mContext, 8)); //文字大小
        textPaint.setAntiAlias(true); //开启抗锯齿

        int strwidth = 0;
        int width = mScreenWidth;

        // Here stws is a zero-based row index, unlike onMeasure where it counts rows.
        int stws = 0;
        Paint mDescPaint = new Paint();
        mDescPaint.setStyle(Paint.Style.FILL);//实心
        mDescPaint.setAntiAlias(true);//抗锯齿
        for (int x = 0; x < texts.length; x++) {
            textWidth += textPaint.measureText(texts[x]) + ImageUtils.dip2px(mContext, 15);
            String tag = texts[x];
            textPaint.getTextBounds(tag, 0, 1, rect); //测量首字符的边界
            strwidth = rect.width() + 10;//得到每个字的宽度再加10px作为行间隔
            if (width - textWidth <= ImageUtils.dip2px(mContext, 38)) {
                stws++;
                textWidth = 0;//换行后重新计算宽度
                textWidth += textPaint.measureText(texts[x]) + ImageUtils.dip2px(mContext, 15);

            }
            mDescPaint.setColor(color[x]);
            // The swatch spans from dip2px(15) to dip2px(20) past mDistance minus the running
            // width, and from y dip2px(2) to dip2px(7) within its row; the label starts dip2px(2)
            // to its right, so earlier items end up rightmost.
            canvas.drawRect(mDistance - textWidth + ImageUtils.dip2px(mContext, 15), ImageUtils.dip2px(mContext, 2) + strwidth * stws,
                    mDistance - (textWidth - ImageUtils.dip2px(mContext, 20)),
                    ImageUtils.dip2px(mContext, 7) + strwidth * stws, mDescPaint);

            canvas.drawText(texts[x], mDistance - (textWidth - ImageUtils.dip2px(mContext, 22)),
                    ImageUtils.dip2px(mContext, 7) + strwidth * stws, textPaint);
        }
    }
}
