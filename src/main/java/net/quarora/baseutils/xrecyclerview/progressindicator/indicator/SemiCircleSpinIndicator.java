/*
 * Spinner that draws one fixed arc and makes it spin by rotating its target, not by redrawing.
 */
package net.quarora.baseutils.xrecyclerview.progressindicator.indicator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class SemiCircleSpinIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        final float progress = 120f;
        RectF circleBounds = new RectF(0, 0, getWidth(), getHeight());
        // Canvas angles run clockwise from three o'clock, so starting at -60 with a 120 sweep
        // draws the right-hand third of the circle, from -60 to 60 degrees.
        canvas.drawArc(circleBounds, -60, progress, false, paint);
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(getTarget(), "rotation", 0f, 180f, 360f);
        rotationAnim.setDuration(600);
        rotationAnim.setRepeatCount(ValueAnimator.INFINITE);
        // The animator is started here and repeats forever; one full 360-degree turn takes 600 ms.
        rotationAnim.start();
        animators.add(rotationAnim);
        return animators;
    }
}
