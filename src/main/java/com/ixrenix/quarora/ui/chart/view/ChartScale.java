package com.ixrenix.quarora.ui.chart.view;

import java.text.NumberFormat;

/**
 * 柱形图、基准线和数值文字共用的纵向坐标：与LineView相同，图区高 6 行 x 27dp，
 * 基线在 y = 25 + 6 * 27 dp，最大值画到 y = 50 dp
 */
class ChartScale {

    static final int LINE_NUMBER = 6;
    static final float Y_SPACE = 27;
    /** 数值为0时的y(dp) */
    static final float BASE_Y = 25 + LINE_NUMBER * Y_SPACE;
    /** 整个图区的高(dp) */
    static final float HEIGHT = LINE_NUMBER * Y_SPACE + 25 + 27;

    static boolean isPercent(String valueformat) {
        return valueformat != null && (valueformat.equals("1") || valueformat.equals("d%%"));
    }

    static float parse(String value) {
        try {
            return Float.parseFloat(value.replace("%", "").trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    /** 数值对应的y(dp)，max为0时在基线上 */
    static float calcY(float value, float max) {
        float y = BASE_Y;
        if (max != 0) {
            y -= (BASE_Y - 50) * (value / max);
        }
        return y;
    }

    /** 与LineView相同的数值显示：不分组，达到1亿时以"亿"为单位 */
    static String format(float scale) {
        float maxFloat = 1e12f;
        if (scale > maxFloat) {
            return "1万亿+";
        } else if (scale == maxFloat) {
            return "1万亿";
        } else if (scale >= 10000 * 10000) {
            float x = Math.round(scale / (10000f * 100)) / 100f;
            return x + "亿";
        }
        NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);
        return nf.format(scale);
    }
}
