/*
 * Draws a fixed-size success badge in code: a ring with a check mark inside, both in one paint
 * colour with a 3 px stroke, using dp positions converted through ImageUtils.dip2px.
 */
package com.ixrenix.quarora.widget.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import net.quarora.baseutils.ImageUtils;

public class CircleDownLoadView extends View {

    private final Context context;

    public CircleDownLoadView(Context context) {
        this(context, null);
    }

    public CircleDownLoadView(Context context, AttributeSet attrs) {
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
        // 5dp to 33dp on each axis: a 28dp circle centred at 19dp, drawn as a full ring from the
        // top.
        RectF oval = new RectF(left, top, right, bottom);// 设置个新的长方形
        float startAngle = -90;
        float sweepAngle = 360;
        boolean useCenter = false;

        Paint paint = new Paint();
        paint.setColor(0xff87cc6e);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setAntiAlias(true);

        canvas.drawArc(oval, startAngle, sweepAngle, useCenter, paint);

        // 对号
        float startX = ImageUtils.dip2px( context,12);
        float startY = ImageUtils.dip2px( context,18);
        float stopX = ImageUtils.dip2px( context,17);
        float stopY = ImageUtils.dip2px( context,25);
        // Short stroke of the check mark, from (12, 18) down to (17, 25) in dp.
        canvas.drawLine(startX, startY, stopX, stopY, paint);

        startX = ImageUtils.dip2px( context,17);
        // Reusing the previous end point makes the long stroke start exactly where the short one
        // ends, so the two join.
        startY = stopY;
        stopX = ImageUtils.dip2px( context,26);
        stopY = ImageUtils.dip2px( context,15);
        canvas.drawLine(startX, startY, stopX, stopY, paint);
    }
}
