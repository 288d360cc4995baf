/*
 * Formats prices for display: it pads to two decimals, shrinks long price text, and draws the part
 * from the decimal point onward smaller. It also percent-encodes runs of wide characters in a
 * string for use in a browser address.
 */
package com.ixrenix.quarora.dms;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;

public class DmsUtil {
    public static String formatDecimal(double number) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        // The pattern has no grouping separator, so 1234.5 gives 1234.50; rounding uses
        // DecimalFormat's default half-even mode.
        return decimalFormat.format(number);
    }

    /**
     * Above 11 characters the size drops by 1.7dp per extra character from 18dp. For example, a
     * 13-character string gives 18 - 2 * 1.7 = 14.6dp.
     */
    public static void setTotalPriceTextSize(TextView totalPriceTv, String totalPriceStr){
        int PriceLength = totalPriceStr.length();
        if(PriceLength>11){
            totalPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18-(PriceLength-11)*1.7f);
        }
        else totalPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
    }
    /**
     * Same rule with a threshold of 8 characters, so a 10-character string also gives 14.6dp.
     */
    public static void setGroupPriceTextSize(TextView totalPriceTv, String totalPriceStr){
        int PriceLength = totalPriceStr.length();
        if(PriceLength > 8){
            totalPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18-(PriceLength-8)*1.7f);
        }else totalPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
    }

    public static Spannable getPriceSpan(String price) {
        Spannable span = null;
        if (price == null) {
            span = null;
        } else {
            int dotIndex = price.lastIndexOf(".");
            span = new SpannableString(price);
            // Text with no dot, or with a dot only at index 0, stays plain. Otherwise the dot and
            // everything after it render at 0.7 times the size, such as the .50 in 12.50.
            if (dotIndex > 0) {
                span.setSpan(new RelativeSizeSpan(0.7f), dotIndex, span.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return span;
    }
    public static String toBrowserCode(String word){
        byte[] bytes = word.getBytes();
        // Equal byte and char counts under the platform charset mean there is nothing to encode,
        // so the word is returned unchanged.
        if(bytes.length != word.length()) {
            StringBuilder browserUrl = new StringBuilder();
            String tempStr = "";
            for (int i = 0; i < word.length(); i++) {
                char currentChar = word.charAt(i);
                // Characters up to 0x100 are copied as they are, after flushing any pending run of
                // wider characters. For example, a中文b keeps a and b and UTF-8 encodes the middle
                // run.
                if (currentChar <= 0x100) {
                    appendEncoded(browserUrl, tempStr);
                    tempStr = "";
                    browserUrl.append(currentChar);
                } else {
                    tempStr += currentChar;
                }
            }
            appendEncoded(browserUrl, tempStr);
            word = browserUrl.toString();
        }
        return word;
    }

    /** Appends a run of wide characters as UTF-8 percent escapes, or as is if that encoding fails. */
    private static void appendEncoded(StringBuilder browserUrl, String tempStr) {
        if(tempStr.length() > 0) {
            try {
                browserUrl.append(URLEncoder.encode(tempStr,"utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                browserUrl.append(tempStr);
            }
        }
    }
}
