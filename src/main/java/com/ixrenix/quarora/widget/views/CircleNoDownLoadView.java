/*
 * Draws a fixed-size download badge in code: a ring in one colour with a downward arrow over a
 * base line in a second colour, all with a 3 px stroke and dp positions converted through
 * ImageUtils.dip2px.
 */
package com.ixrenix.quarora.widget.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import net.quarora.baseutils.ImageUtils;

public class CircleNoDownLoadView extends View {

    private final Context context;

    public CircleNoDownLoadView(Context context) {
        this(context, null);
    }

    public CircleNoDownLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float left = ImageUtils.dip2px(context, 5);
        float top = ImageUtils.dip2px(context, 5);
        float right = ImageUtils.dip2px(context, 33);
        float bottom = ImageUtils.dip2px(context, 33);
        // 5dp to 33dp on each axis: a 28dp circle centred at 19dp.
        RectF oval = new RectF(left, top, right, bottom);// 设置个新的长方形
        float startAngle = -90;
        float sweepAngle = 360;
        boolean useCenter = false;

        Paint paint = new Paint();
        paint.setColor(0xffd3d8df);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setAntiAlias(true);

        canvas.drawArc(oval, startAngle, sweepAngle, useCenter, paint);

        //向下的箭头
        paint.setColor(0xff3d92d0);
        paint.setStrokeWidth(3);
        float startX = ImageUtils.dip2px(context, 18.5f);
        float startY = ImageUtils.dip2px(context, 10f);
        float stopX = ImageUtils.dip2px(context, 18.5f);
        float stopY = ImageUtils.dip2px(context, 20f);
        // Shaft from 10dp to 20dp at x 18.5dp; its lower end is the arrow tip.
        canvas.drawLine(startX, startY, stopX, stopY, paint);


        startX = ImageUtils.dip2px(context, 11.5f);
        startY = ImageUtils.dip2px(context, 24f);
        stopX = ImageUtils.dip2px(context, 26f);
        stopY = ImageUtils.dip2px(context, 24f);
        // Base line at 24dp, 4dp below the tip, spanning 11.5dp to 26dp.
        canvas.drawLine(startX, startY, stopX, stopY, paint);

        startX = ImageUtils.dip2px(context, 18.5f);
        startY = ImageUtils.dip2px(context, 20f);
        stopX = ImageUtils.dip2px(context, 13.5f);
        stopY = ImageUtils.dip2px(context, 17f);
        // Left head from the tip up to (13.5, 17); the right head below goes to (24, 17), so the
        // two heads are not quite mirror images around 18.5dp.
        canvas.drawLine(startX, startY, stopX, stopY, paint);

        startX = ImageUtils.dip2px(context, 18.5f);
        startY = ImageUtils.dip2px(context, 20f);
        stopX = ImageUtils.dip2px(context, 24f);
        stopY = ImageUtils.dip2px(context, 17f);
        canvas.drawLine(startX, startY, stopX, stopY, paint);
    }
}
