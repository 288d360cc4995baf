/*
 * Shared helpers for order screens. They send the local error broadcast that
 * OrderMMNotifyErrorReceiver handles, round numeric strings to one decimal place, and map color
 * codes to color ints. The ISSHOW and ERROR_MESSAGE keys are the contract between sender and
 * receiver.
 */
package com.ixrenix.quarora.ordermm.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;

import java.math.BigDecimal;

public class OrderMMUtil {
    public static final    String ISSHOW        = "show";
    public static final    String ERROR_MESSAGE = "error_message";
    /**
     * Sent through LocalBroadcastManager, so only receivers registered there for this action get
     * it; it never leaves the app process.
     */
    public static final String ORDER_ERROR = "order_error";
    public static boolean isDebug = true;
    public static boolean isRd    = false;

    public static void sendNotifyError(Context context, boolean isShowError, String errorMessage) {
        Intent guideIntent = new Intent(ORDER_ERROR);
        guideIntent.putExtra(ISSHOW, isShowError);
        guideIntent.putExtra(ERROR_MESSAGE, errorMessage);
        LocalBroadcastManager.getInstance(context).sendBroadcast(guideIntent);
    }

    /**
     * Rounds half up to one decimal: "2.45" gives "2.5" and "3" gives "3.0". A null or non-numeric
     * string makes the BigDecimal constructor throw.
     */
    public static String convertBigDecimalToString(String dataS) {
        BigDecimal sumBdi = new BigDecimal(dataS);
        sumBdi = sumBdi.setScale(1, BigDecimal.ROUND_HALF_UP);
        // The sum keeps the larger scale, which is one, so the result always shows exactly one
        // digit after the point.
        BigDecimal b = new BigDecimal("0.0");
        return String.valueOf(b.add(sumBdi));
    }

    /**
     * Codes "1" to "6" map to gray, red, the hex color #FF6100, yellow, green and blue. "0", null
     * and any other value give black.
     */
    public static int getColor(String color) {
        int fontColor = Color.BLACK;
        if (!"0".equals(color)) {
            if ("1".equals(color)) {
                fontColor = Color.GRAY;
            } else if ("2".equals(color)) {
                fontColor = Color.RED;
            } else if ("3".equals(color)) {
                fontColor = Color.parseColor("#FF6100");
            } else if ("4".equals(color)) {
                fontColor = Color.YELLOW;
            } else if ("5".equals(color)) {
                fontColor = Color.GREEN;
            } else if ("6".equals(color)) {
                fontColor = Color.BLUE;
            }
        }
        return fontColor;
    }
}
