/*
 * Draws alternating pinkish red and light blue slanted stripes across the view's full width, with
 * the stripe size scaled to the view height.
 */
package com.ixrenix.quarora.dms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 斜条纹控件
 */

public class MailLineView extends View {
    //每两条色线之间的间隔所占的比例
    private int emptyWidth = 3;
    //有颜色的所占的宽度的比例
    private int colorWidth = 4;
    private Paint paint = new Paint();
    private Path path = new Path();

    public MailLineView(Context context) {
        super(context);
    }

    public MailLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MailLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        // 条纹宽度与高度成比例，高度为0时无法推进
        if (height <= 0) {
            return;
        }
        // x marks the left end of the current gap, and curFlag counts stripes so that odd ones are
        // red and even ones blue.
        int x = 0;
        int curFlag = 0;
        paint.setAntiAlias(true);
        while (x < getWidth()) {
            x += emptyWidth * height;
            curFlag++;
            if (curFlag % 2 == 1) {
                paint.setColor(Color.rgb(255, 134, 134));
            } else {
                paint.setColor(Color.rgb(134, 194, 255));
            }
            path.reset();//清除path中的内容  
            path.moveTo(x, height);
            // Each stripe is a parallelogram leaning right by one height: its bottom edge runs
            // from x to x+3h and its top edge from x+h to x+4h. With h = 10, the first stripe
            // spans 30..60 at the bottom and 40..70 at the top.
            path.lineTo(x + colorWidth * height - height, height);
            path.lineTo(x + colorWidth * height, 0);
            path.lineTo(x + height, 0);
            path.close();

            canvas.drawPath(path, paint);

            // Each cycle advances 7 heights (3 of gap, 4 of stripe), which is 70 px at height 10.
            // The width check runs before the gap is added, so the last stripe can run past the
            // right edge.
            x += colorWidth * height;
        }
    }
}
