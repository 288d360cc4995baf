package com.ixrenix.quarora.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import java.util.Collection;

/**
 * 屏幕尺寸、dp/sp/px 换算与文字宽度测量
 */
public class DisplayUtils {

    /** dp 转 px */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** px 转 dp */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /** sp 转 px */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** {宽, 高}（像素） */
    public static int[] getScreenWidthHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[] { dm.widthPixels, dm.heightPixels };
    }

    /** 导航栏高度，没有时为 0 */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /** 文字按 14sp 显示时的宽度（像素） */
    public static int MeasureTextWidth(Context context, String text) {
        return MeasureTextWidth(context, text, 14);
    }

    /** 文字按 textSize（sp）显示时的宽度（像素） */
    public static int MeasureTextWidth(Context context, String text, float textSize) {
        if (text == null)
            return 0;
        Paint paint = new Paint();
        paint.setTextSize(sp2px(context, textSize));
        return (int) paint.measureText(text);
    }

    /** 多段文字按 14sp 显示时的宽度之和（像素） */
    public static int MeasureAllTextWidth(Context context, Collection<String> texts) {
        int width = 0;
        if (texts != null) {
            for (String text : texts) {
                width += MeasureTextWidth(context, text);
            }
        }
        return width;
    }
}
