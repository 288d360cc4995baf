/*
 * Builds a form row made of a title, an editable field and a hidden red error line, configured
 * from string settings through the nested Builder. Builder.create works out the final input type,
 * picks InputFilters that reject bad keystrokes, constructs the view and applies the settings.
 * That type then sets the keyboard and the validation that runs after every text change.
 * Validation tests the text against bounds kept on the Builder, or against one-shot bounds that
 * check() stores in the view's own min and max fields. Error changes are posted to the view, and
 * focus changes of the inner field are forwarded to stored listeners.
 */
package com.ixrenix.quarora.widget.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.widget.presenters.IPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextFieldView extends LinearLayout implements IView,
    View.OnFocusChangeListener {

  private static final String TAG = TextFieldView.class.getSimpleName();
  /**
   * Used with matches(), so the whole text must fit one of two alternatives. The first is a
   * leading 0, an area part (10, or 2 followed by one of 0–5 or 7–9, or any three digits), an
   * optional hyphen and 7 or 8 digits. The second is just 7 or 8 digits. For example 010-12345678
   * passes and 12345 does not.
   */
  private static final String LAND_LINE_PATTERN
      = "^0(10|2[0-5789]|\\d{3})\\-{0,1}\\d{7,8}|\\d{7,8}$";
  /**
   * Mobile numbers must be exactly this many characters; checkTelephoneNum and
   * TelephoneNumberInputFilter both rely on it.
   */
  private static final int TELEPHONE_NUM_LENGTH = 11;
  /**
   * Builder.setReadOnly and setRequired treat only the trimmed text "1" as true; any other text
   * leaves the flag false.
   */
  private static final String REQUIRED = "1";
  private static final String READ_ONLY = "1";
  private static final String DOT = ".";
  private static final String PATTERN_NEGATIVE_NUM = "-?";
  /**
   * Sentinels for an absent bound. INFINITESIMAL is also what parseStrToInt returns on blank or
   * unparsable text, so a real Integer.MIN_VALUE input cannot be told apart from a failure.
   */
  private static final int INFINITE = Integer.MAX_VALUE;
  private static final int INFINITESIMAL = Integer.MIN_VALUE;
  private static final String INFINITE_STRING = "∞";
  private static final String INFINITESIMAL_STRING = "-∞";
  private TextView title;
  private TextView error;
  /**
   * One-shot bounds set by check(). While both hold their sentinels, checkRange falls back to the
   * Builder's bounds. checkEditText clears them after a passing range check, and getRangeError
   * clears them after putting them in a message.
   */
  private int max = INFINITE;
  private int min = INFINITESIMAL;
  private EditText editText;
  private View.OnFocusChangeListener onFocusChangeListener;
  /**
   * onFocusChange always invokes this before onFocusChangeListener; getInputBox sets it to a
   * listener that does nothing.
   */
  private View.OnFocusChangeListener additionFocusChangeListener;
  /**
   * Read during validation for the bounds, the interval openness and the input type, so it must be
   * set before any text reaches the field.
   */
  private Builder builder;

  /**
   * Input-type keys. setInputType picks one, create may refine it, and getInputBox and
   * checkEditText switch on the result. The WITHOUT_CHECK types get a character filter but never a
   * validation message.
   */
  private static final String INPUT_NULL = "InputNull";
  private static final String INPUT_NUMBER = "InputNumber";
  private static final String INPUT_DECIMALS = "InputDecimals";
  private static final String INPUT_DECIMALS_ALLOW_NEGATIVE
      = "InputDecimalsAllowNegative";
  private static final String INPUT_DECIMALS_WITHOUT_CHECK
      = "InputDecimalsWithoutCheck"; // 无范围限制

  private static final String INPUT_LANDLINE = "InputLandline";
  private static final String INPUT_LANDLINE_OR_TELEPHONE_NUM
      = "InputLandlineOrTelephoneNum";
  private static final String INPUT_TELEPHONE_NUM = "InputTelephoneNum";
  private static final String INPUT_INTEGER = "InputInteger";
  private static final String INPUT_INTEGER_ALLOW_NEGATIVE
      = "InputIntegerAllowNegative";
  private static final String INPUT_INTEGER_WITHOUT_CHECK
      = "InputIntegerWithoutCheck"; // 无范围限制

  private static final int TEXT_SIZE = 16;
  private static final int TITLE_SIZE = 16;


  /**
   * 为了避免直接使用new方式创建该视图, 不提供公开构造方法.
   */
  private TextFieldView(Context context) {
    this(context, INPUT_NULL);
  }

  /**
   * 为了避免直接使用new方式创建该视图.
   * 提供带输入类型的构造方法.
   *
   * @param context   .
   * @param inputType 输入类型.
   */
  private TextFieldView(Context context, String inputType) {
    // The field is created first because getInputBox configures it and returns it for the row.
    super(context);
    editText = new EditText(context);
    LayoutParams wholeParams = new LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    int padding = getResources().getDimensionPixelSize(R.dimen.text_field_padding);
    setPadding(padding, padding, padding, padding);
    setLayoutParams(wholeParams);
    setOrientation(VERTICAL);

    setBackgroundColor(Color.WHITE);

    // The first row splits its width 1:2 between title and field: both are zero-width, with
    // weights 1 and 2 against a sum of 3. The error line below starts GONE.
    LinearLayout contentPanel = new LinearLayout(context);
    LayoutParams titlePanelParams = new LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    contentPanel.setLayoutParams(titlePanelParams);
    contentPanel.setWeightSum(3);

    title = new TextView(context);
    title.setTextSize(TITLE_SIZE);
    title.setTextColor(Color.BLACK);
    LayoutParams titleParams = new LayoutParams(
        0, ViewGroup.LayoutParams.WRAP_CONTENT);
    titleParams.weight = 1;
    titleParams.gravity = Gravity.CENTER_VERTICAL;
    contentPanel.addView(title, titleParams);

    // getInputBox also installs the watcher that validates on every change, using the type passed
    // here.
    View inputBox = getInputBox(inputType);
    LayoutParams inputBoxParams = new LayoutParams(
        0, ViewGroup.LayoutParams.WRAP_CONTENT);
    inputBoxParams.weight = 2;
    inputBoxParams.gravity = Gravity.CENTER_VERTICAL;
    contentPanel.addView(inputBox, inputBoxParams);

    addView(contentPanel);

    error = new TextView(context);
    error.setTextColor(getResources().getColor(R.color.red_500));
    error.setTextSize(TITLE_SIZE);
    error.setTypeface(null, Typeface.BOLD);
    error.setVisibility(GONE);
    LayoutParams errorParams = new LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    addView(error, errorParams);
  }

  /**
   * Trims and parses an int, returning INFINITESIMAL for blank or unparsable text: " 42 " gives
   * 42, while "abc" or "" gives Integer.MIN_VALUE. Callers compare the result with
   * Integer.MIN_VALUE to detect failure.
   */
  private static int parseStrToInt(String src) {
    String s = src.trim();
    int dest = INFINITESIMAL;
    if (s.length() > 0) {
      try {
        dest = Integer.parseInt(s);
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }
    }
    return dest;
  }

  private View getInputBox(final String inputType) {
    editText.setTextSize(TEXT_SIZE);
    editText.setHint(getResources().getString(R.string.input));
    editText.setGravity(Gravity.CENTER_VERTICAL);

    editText.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    editText.setOnFocusChangeListener(this);

    // setRawInputType only chooses the soft keyboard; the InputFilters that create sets are what
    // restrict characters. INPUT_NUMBER never arrives here because create has already replaced it.
    int inputMode;
    switch (inputType) {
      case INPUT_NULL:
        inputMode = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        break;
      case INPUT_DECIMALS:
        inputMode = InputType.TYPE_CLASS_NUMBER
            | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        break;
      case INPUT_DECIMALS_WITHOUT_CHECK:
      case INPUT_DECIMALS_ALLOW_NEGATIVE:
        inputMode = InputType.TYPE_CLASS_NUMBER
            | InputType.TYPE_NUMBER_FLAG_SIGNED
            | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        break;
      // Both signed integer variants use the same keyboard; they differ only in validation.
      case INPUT_INTEGER_WITHOUT_CHECK:
        inputMode = InputType.TYPE_CLASS_NUMBER
            | InputType.TYPE_NUMBER_FLAG_SIGNED;
        break;
      case INPUT_INTEGER_ALLOW_NEGATIVE:
        inputMode = InputType.TYPE_CLASS_NUMBER
            | InputType.TYPE_NUMBER_FLAG_SIGNED;
        break;
      case INPUT_TELEPHONE_NUM:
      case INPUT_LANDLINE:
      case INPUT_LANDLINE_OR_TELEPHONE_NUM:
      case INPUT_INTEGER:
        inputMode = InputType.TYPE_CLASS_NUMBER;
        break;
      default:
        inputMode = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        break;
    }
    editText.setRawInputType(inputMode);

    editText.setCursorVisible(true);


    // A no-op placeholder, which onFocusChange still calls first.
    additionFocusChangeListener = new OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
      }
    };
    // Runs after every edit, including setText from setValue, so an initial value is validated as
    // soon as create applies it.
    editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        checkEditText(inputType);
      }
    });

    return editText;
  }

  /**
   * Blank text counts as valid, so an empty field shows no error. Otherwise the whole text must
   * match LAND_LINE_PATTERN, which is compiled afresh on each call.
   */
  private boolean checkLandline() {
    String landline = editText.getText().toString();
    if (landline.length() == 0) {
      return true;
    }
    boolean isLandline;
    Pattern p = Pattern.compile(LAND_LINE_PATTERN);
    Matcher m = p.matcher(landline);
    isLandline = m.matches();
    return isLandline;
  }

  /**
   * Validates the current text for the given type, shows or clears the error line, and returns the
   * message, or null when the text is valid. INPUT_NULL, the WITHOUT_CHECK types and unknown keys
   * do nothing and return null.
   */
  private String checkEditText(String inputType) {
    String tips = null;
    switch (inputType) {
      case INPUT_DECIMALS:
      case INPUT_DECIMALS_ALLOW_NEGATIVE:
      case INPUT_INTEGER:
      case INPUT_INTEGER_ALLOW_NEGATIVE:
        boolean checkRange = checkRange();
        if (!checkRange) {
          tips = getRangeError();
          showError(tips);
        } else {
          dismissError();
          min = INFINITESIMAL;
          max = INFINITE;
        }
        break;
      case INPUT_LANDLINE:
        if (checkLandline()) {
          dismissError();
        } else {
          tips = getPhoneNumberOrLandlineError(R.string.input_box_landline);
          showError(tips);
        }
        break;
      case INPUT_TELEPHONE_NUM:
        if (checkTelephoneNum()) {
          dismissError();
        } else {
          tips = getPhoneNumberOrLandlineError(R.string.input_box_telephone_num);
          showError(tips);
        }
        break;
      case INPUT_LANDLINE_OR_TELEPHONE_NUM:
        // Either form is accepted. Both checks treat blank as valid, so an empty field clears the
        // error.
        if (checkLandline() || checkTelephoneNum()) {
          dismissError();
        } else {
          tips = getPhoneNumberOrLandlineError(R.string.input_box_landline_or_telephon_num);
          showError(tips);
        }
        break;
      case INPUT_NULL: // do nothing
      default:
        break;
    }
    return tips;
  }

  /**
   * Fills the shared phone-error template with the name of the expected kind of number, taken from
   * the given string resource.
   */
  private String getPhoneNumberOrLandlineError(@StringRes int subject) {
    String tips = getResources().getString(R.string.input_box_telephone_num_error);
    String num = getResources().getString(subject);
    return String.format(tips, num);
  }

  /**
   * Posted rather than applied at once, so the change runs later from the view's message queue,
   * after the current text callback returns. It also returns the title to black.
   */
  private void dismissError() {
    post(new Runnable() {
      @Override
      public void run() {
        error.setText("");
        error.setVisibility(GONE);
        title.setTextColor(Color.BLACK);
      }
    });
  }

  /**
   * Counterpart of dismissError: it shows the message and turns the title red.
   */
  private void showError(final String tips) {
    post(new Runnable() {
      @Override
      public void run() {
        error.setText(tips);
        error.setVisibility(VISIBLE);
        title.setTextColor(getResources().getColor(R.color.red_500));
      }
    });
  }

  /**
   * Builds the message for an out-of-range value. If the integer part is too long (no dot and
   * length over 9, or a dot past index 9), it returns the too-long message instead, matching the
   * 9-digit cut in checkRangeReally. Otherwise the Builder's bounds are shown, with sentinels
   * shown as infinity. If check() set either one-shot bound, those bounds replace the Builder's
   * and are then reset.
   */
  private String getRangeError() {
    EditText editText = this.editText;
    String value = editText.getText().toString();
    int index = value.indexOf(DOT);

    String s;
    if ((index <= 9 && index != -1) || (index == -1 && value.length() <= 9)) {
      // this statement blocks more than 9 integer length input.
      String errorTemplate;
      String divide;
      String min, max;
      // The Builder's unset defaults are inverted (min INFINITE, max INFINITESIMAL), so each
      // sentinel means no bound on that side.
      if (builder.min == INFINITE || builder.min == INFINITESIMAL) {
        min = INFINITESIMAL_STRING;
      } else {
        min = String.valueOf(builder.min);
      }

      if (builder.max == INFINITESIMAL || builder.max == INFINITE) {
        max = INFINITE_STRING;
      } else {
        max = String.valueOf(builder.max);
      }

      if (this.max != INFINITE || this.min != INFINITESIMAL) {
        // all range error tips are show the same range.
        if (this.min == INFINITESIMAL) {
          min = INFINITESIMAL_STRING;
        } else {
          min = String.valueOf(this.min);
        }

        if (this.max == INFINITE) {
          max = INFINITE_STRING;
        } else {
          max = String.valueOf(this.max);
        }
        this.min = INFINITESIMAL;
        this.max = INFINITE;
      }

      // With no lower bound, only the upper one is shown, with < or ≤ by rightOpen. With no upper
      // bound, only the lower one is shown, with > or ≥ by leftOpen. Otherwise an interval is
      // shown. Example: min 0, max 100, leftOpen false and rightOpen true format the template with
      // "[", "0", "100" and ")".
      if (min.equals(INFINITESIMAL_STRING)) {
        errorTemplate
            = getResources().getString(R.string.input_box_range_error_one_side);
        divide = builder.rightOpen ? "<" : "≤";
        s = String.format(errorTemplate, divide, max);
      } else if (max.equals(INFINITE_STRING)) {
        errorTemplate
            = getResources().getString(R.string.input_box_range_error_one_side);
        divide = builder.leftOpen ? ">" : "≥";
        s = String.format(errorTemplate, divide, min);
      } else {
        errorTemplate = getResources().getString(R.string.input_box_range_error);
        String leftBrace = "";
        String rightBrace = "";
        leftBrace = builder.leftOpen ? "(" : "[";
        rightBrace = builder.rightOpen ? ")" : "]";
        s = String.format(errorTemplate, leftBrace, min, max, rightBrace);
      }

    } else {
      s = getResources().getString(R.string.input_box_int_too_long);
    }
    return s;
  }

  /**
   * Blank is valid. Otherwise the text must be exactly 11 characters long and start with 1. The
   * per-key digit rules live in TelephoneNumberInputFilter.
   */
  private boolean checkTelephoneNum() {
    EditText editText = this.editText;
    String telephoneNum = editText.getText().toString();
    if (telephoneNum.length() == 0) {
      return true;
    }

    if (telephoneNum.length() != TELEPHONE_NUM_LENGTH) {
      return false;
    }
    char head = telephoneNum.charAt(0);
    return head == '1';
  }

  /**
   * Chooses the bounds to test. If check() left none, the Builder's bounds are used as long as at
   * least one was set. An unset min (INFINITE) becomes Integer.MIN_VALUE and an unset max
   * (INFINITESIMAL) becomes Integer.MAX_VALUE, so setMin("5") alone tests 5 to Integer.MAX_VALUE.
   * If neither was set, any text passes, even non-numeric text.
   */
  private boolean checkRange() {
    int min = this.min;
    int max = this.max;
    if (min == INFINITESIMAL && max == INFINITE) {
      if (builder.min != INFINITE || builder.max != INFINITESIMAL) {
        // while reference min and max don't equal default value.
        min = builder.min;
        max = builder.max;
        if (min == INFINITE) {
          min = Integer.MIN_VALUE;
        }

        if (max == INFINITESIMAL) {
          max = Integer.MAX_VALUE;
        }
        return checkRangeReally(min, max);
      } else {
        return true;
      }
    }
    return checkRangeReally(min, max);
  }

  /**
   * Returns true for blank text. Otherwise the text must parse as a float and meet both bounds,
   * open or closed according to leftOpen and rightOpen. For decimal types, the length compared
   * with 9 counts only integer digits without the minus sign: "-12.5" has its dot at 3 and one
   * minus, giving 2. Integer types use the full length, minus included. Longer values, and text
   * that fails to parse such as "-" or ".", return false.
   */
  private boolean checkRangeReally(int min, int max) {
    boolean inRange = false;

    try {
      EditText editText = this.editText;
      String numStr = editText.getText().toString();
      int numStrLen = numStr.length();
      if (numStrLen == 0) {
        return true;
      }

      if (builder.inputType.equals(INPUT_DECIMALS)
          || builder.inputType.equals(INPUT_DECIMALS_ALLOW_NEGATIVE)) {
        int index = numStr.indexOf(DOT);
        int negative = numStr.indexOf("-") + 1;
        if (index != -1) {
          numStrLen = index - negative;
        } else {
          numStrLen = numStr.length() - negative;
        }
      }

      // Example: with min 0, max 100 and rightOpen true, "100" passes src >= 0 but fails src <
      // 100, so it is out of range.
      if (numStrLen <= 9) {
        float src = Float.parseFloat(numStr);

        if (builder.leftOpen) {
          if (src > min) {
            inRange = true;
          }
        } else {
          if (src >= min) {
            inRange = true;
          }
        }

        if (inRange) {
          inRange = false;
          if (builder.rightOpen) {
            if (src < max) {
              inRange = true;
            }
          } else {
            if (src <= max) {
              inRange = true;
            }
          }
        }

      }
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }

    return inRange;
  }

  private void setBuilder(Builder builder) {
    this.builder = builder;
  }

  @Override
  public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
    this.onFocusChangeListener = onFocusChangeListener;
  }

  /**
   * Validates the current text against one-off bounds given as strings and returns the message
   * shown, or null when valid. A blank string leaves its bound unchanged. An unparsable min shows
   * the min error, leaving min at its sentinel. An unparsable max is reset before its error shows.
   * If max < min, the error shows and the parsed bounds remain in the fields. Otherwise the check
   * runs for builder.inputType, the type as refined by create.
   */
  public String check(String minStr, String maxStr) {
    String tips;
    if (minStr.trim().length() != 0) {
      min = parseStrToInt(minStr);
      if (min == Integer.MIN_VALUE) {
        tips = getResources().getString(R.string.input_box_min_input_error);
        showError(tips);
        return tips;
      }
    }

    if (maxStr.trim().length() != 0) {
      max = parseStrToInt(maxStr);
      if (max == Integer.MIN_VALUE) {
        max = INFINITE;
        tips = getResources().getString(R.string.input_box_max_input_error);
        showError(tips);
        return tips;
      }
    }

    if (max < min) {
      tips = getResources().getString(R.string.input_box_max_less_than_min);
      showError(tips);
    } else {
      return checkEditText(builder.inputType);
    }

    return tips;
  }

  @Deprecated
  @Override
  public IPresenter getPresenter() {
    return null;
  }

  private void setTitle(String title) {
    this.title.setText(title);
  }

  /**
   * Registered on the inner field in getInputBox, so it is the EditText's focus changes, not this
   * layout's, that reach the no-op listener and then the stored one.
   */
  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (additionFocusChangeListener != null) {
      additionFocusChangeListener.onFocusChange(v, hasFocus);
    }

    if (onFocusChangeListener != null) {
      onFocusChangeListener.onFocusChange(v, hasFocus);
    }
  }

  private void setInputFilters(InputFilter[] filters) {
    if (editText != null) {
      editText.setFilters(filters);
    }
  }

  /**
   * Read-only disables the field, removes the hint and greys the row. Switching back restores the
   * hint and the white background but keeps the current text colour.
   */
  private void setReadOnly(boolean readOnly) {
    if (readOnly) {
      editText.setEnabled(false);
      editText.setHint("");
      editText.setTextColor(Color.BLACK);
      setBackgroundColor(getResources().getColor(R.color.grey_100));
    } else {
      editText.setEnabled(true);
      editText.setHint(getResources().getString(R.string.input));
      setBackgroundColor(Color.WHITE);
    }
  }

  /**
   * Marks a required field with an icon to the right of the title.
   */
  private void setRequired(boolean required) {
    if (required) {
      Drawable drawable = getResources().getDrawable(R.drawable.ic_important);
      title.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    } else {
      title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }
  }

  public String getValue() {
    return editText.getText().toString();
  }

  public void setValue(String value) {
    editText.setText(value);
  }

  /**
   * Builder.visibility defaults to false, so the row is GONE unless setVisibility("1") was called.
   * The int overload called here is View's own.
   */
  private void setVisibility(boolean visibility) {
    if (visibility) {
      setVisibility(VISIBLE);
    } else {
      setVisibility(GONE);
    }
  }

  /**
   * create calls this after setReadOnly, so the highlight colour overrides the black that
   * read-only sets.
   */
  private void setHighlight(boolean highlight) {
    if (highlight) {
      int highlightColor = getResources().getColor(R.color.text_highlight);
      editText.setTextColor(highlightColor);
    } else {
      int normalColor = Color.BLACK;
      editText.setTextColor(normalColor);
    }
  }

  /**
   * Adds a second watcher after the validating one from getInputBox. create calls this after
   * setValue, so the initial value is not reported.
   */
  private void setValueChangeListener(final ValueChangeListener listener) {
    if (listener != null) {
      editText.addTextChangedListener(new InputTextWatcher(listener));
    }
  }

  /**
   * Wraps the Builder's callback as the stored focus listener that onFocusChange calls. The
   * wrapper is installed even for a null callback and then does nothing.
   */
  private void setFocusChangeListener(final FocusChangeListener listener) {
    onFocusChangeListener = new OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (listener != null) {
          listener.focusChanged(hasFocus);
        }
      }
    };
  }

  public interface ValueChangeListener {

    void valueChanged(String value);
  }

  public interface FocusChangeListener {

    void focusChanged(boolean focus);
  }

  /**
   * Rejects any insertion that would leave characters other than digits and hyphens. The candidate
   * is the current text with the source inserted at dstart. A rejected edit returns "" so nothing
   * is inserted; an accepted one returns source unchanged.
   */
  private static class LandLineInputFilter implements InputFilter {

    private final Pattern pattern;

    private LandLineInputFilter() {
      pattern = Pattern.compile("([0-9]|-)*");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
      String value;
      StringBuilder builder = new StringBuilder(dest);
      builder.insert(dstart, source);
      value = builder.toString();
      Matcher matcher = pattern.matcher(value);
      if (!matcher.matches()) {
        source = "";
      }
      return source;
    }
  }

  /**
   * Lets the text grow only as a valid prefix of an 11-digit mobile number. A one-character result
   * must be "1". From 2 to 11 characters it must be 1, then a digit from 3 to 9, then length minus
   * 2 further digits: "13" uses a suffix count of 0 and passes, and "12" fails. Anything longer
   * than 11 is rejected.
   */
  private static class TelephoneNumberInputFilter implements InputFilter {

    private TelephoneNumberInputFilter() {
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
      String value;
      StringBuilder builder = new StringBuilder(dest);
      builder.insert(dstart, source); // 将待参与比较的字符串插入原始输入框中
      Pattern pattern;
      int length = builder.length();
      if (length == 1) { // 第一个字符只能为1
        char first = builder.charAt(0);
        if (first != '1') {
          source = "";
        }
      } else if (length > 0 && length <= TELEPHONE_NUM_LENGTH) {
        int suffixSize = length - 2;
        pattern = Pattern.compile("^1[3-9]\\d{" + suffixSize + "}$");
        value = builder.toString();
        Matcher matcher = pattern.matcher(value);
        if (!matcher.matches()) {
          source = "";
        }
      } else {
        source = "";
      }
      return source;
    }
  }

  /**
   * 有符号正负小数输入过滤器.
   */
  private static final class SignedDecimalFilter implements InputFilter {

    private final Pattern pattern;

    /**
     * Allows a minus sign only when min is negative; an unset min (Integer.MAX_VALUE) counts as
     * non-negative. Digits after the optional dot are limited to numOfDecimals when that is
     * positive, and unlimited otherwise. Example: min 0 and 2 decimals give ^[0-9]*\.?[0-9]{0,2}$,
     * which accepts "12.34" but rejects "12.345" and "-1".
     */
    SignedDecimalFilter(int min, int numOfDecimals) {
      String telWithSign = PATTERN_NEGATIVE_NUM;
      if (min >= 0) {
        telWithSign = ""; // 最小值大于或等于0, 无符号的数字
      }
      String decimals = "*"; // 任意个数的小数
      if (numOfDecimals > 0) {
        decimals = "{0," + numOfDecimals + "}$";
      }
      pattern = Pattern.compile("^" + telWithSign + "[0-9]*\\.?[0-9]"
          + decimals);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
      // A dot is refused at the start, after a non-digit, or when the text begins with 0 and the
      // dot is not placed right after that 0: "05" plus "." at 2 is refused. A 0 typed at the
      // start of text that already holds a dot is also refused. Any other edit is matched against
      // the pattern, using the text with the replaced range removed and the source inserted.
      if (source.equals(".") && (dstart == 0
          || dest.charAt(dstart - 1) < '0'
          || dest.charAt(dstart - 1) > '9'
          || (dest.charAt(0) == '0' && dstart != 1))) {
        source = "";
      } else if (source.equals("0") && dest.toString().contains(".") && dstart == 0) {
        source = "";
      } else {
        String value;
        StringBuilder builder = new StringBuilder(dest);
        builder.delete(dstart, dend);
        builder.insert(dstart, source); // 将待参与比较的字符串插入原始输入框中
        value = builder.toString();
        Matcher matcher = pattern.matcher(value);
        if (!matcher.matches()) {
          source = "";
        }
      }
      return source;
    }

  }

  /**
   * 有符号整数输入过滤器.
   */
  private static final class SignedIntegerFilter implements InputFilter {

    private final Pattern pattern;

    /**
     * Allows digits only, with one optional leading minus when min is negative. The candidate is
     * built as in LandLineInputFilter, by inserting the source at dstart.
     */
    SignedIntegerFilter(int min) {
      String telWithSign = PATTERN_NEGATIVE_NUM;
      if (min >= 0) {
        telWithSign = "";
      }
      pattern = Pattern.compile("^" + telWithSign + "[0-9]*$");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
      String value;
      StringBuilder builder = new StringBuilder(dest);
      builder.insert(dstart, source); // 将待参与比较的字符串插入原始输入框中
      value = builder.toString();
      Matcher matcher = pattern.matcher(value);
      if (!matcher.matches()) {
        source = "";
      }
      return source;
    }

  }

  /**
   * Passes the full text to a ValueChangeListener after each change.
   */
  private static class InputTextWatcher implements TextWatcher {

    private final ValueChangeListener listener;

    InputTextWatcher(ValueChangeListener listener) {
      this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
      listener.valueChanged(s.toString());
    }
  }

  /**
   * Collects settings as strings, mostly flags such as "1" and "true", and turns them into a
   * configured view in create. setInputType must be called before create, which switches on
   * inputType and would throw NullPointerException if it were null.
   */
  public static final class Builder {

    private Context context;
    private List<InputFilter> filters;
    private String inputType;
    private boolean readOnly = false;
    private boolean required = false;
    private int maxLength;
    /**
     * These defaults are inverted sentinels meaning no bound. checkRange and getRangeError test
     * for exactly these values.
     */
    private int max = INFINITESIMAL;
    private int min = INFINITE;
    private int numOfDecimals;
    private boolean leftOpen = false;
    private boolean rightOpen = false;
    private String title;
    private String value;
    private boolean highlight = false;
    private boolean visibility = false;
    private ValueChangeListener valueChangeListener;
    private FocusChangeListener focusChangeListener;

    public Builder(Context context) {
      this.context = context;
      filters = new ArrayList<>();
    }

    public Builder setReadOnly(String readOnly) {
      String s = readOnly.trim();
      if (s.equals(READ_ONLY)) {
        this.readOnly = true;
      }
      return this;
    }

    public Builder setRequired(String required) {
      String s = required.trim();
      if (s.equals(REQUIRED)) {
        this.required = true;
      }
      return this;
    }

    /**
     * Blank or unparsable text gives Integer.MIN_VALUE, which create treats like zero: no length
     * filter is added.
     */
    public Builder setMaxLength(String maxLength) {
      this.maxLength = parseStrToInt(maxLength);
      return this;
    }

    /**
     * A non-blank new code wins: "1" is landline, "2" mobile, "3" number (refined in create), "4"
     * either phone form, and "0" or any other code plain text. With a blank new code, the old code
     * decides: "n", "nd" and "p" map to the unchecked integer, unchecked decimal and mobile types,
     * and anything else to plain text.
     */
    public Builder setInputType(String oldInputType, String newInputType) {
      String s = newInputType.trim();
      if (s.length() != 0) {
        int index = 0;
        switch (s) {
          case "0":
            index = 0;
            break;
          case "1":
            index = 2;
            break;
          case "2":
            index = 3;
            break;
          case "3":
            index = 4;
            break;
          case "4":
            index = 5;
            break;
          default: // do nothing
            break;
        }
        switch (index) {
          case 2:
            inputType = INPUT_LANDLINE;
            break;
          case 3:
            inputType = INPUT_TELEPHONE_NUM;
            break;
          case 4:
            inputType = INPUT_NUMBER;
            break;
          case 5:
            inputType = INPUT_LANDLINE_OR_TELEPHONE_NUM;
            break;
          case 0:
          default:
            inputType = INPUT_NULL;
            break;
        }
      } else {
        int index = 0;
        switch (oldInputType) {
          case "nd":
            index = 1;
            break;
          case "p":
            index = 2;
            break;
          case "n":
            index = 0;
            break;
          default: // do nothing
            index = -1;
            break;
        }
        switch (index) {
          case 0:
            inputType = INPUT_INTEGER_WITHOUT_CHECK;
            break;
          case 1:
            inputType = INPUT_DECIMALS_WITHOUT_CHECK;
            break;
          case 2:
            inputType = INPUT_TELEPHONE_NUM;
            break;
          default:
            inputType = INPUT_NULL;
            break;
        }
      }
      return this;
    }

    /**
     * Blank or unparsable text becomes Integer.MAX_VALUE. This differs from the unset default, so
     * checkRange still validates, from Integer.MIN_VALUE to Integer.MAX_VALUE when min is unset,
     * and rejects non-numbers and values over 9 digits.
     */
    public Builder setMax(String max) {
      this.max = parseStrToInt(max);
      if (this.max == Integer.MIN_VALUE) {
        this.max = Integer.MAX_VALUE;
      }
      return this;
    }

    /**
     * Blank or unparsable text yields Integer.MIN_VALUE. create sees that as negative, so the
     * field then accepts a minus sign and uses the ALLOW_NEGATIVE type.
     */
    public Builder setMin(String min) {
      this.min = parseStrToInt(min);
      return this;
    }

    /**
     * Zero, blank or unparsable text means no limit on decimals. A positive value also makes a "3"
     * (number) field decimal in create.
     */
    public Builder setNumOfDecimals(String decimals) {
      this.numOfDecimals = parseStrToInt(decimals);
      return this;
    }

    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }

    public Builder setValue(String value) {
      this.value = value;
      return this;
    }

    public Builder setVisibility(String visibility) {
      String s = visibility.trim();
      if (s.equals("1")) {
        this.visibility = true;
      }
      return this;
    }

    /**
     * Only text that parses to exactly 1 turns highlighting on.
     */
    public Builder setHighlight(String highlight) {
      int tmp = parseStrToInt(highlight);
      if (tmp == 1) {
        this.highlight = true;
      }
      return this;
    }

    /**
     * Only the exact trimmed text "true" opens this side, so that the bound itself is excluded.
     */
    public Builder setLeftOpen(String leftOpen) {
      String s = leftOpen.trim();
      this.leftOpen = s.equals("true");
      return this;
    }

    public Builder setRightOpen(String rightOpen) {
      String s = rightOpen.trim();
      this.rightOpen = s.equals("true");
      return this;
    }

    public Builder setValueChangeListener(ValueChangeListener listener) {
      valueChangeListener = listener;
      return this;
    }

    public Builder setFocusChangeListener(FocusChangeListener listener) {
      focusChangeListener = listener;
      return this;
    }

    /**
     * 将已经设置好的各种参数创建为视图对象.
     *
     * @return 创建的视图对象
     */
    public TextFieldView create() {
      // Phone types get their character filters. A number type becomes decimal when numOfDecimals
      // > 0, or integer otherwise, and then becomes its ALLOW_NEGATIVE variant when min < 0, with
      // a sign-aware filter. Example: type "3" with 0 decimals and min -10 gives
      // INPUT_INTEGER_ALLOW_NEGATIVE and SignedIntegerFilter(-10).
      switch (inputType) {
        case INPUT_LANDLINE_OR_TELEPHONE_NUM:
        case INPUT_LANDLINE:
          filters.add(new LandLineInputFilter());
          break;
        case INPUT_TELEPHONE_NUM:
          filters.add(new TelephoneNumberInputFilter());
          break;
        default:
          if (inputType.equals(INPUT_NUMBER)) {
            if (numOfDecimals > 0) {
              inputType = INPUT_DECIMALS;
            } else {
              inputType = INPUT_INTEGER;
            }
          }

          if (inputType.equals(INPUT_INTEGER)) {
            if (min < 0) {
              inputType = INPUT_INTEGER_ALLOW_NEGATIVE;
            }
            filters.add(new SignedIntegerFilter(min));
          }

          if (inputType.equals(INPUT_DECIMALS)) {
            if (min < 0) {
              inputType = INPUT_DECIMALS_ALLOW_NEGATIVE;
            }
            filters.add(new SignedDecimalFilter(min, numOfDecimals));
          }

          if (inputType.equals(INPUT_DECIMALS_WITHOUT_CHECK)) {
            filters.add(new SignedDecimalFilter(-1, 100));
          }

          if (inputType.equals(INPUT_INTEGER_WITHOUT_CHECK)) {
            filters.add(new SignedIntegerFilter(-1));
          }

          // Length limits apply only to plain text and integer types. Signed integers get one
          // extra character for the minus sign, so maxLength 5 allows "-12345". Decimal and phone
          // types get no length filter.
          if (maxLength > 0) {
            if (inputType.equals(INPUT_NULL) || inputType.equals(INPUT_INTEGER)) {
              filters.add(new InputFilter.LengthFilter(maxLength));
            } else if (inputType.equals(INPUT_INTEGER_ALLOW_NEGATIVE)
                || inputType.equals(INPUT_INTEGER_WITHOUT_CHECK)) {
              filters.add(new InputFilter.LengthFilter(maxLength + 1));
            }
          }

      }

      // The constructor receives the refined type, which sets the keyboard and the validation
      // rule. setBuilder must come before setValue, because setValue triggers the validating
      // watcher, which reads the builder. Filters are set first as well, so TextView.setText
      // passes the initial value through them.
      TextFieldView textFieldView = new TextFieldView(this.context, inputType);
      textFieldView.setBuilder(this);
      textFieldView.setInputFilters(filters.toArray(new InputFilter[filters.size()]));
      textFieldView.setReadOnly(readOnly);
      textFieldView.setRequired(required);
      textFieldView.setTitle(title);
      textFieldView.setValue(value);
      textFieldView.setVisibility(visibility);
      textFieldView.setHighlight(highlight);
      textFieldView.setValueChangeListener(valueChangeListener);
      textFieldView.setFocusChangeListener(focusChangeListener);
      return textFieldView;
    }
  }

}
