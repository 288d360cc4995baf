/*
 * Draws a fixed-size failure badge in code: a ring with an exclamation mark inside, all in one
 * paint colour, with positions in dp converted through ImageUtils.dip2px.
 */
package com.ixrenix.quarora.widget.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import net.quarora.baseutils.ImageUtils;

public class CircleDownLoadFailView extends View {

    private final Context context;

    public CircleDownLoadFailView(Context context) {
        this(context, null);
    }

    public CircleDownLoadFailView(Context context, AttributeSet attrs) {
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
        // Bounds from 5dp to 33dp on both axes give a 28dp circle centred at 19dp.
        RectF oval = new RectF(left, top, right, bottom);// 设置个新的长方形
        float startAngle = -90;
        // A full 360-degree sweep from the top draws a closed ring.
        float sweepAngle = 360;
        boolean useCenter = false;

        Paint paint = new Paint();
        paint.setColor(0xffef8678);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke widths are raw pixels, not dp, so lines look thinner on denser screens.
        paint.setStrokeWidth(3);
        paint.setAntiAlias(true);

        canvas.drawArc(oval, startAngle, sweepAngle, useCenter, paint);

        paint.setStrokeWidth(4);
        //感叹号 直线
        float startX = ImageUtils.dip2px(context, 18.5f);
        float startY = ImageUtils.dip2px(context, 10f);
        float stopX = ImageUtils.dip2px(context, 18.5f);
        float stopY = ImageUtils.dip2px(context, 20f);
        canvas.drawLine(startX, startY, stopX, stopY, paint);

        // A stroke from 24dp to 25dp that lies under the filled dot of radius 2dp drawn at 25dp.
        startX = ImageUtils.dip2px(context, 18.5f);
        startY = ImageUtils.dip2px(context, 24f);
        stopX = ImageUtils.dip2px(context, 18.5f);
        stopY = ImageUtils.dip2px(context, 25f);
        canvas.drawLine(startX, startY, stopX, stopY, paint);

        //感叹号的点
        float x = ImageUtils.dip2px(context, 18.5f);
        float y = ImageUtils.dip2px(context, 25f);
        float radius = ImageUtils.dip2px(context, 2);
        paint.setStrokeWidth(1);
        // Switching to FILL makes the circle a solid dot, so the stroke width no longer matters
        // for it.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y, radius, paint);
    }
}
