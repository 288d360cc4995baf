/*
 * Draws a fixed-size round badge: a filled circle in one avatar colour with bold white text
 * centred on it. onMeasure fixes the view at 60 scaled pixels square, and onDraw paints into that
 * same square. setNodeText must be called before the first draw, because onDraw reads the text's
 * length.
 */
package com.ixrenix.quarora.ui.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import com.ixrenix.quarora.R;

import java.util.ArrayList;
import java.util.List;

public class NodeView extends View {

    /**
     * Palette of avatar colour resources; onDraw only ever reads index 5.
     */
    private static final List<Integer> colorList = new ArrayList<Integer>() {{
        add(R.color.avatar_0);
        add(R.color.avatar_1);
        add(R.color.avatar_2);
        add(R.color.avatar_3);
        add(R.color.avatar_4);
        add(R.color.avatar_5);
        add(R.color.avatar_6);
    }};

    String nodeText;
    Paint paint = new Paint();
    Rect bounds = new Rect();

    public NodeView(Context context) {
        super(context);

    }

    public void setNodeText(String nodeText) {
        this.nodeText = nodeText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getContext().getResources().getDisplayMetrics().scaledDensity;

        //透明底
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(android.R.color.transparent));
        canvas.drawRect(0, 0, 60 * density, 60 * density, paint);

        //画背景
        paint.setColor(getResources().getColor(colorList.get(5)));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(30 * density, 30 * density, 30 * density, paint);

        paint.setColor(Color.WHITE);
        paint.setTextSize(10 * density);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.getTextBounds(nodeText, 0, nodeText.length(), bounds);

        float textWidth = paint.measureText(nodeText);

        int startX = (canvas.getWidth() / 2) - (int) (textWidth / 2);
        // Centres the baseline vertically: ascent is negative and descent positive. With ascent
        // -10 and descent 3, the baseline lands 3.5 pixels below the middle.
        int startY = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2));

        canvas.drawText(nodeText, startX, startY, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float density = getContext().getResources().getDisplayMetrics().scaledDensity;
        // Ignores the parent's measure specs and always reports a square of 60 times
        // scaledDensity, for example 180 pixels at density 3.
        setMeasuredDimension((int) (60 * density), (int) (60 * density));
    }
}
