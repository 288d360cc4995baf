package com.ixrenix.quarora.ui.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.quarora.baseutils.ImageUtils;

/**
 * 图例的一项：图形标记加说明文字。chartType 1 柱形(方块)，2 折线(线加圆点)，3 基准线(虚线)
 */
public class ItemLegendView extends LinearLayout {

    public ItemLegendView(Context context, String chartDesc, int chartType, int color) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        Mark mark = new Mark(context, chartType, color);
        addView(mark, new LayoutParams(ImageUtils.dip2px(context, 16), ImageUtils.dip2px(context, 10)));
        TextView textView = new TextView(context);
        textView.setText(chartDesc);
        textView.setTextSize(10);
        textView.setTextColor(0xff333333);
        textView.setPadding(ImageUtils.dip2px(context, 4), 0, 0, 0);
        addView(textView);
    }

    private static class Mark extends View {
        private int chartType;
        private Paint paint = new Paint();

        Mark(Context context, int chartType, int color) {
            super(context);
            this.chartType = chartType;
            paint.setColor(color);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(ImageUtils.dip2px(context, 2));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            switch (chartType) {
                case 2:
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawLine(0, h / 2f, w, h / 2f, paint);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(w / 2f, h / 2f, h / 4f, paint);
                    break;
                case 3:
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setPathEffect(new DashPathEffect(new float[]{4, 3}, 0));
                    canvas.drawLine(0, h / 2f, w, h / 2f, paint);
                    break;
                default:
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(w / 4f, 0, w * 3 / 4f, h, paint);
                    break;
            }
        }
    }
}
