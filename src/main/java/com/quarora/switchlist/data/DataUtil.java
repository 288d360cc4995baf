/*
 * Numeric helpers over the record map. getValueByKey reads a stored string as a double with a
 * fallback, and calculateSum computes a row total from string inputs with BigDecimal.
 */
package com.quarora.switchlist.data;

import java.math.BigDecimal;
import java.util.HashMap;

public class DataUtil {
    private static final String TAG = "DataUtil";

    /**
     * Returns defaultValue when key is null or empty, when the entry is missing, or when it fails
     * to parse (the stack trace is printed). Example: {"max":"10"} gives 10.0 for "max", while a
     * stored "abc" gives the fallback.
     */
    public static double getValueByKey(HashMap<String,String> data, String key,double defaultValue) {
        double value;
        String tempStr = data.get(key);

        value = defaultValue;
        if ((key != null) && (!key.equals("")) && (tempStr != null)) {
            try {
                value = Double.parseDouble(tempStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Result = (giftNum + price / quantity) × giftPrice. A missing, empty or "0" quantity becomes
     * 1 with price 0, so there is no division by zero. Example: quantity 4, price 10, giftNum 2,
     * giftPrice 3 gives (2 + 2.5) × 3 = 13.5.
     */
    public static String calculateSum(String quantity, String giftNum, String giftPrice, String price, int percision) {
        if ((quantity == null) || (quantity.equals("")) || (quantity.equals("0"))) {
            quantity = "1";
            price = "0";
        }
        if ((price == null) || (price.equals(""))) {
            price = "0";
        }
        if ((giftNum == null) || (giftNum.equals(""))) {
            giftNum = "0";
        }
        if ((giftPrice == null) || (giftPrice.equals(""))) {
            giftPrice = "0";
          }
        BigDecimal bigQuantity;
        BigDecimal bigGiftNum;
        BigDecimal bigGIftPrice;
        BigDecimal bigPrice;
        BigDecimal dan;
        BigDecimal zong;
        // Any unparsable input makes the whole result "0.00", whatever percision asks for.
        try {
            bigQuantity = new BigDecimal(quantity);
            bigGiftNum = new BigDecimal(giftNum);
            bigGIftPrice = new BigDecimal(giftPrice);
            bigPrice = new BigDecimal(price);
        } catch (Exception e) {
            e.printStackTrace();
            return "0.00";
        }
        // The per-unit price keeps ten decimals so that rounding waits until the end; for example,
        // 10 / 3 gives 3.3333333333.
        dan = bigPrice.divide(bigQuantity, 10, BigDecimal.ROUND_HALF_UP);
        zong = (bigGiftNum.add(dan)).multiply(bigGIftPrice);
        // percision sets the scale of the returned value, rounded half up: 13.5 stays 13.5 at
        // scale 1 and becomes 14 at scale 0.
        return String.valueOf(zong.setScale(percision, BigDecimal.ROUND_HALF_UP));
    }
}
