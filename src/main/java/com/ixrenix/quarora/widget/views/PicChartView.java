/*
 * Draws an animated circular gauge: a 260-degree outer arc with a translucent fill, concentric
 * rings and a center dot, a thick progress arc and a yellow needle at the arc's end. onLayout
 * derives the center and the outer oval from the measured width. onDraw recomputes every radius
 * and stroke width as a fraction of that width, so the gauge scales with the view. Construction,
 * setProgress and setDuration each start a ValueAnimator whose value grows the progress arc from
 * zero, and every update invalidates the view to redraw it.
 */
package com.ixrenix.quarora.widget.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class PicChartView extends View {

    private float leftDm;
    private float topDm;
    private float rightDm;
    private float bottomDm;
    private float rd;
    private float radius;
    private float centerPx;
    private float centerPy;
    private float rads;
    private float rs;
    /**
     * ARGB color of the filled center dot, changeable through setSanColor.
     */
    private int  sanColor =0xFF34ACEA;
    private float mWidth, mHeight;
    private float mProgress;
    private static final float Max = 1.0f;
    private RectF ovalArc;
    private RectF ovalDmArc;
    private Paint paint;
    private float startAngle;
    private float sweepAngle;
    private float startAngleArc;
    private float sweepAngleArc;
    private boolean useCenter;
    private int  smallSanColor;
    private float startX;
    private float startY;
    private float stopX;
    private float stopY;
    private Context mContext;
    private float rad;
    private int duration = 500;
    /**
     * Current animator value, from 0 up to duration; onDraw divides it by duration to get the
     * fraction of the progress arc shown.
     */
    private int animationValue;

    public PicChartView(Context context) {
        this(context, null);
        mContext = context;
        init();
    }

    public PicChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init(){
        paint = new Paint();
        paint.setAntiAlias(true);   //抗锯齿
        // Canvas angles run clockwise from three o'clock, so starting at 140 degrees and sweeping
        // 260 ends at 400, that is 40 degrees, which leaves a 100-degree gap centered at the
        // bottom.
        startAngleArc = 140;
        sweepAngleArc = 260;
        startAnimation();
    }

    private void startAnimation() {
        // Animates integers from 0 to duration over duration milliseconds, so the value also
        // equals elapsed milliseconds; every frame triggers onDraw.
        ValueAnimator animator = ValueAnimator.ofInt(0,duration);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                animationValue = (int)valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            mHeight = getMeasuredHeight();
            mWidth = getMeasuredWidth();
            /** 公共定位 */
            radius = mWidth / 2;
            centerPx = mWidth / 2;
            centerPy = radius;
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Screens whose display density is exactly 4 inset the outer oval by 8 px instead of
            // 5.
            if(dm.density ==4.00f){
                ovalArc = new RectF(8, 8, mWidth - 8, mWidth - 8);   //扇形的外部圆形
            }else{
                ovalArc = new RectF(5, 5, mWidth - 5, mWidth - 5);   //扇形的外部圆形
            }
        }
    }

    /**
     * Expects onLayout to have run with changed true, since that creates the ovalArc used by the
     * first two arcs.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        /**画外层弧形*/
        useCenter = false;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);        //空心
        // For a 536 px wide view this stroke is 10 px, the ring radius below is 167.5 px and the
        // needle reaches about 247 px from the center.
        paint.setStrokeWidth(mWidth / 53.6f);             //画笔宽度
        canvas.drawArc(ovalArc, startAngleArc, sweepAngleArc, useCenter, paint);  //绘制该view外部圆弧

        /**半透明 填充圆 */
        useCenter = true;
        paint.setColor(0x40FFFFFF);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawArc(ovalArc, startAngleArc, sweepAngleArc, useCenter, paint);

        /**画大空心圆*/
        radius  = mWidth/3.2f ; /** 公共半径 */
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mWidth / 134f); // 空心线条宽度

        canvas.drawCircle(centerPx, centerPy, radius, paint);   //大空心圆

        /**画实空心圆 */
        rs = mWidth/16.75f;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mWidth / 30f); // 空心线条宽度
        canvas.drawCircle(centerPx, centerPy, rs, paint);   //空心圆下的空心圆——圆环

        /**画实心圆*/
        rads  = mWidth/16.75f;
        paint.setColor(sanColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(mWidth / 80f);
        canvas.drawCircle(centerPx, centerPy, rads, paint);   //圆环内的实心圆

        /*画小空心圆*/
        rd   = mWidth/35f; /** 公共内部半径 */
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mWidth / 53.6f);          // 空心线条宽度
        canvas.drawCircle(centerPx, centerPy, rd, paint);              // 小空心圆

        /**画有进度的扇形*/
        leftDm   = mWidth/9.5f;
        topDm    = mWidth/9.5f;
        rightDm  = mWidth - mWidth/9.5f;
        bottomDm = mWidth - mWidth/9.5f;
        ovalDmArc = new RectF(leftDm, topDm, rightDm, bottomDm);    //扇形
        startAngle = startAngleArc;                             //扇形起始角度
        // Progress 0.5 halfway through a 500 ms animation (value 250) gives 260 × 0.5 × 250 / 500
        // = 65 degrees, so both the arc and the needle end at 205 degrees.
        sweepAngle = sweepAngleArc * mProgress*animationValue/(1.00f*duration);          //长度
        useCenter = false;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mWidth / 7.5f);              //画笔宽度
        canvas.drawArc(ovalDmArc, startAngle, sweepAngle, useCenter, paint);  //绘制扇形

        /**画指针*/   /** 弧度=（pi/180）*角度  */
        startX = (float)(centerPx+ rd*Math.cos(((sweepAngle + startAngleArc)*Math.PI)/180));  //x  中心点 + 内部半径
        startY = (float)(centerPy+ rd*Math.sin(((sweepAngle + startAngleArc)*Math.PI)/180));  //y 中心点 + 内部半径
        rad   = mWidth/2.17f;/** 公共外部半径 */
        stopX  = (float)(centerPx+ rad*Math.cos(((sweepAngle + startAngleArc)*Math.PI)/180));  // 中心点 + 外部半径
        stopY  = (float)(centerPy+ rad*Math.sin(((sweepAngle + startAngleArc)*Math.PI)/180));  // 中心点 + 外部半径
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mWidth / 67);          // 空心线条宽度
        canvas.drawLine(startX, startY, stopX, stopY, paint);     //（起始坐标，结束坐标，画笔）

    }



    /** 进度动画时间 */
    public void setDuration(int duration){
        this.duration = duration;
        // Restarts the animation so the new length applies from zero.
        startAnimation();
        invalidate();
    }

    public float getProgress(){return mProgress; }

    /** 设置进度 */
    public void setProgress(float progress){
        // Values of 1 or more clamp to 1, and exactly 0 becomes 0.0001, a sweep of 0.026 degrees;
        // other values, negatives included, pass through unchanged.
        if(progress >= Max)
            mProgress = Max;
        else if(progress == 0){
            mProgress = 0.0001f;
        }else
            mProgress = progress;
        startAnimation();
        invalidate();
    }

    /** 设置中心实心圆颜色*/
    public void setSanColor(int color){
        sanColor = color;
        invalidate();
    }

    public void setSmallSanColor(int color){
        smallSanColor = color;
        invalidate();
    }
}
