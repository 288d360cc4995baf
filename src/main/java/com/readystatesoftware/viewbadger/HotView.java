/*
 * An image view that paints a red diagonal band across its top-left corner, with white HOT text
 * laid along the band. init builds the path and paints once, from the screen width and font scale.
 * onDraw then draws the image, then the band, then the rotated text.
 */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

public class HotView extends ImageView {

    private static final String HOT_TEXT = "HOT";
    private static final int ROTATE_DEGREES = -45;
    private Paint rectPaint;
    private Paint textPaint;
    private Path path;
    private float startLength;
    private float endLength;

    public HotView(Context context) {
        super(context);
        init();
    }

    public HotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metric);

        // Integer division happens before scaling, so a 1080 px wide screen gives 360, and the
        // band runs from 36 to 108 px along each edge.
        startLength = (float) (metric.widthPixels / 3 * 0.1);
        endLength = (float) (metric.widthPixels / 3 * 0.3);

        path = new Path();
        path.moveTo(startLength, 0);
        path.lineTo(endLength, 0);
        path.lineTo(0, endLength);
        path.lineTo(0, startLength);
        path.lineTo(startLength, 0);
        rectPaint = new Paint();
        rectPaint.setColor(Color.RED);
        rectPaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint();
        float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        // Converts 10 sp to pixels with rounding; at a scaled density of 3 this is 30.5, which
        // rounds to 31.
        float spPxSzie = 10 * fontScale + 0.5f;
        int TEXT_SIZE = Math.round(spPxSzie);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(TEXT_SIZE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, rectPaint);
        // Rotating by -45 degrees about the origin lines the text up with the band, so the text
        // coordinates below are in the rotated frame.
        canvas.rotate(ROTATE_DEGREES);
        canvas.drawText(HOT_TEXT, (-startLength), endLength * 4 / 7, textPaint);
    }
}
