/*
 * Helpers that start animations on single views and install layout animations on view groups. The
 * resource-id overload of setLayoutAnimation loads an Animation, and the Animation overload wraps
 * it in a controller. Both end in the controller version, which sets the child order and installs
 * the controller on the group.
 */
package com.ixrenix.quarora.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

public class AnimationUtil {
    /**
     * 为ViewGroup应用动画
     *
     * @param grp
     * @param context
     * @param resId     xml动画资源id
     * @param animOrder 动画顺序 0，从上往下，1，从下往上，2，随机
     */
    public static void setLayoutAnimation(ViewGroup grp, Context context, int resId, int animOrder) {
        Animation animation = AnimationUtils.loadAnimation(context, resId);
        setLayoutAnimation(grp, animation, animOrder);
    }

    /**
     * 为ViewGroup应用动画
     * @param grp
     * @param anim
     * @param animOrder
     */
    public static void setLayoutAnimation(ViewGroup grp, Animation anim, int animOrder) {
        LayoutAnimationController animCon = new LayoutAnimationController(anim);
        setLayoutAnimation(grp, animCon, animOrder);
    }

    public static void setLayoutAnimation(ViewGroup grp, LayoutAnimationController animCon, int animOrder) {
        // The values 0, 1 and 2 match LayoutAnimationController.ORDER_NORMAL, ORDER_REVERSE and
        // ORDER_RANDOM.
        animCon.setOrder(animOrder);
        // The controller plays when the group next lays out its children.
        grp.setLayoutAnimation(animCon);
    }

    /**
     * 为view应用动画
     * @param v
     * @param id    应用动画文件，放在anim目录下
     */
    public static void setAnimation(View v, int id) {
        // A null view is ignored; otherwise the resource is loaded with the view's own context.
        if(v!= null){
            Animation animation = AnimationUtils.loadAnimation(v.getContext(), id);
            setAnimation(v, animation);
        }
    }

    public static void setAnimation(View v, Animation anim) {
        if(v!= null && anim != null){
            v.startAnimation(anim);
        }
    }
}
