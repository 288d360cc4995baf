/*
 * Validates form cell values and reports failures in alert dialogs. checkEditCellValue and
 * checkSpinnerCellValue turn a value, the cell flags and the record map's min and max entries into
 * a DataValidType, with checkRange and the private number parsers doing the numeric tests. The
 * dialog methods turn a failed check into a message. Their OnUiThread variants post the same call
 * to the main looper for callers on other threads. isCheckWhenLoseFocus is shared static state
 * read by edit cells.
 */
package com.quarora.switchlist.data;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quarora.switchlist.R;

import java.math.BigDecimal;
import java.util.HashMap;

public class DataCheckUtil
{
  /**
   * Upper bound used when the record gives no maximum and the cell is not a price cell.
   */
  public static final double DEFAULT_MAX_VALUE = 999999.0D;
  /**
   * Global switch read by edit cells on focus loss; setting it false turns off focus-loss checks
   * for every EditCell at once.
   */
  public static boolean isCheckWhenLoseFocus = true;
  
  /**
   * Checks run in this order: empty, gift type, non-numeric, default cap, then configured range.
   * Example: with max "10" and min "2" in data, value "12" gives ILLEGAL and "5" gives LEGAL.
   */
  public static DataValidType checkEditCellValue(String value, HashMap data, String maxKey, String minKey, boolean requiredFilled, boolean readOnly, int type, double priceMaxValue)
  {
    if ((value == null) || (value.equals("")))
    {
      if ((requiredFilled) && (!readOnly)) {
        return DataValidType.NONE;
      }
      return DataValidType.BLANK;
    }
    if (type == ItemDescriptor.TYPE_ZENG_PIN) {
      return DataValidType.LEGAL;
    }
    // Anything other than digits and dots, such as "-5" or "abc", passes without any range check.
    if (!isNum(value)) {
      return DataValidType.LEGAL;
    }
    String maxStr = (String)data.get(maxKey);
    String minStr = (String)data.get(minKey);
    // Without an explicit maximum the default upper bound applies
    if ((maxStr == null) || (maxStr.equals("")))
    {
      try
      {
        double valueNum = Double.parseDouble(value);
        // Price cells use the caller's priceMaxValue instead of DEFAULT_MAX_VALUE; with a cap of
        // 99999.99, "100000" is ILLEGAL.
        if (type == ItemDescriptor.TYPE_FEN_XIAO_DANG_JIA)
        {
          if (valueNum > priceMaxValue) {
            return DataValidType.ILLEGAL;
          }
        }
        else if (valueNum > DEFAULT_MAX_VALUE) {
          return DataValidType.ILLEGAL;
        }
      }
      catch (NumberFormatException e)
      {
        e.printStackTrace();
        return DataValidType.LEGAL;
      }
    }
    // This still runs after the cap check passed, so a minimum on its own is enforced; a missing
    // bound falls back to Double.MAX_VALUE or 0.
    if (((maxStr != null) && (!maxStr.equals(""))) || ((minStr != null) && (!minStr.equals(""))))
    {
      double max = DataUtil.getValueByKey(data, maxKey, Double.MAX_VALUE);
      double min = DataUtil.getValueByKey(data, minKey, 0.0D);
      // Both bounds ending at their fallbacks, unless the minimum was configured as zero, means the
      // configured keys held unusable values, so the range itself is reported as the error.
      if ((max == Double.MAX_VALUE) && (min == 0.0D) && (!isConfiguredZero(minStr))) {
        return DataValidType.RESTRICTION_ERROR;
      }
      boolean legal = checkRange(value, max, min);
      if (!legal) {
        return DataValidType.ILLEGAL;
      }
      return DataValidType.LEGAL;
    }
    return DataValidType.LEGAL;
  }
  
  /**
   * Returns NONE only for a required, editable spinner whose stored text is missing, empty or 请选择.
   * Every other case gives BLANK, so the result only flags a missing choice and is never LEGAL.
   */
  public static DataValidType checkSpinnerCellValue(String key, HashMap data, boolean requiredFilled, boolean readOnly)
  {
    String str = (String)data.get(key);
    if (((str != null) && (!str.equals("")) && (!str.equals("请选择"))) || (!requiredFilled)) {
      return DataValidType.BLANK;
    }
    if (!readOnly) {
      return DataValidType.NONE;
    }
    return DataValidType.BLANK;
  }
  
  /**
   * Separates a minimum configured as zero, such as "0" or "0.00", from one that fell back to 0
   * because it was missing or could not be parsed.
   */
  private static boolean isConfiguredZero(String str)
  {
    if ((str == null) || (str.equals(""))) {
      return false;
    }
    try
    {
      return Double.parseDouble(str) == 0.0D;
    }
    catch (NumberFormatException e)
    {
      return false;
    }
  }
  
  public static boolean checkRange(String value, double max, double min)
  {
    return validateNum(value, min, max);
  }
  
  /**
   * Inclusive range test: an empty string passes and an unparsable one fails. Example: "2" in [2,
   * 10] is true.
   */
  private static boolean validateNum(String numStr, double min, double max)
  {
    try
    {
      int numStrLen = numStr.length();
      if (numStrLen == 0) {
        return true;
      }
      double src = Double.parseDouble(numStr);
      if ((src >= min) && (src <= max)) {
        return true;
      }
      return false;
    }
    catch (NumberFormatException e)
    {
      e.printStackTrace();
    }
    return false;
  }
  
  /**
   * With no maximum (Double.MAX_VALUE), an exceeded hard cap is reported first and the method
   * returns. Otherwise the wording depends on which bounds differ from their sentinels,
   * Double.MIN_VALUE for the minimum and Double.MAX_VALUE for the maximum. Two real bounds give a
   * between text, and a single bound gives a ≥ or ≤ text.
   */
  public static void showIllegalDialog(Context context, String productName, String title, String value, double min, double max, int type, double priceMaxValue)
  {
    if (max == Double.MAX_VALUE)
    {
      if (type == ItemDescriptor.TYPE_FEN_XIAO_DANG_JIA)
      {
        if (Double.parseDouble(value) > priceMaxValue)
        {
          String msg = productName + "的" + title + "输入值必须≤";
          // A cap of exactly 99999 is printed as an integer; any other cap keeps its double form,
          // e.g. 99999.99.
          if (priceMaxValue == 99999.0D) {
            msg = msg + (int)priceMaxValue;
          } else {
            msg = msg + priceMaxValue;
          }
          showDialog(context, context.getString(R.string.illegal_input), msg);
          return;
        }
      }
      else if (Double.parseDouble(value) > DEFAULT_MAX_VALUE)
      {
        showDialog(context, context.getString(R.string.illegal_input), productName + "的" + title + "输入值必须≤" + DEFAULT_MAX_VALUE);
        return;
      }
    }
    String msg = productName + "的" + title + "输入值";
    String minStr = new BigDecimal(min).toPlainString();
    String maxStr = new BigDecimal(max).toPlainString();
    if (type == ItemDescriptor.TYPE_FEN_XIAO_DANG_JIA)
    {
      // Price bounds are shown with two decimals, rounded half up, so 5 becomes 5.00.
      minStr = getPriceString(min);
      maxStr = getPriceString(max);
    }
    if ((min != Double.MIN_VALUE) && (max != Double.MAX_VALUE)) {
      msg = msg + "必须在" + minStr + "和" + maxStr + "之间";
    }
    if ((min != Double.MIN_VALUE) && (max == Double.MAX_VALUE)) {
      msg = msg + "必须≥" + minStr;
    }
    if ((max != Double.MAX_VALUE) && (min == Double.MIN_VALUE)) {
      msg = msg + "必须≤" + maxStr;
    }
    showDialog(context, context.getString(R.string.illegal_input), msg);
  }
  
  public static void showNoneDialog(Context context, String productName, String title)
  {
    StringBuilder message = new StringBuilder();
    if (productName != null) {
      message.append(productName).append("的");
    }
    message.append(title).append("不能为空");
    showDialog(context, null, message.toString());
  }
  
  /**
   * The title is omitted when it is null or empty. The single neutral button only forwards the
   * click to VdsAgent, and the dialog closes on its own.
   */
  private static void showDialog(Context context, String title, String msg)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    if ((title != null) && (!title.equals(""))) {
      builder.setTitle(title);
    }
    builder.setMessage(msg);
    builder.setNeutralButton(context.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener()
    {
      @Instrumented
      public void onClick(DialogInterface dialog, int which)
      {
        VdsAgent.onClick(this, dialog, which);
      }
    });
    builder.setIcon(android.R.drawable.ic_dialog_alert);
    builder.show();
  }
  
  public static void showNoneDialogOnUiThread(final Context context, final String productName, final String title)
  {
    // Posting to the main looper lets background callers show the dialog; it runs later on the UI
    // thread rather than inside this call.
    new Handler(context.getMainLooper()).post(new Runnable()
    {
      public void run()
      {
        DataCheckUtil.showNoneDialog(context, productName, title);
      }
    });
  }
  
  public static void showIllegalDialogOnUiThread(final Context context, final String productName, final String title, final String value, final double min, final double max, final int type, final double priceMaxValue)
  {
    new Handler(context.getMainLooper()).post(new Runnable()
    {
      public void run()
      {
        DataCheckUtil.showIllegalDialog(context, productName, title, value, min, max, type, priceMaxValue);
      }
    });
  }
  
  /**
   * Every dot is stripped before the digit test, so "1.2.3" and "." both count as numeric here.
   */
  private static boolean isNum(String str)
  {
    String temp = str;
    if (str.contains(".")) {
      temp = str.replace(".", "");
    }
    return isDigit(temp);
  }
  
  private static boolean isDigit(String str)
  {
    int i = str.length();
    while (--i >= 0) {
      if (!Character.isDigit(str.charAt(i))) {
        return false;
      }
    }
    return true;
  }
  
  private static String getPriceString(double num)
  {
    return new BigDecimal(num).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
  }
}
