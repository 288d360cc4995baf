/*
 * Abstract base for presenters that build and drive a filter bar. It keeps the list of filter
 * conditions and builds single-date or date-range widgets into LinearLayouts inside a
 * FlexboxLayout. It sizes those widgets by counting condition types, resets them, and passes
 * search-history and barcode-scan results to the sheet or order presenter with the matching id. A
 * date widget's default comes first from the filter-argument map given to the constructor, then
 * from the condition's def, then from a placeholder string resource. The picker window and the
 * widget it was built for are shared fields, so one picker serves whichever widget was clicked
 * last. Subclasses do the actual filtering, reached through a main-looper Handler, while the
 * pre/post execute hooks show and dismiss a loading dialog.
 */
package com.ixrenix.quarora.widget.presenters;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.catalogue.DropDownGroupView;
import com.ixrenix.quarora.networktoolbox.binarystream.KeyValuePair;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.SearchActivity;
import com.ixrenix.quarora.ui.ToolbarCaptureActivity;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.ui.base.richtext.OnActivityResultListener;
import com.ixrenix.quarora.util.DisplayUtils;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.util.PostExecuteEvent;
import com.ixrenix.quarora.util.PreExecuteEvent;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.datas.IData;
import com.ixrenix.quarora.widget.models.ConditionAttributes;
import com.ixrenix.quarora.widget.models.FilterAttributes;
import com.ixrenix.quarora.widget.views.FilterView;
import com.ixrenix.quarora.widget.views.IView;
import com.ixrenix.quarora.widget.views.MyDateTimePickerWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.quarora.baseutils.DateUtil;
import net.quarora.baseutils.StringUtil;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public abstract class FilterPresenter extends BasePresenter implements Handler.Callback,
		PreExecuteEvent, PostExecuteEvent {

	/**
	 * Message codes shared by handleMessage and preExecute: FILTER_SEARCH and FILTER_ALL reach
	 * both, FILTER_BARCODE only handleMessage, FILTER_RADIO_LIST only the loading dialog in
	 * preExecute.
	 */
	static final int FILTER_SEARCH = 1001;
	static final int FILTER_BARCODE = 1003;
	public static final int FILTER_ALL = 1010;
	public static final int FILTER_RADIO_LIST = 1011;
	private static final String TAG = "FilterPresenter";
	/** 用于放置各种筛选条件的属性集合 */
	private FilterAttributes attributes;
	/** 放置筛选条件 */
	private List<ConditionAttributes> filterConditions;

	/** 是为了加载各个数据构建条件 */
	private Rtx rtx = null;
	/**
	 * Bound to the main looper of the rtx context with this presenter as callback, so messages
	 * sent from any thread run handleMessage on the UI thread.
	 */
	private Handler handler;
	/**
	 * -1 until set; the barcode path reads it on a sheet's filter presenter to choose
	 * filterByBarcode (any other value) over filterText (-1).
	 */
	private int type = -1;

	/**
	 * A single worker thread, so tasks submitted here run one at a time in submission order.
	 */
	final ScheduledExecutorService schedExec = Executors
			.newSingleThreadScheduledExecutor();
	/** 查询次数 */
	volatile int queryCount = 0;

	final Lock lock = new ReentrantLock();
    /**
     * Raw map of default values keyed by a condition's match name; when non-null it takes
     * precedence over each condition's def for date defaults, and its values are read as strings.
     */
    private Map filterDefArgs;
	/** 记录当前日期控件的文本框内的日期时间 */
	private String[] dateTimeStrings;
	/**
	 * The picker last opened and the date widget it was built for; a click on any other widget
	 * replaces both, so only one picker exists at a time.
	 */
	private MyDateTimePickerWindow window;
	private LinearLayout windowLayout;

	/**
	 * Sent as presenterId with the history and scan intents and compared with other presenters'
	 * ids when a result comes back.
	 */
	private String id;

	public FilterPresenter(Rtx rtx, Attributes att) {
		this(rtx, att, null);
	}
	
	/**
	 * rtx must be non-null because its context supplies the main looper; attributes stay null when
	 * att is null, so getAttributes can return null.
	 */
	public FilterPresenter(Rtx rtx, Attributes att, Map filterArguments) {
		this.rtx = rtx;
		if (att != null) {
			attributes = new FilterAttributes();
			attributes.addAttributes(rtx, att);
		}
		this.filterConditions = new ArrayList<ConditionAttributes>();
        this.filterDefArgs = filterArguments;
		handler = new Handler(rtx.getContext().getMainLooper(), this);
	}

	@Override
	public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] values) {
	}


	/**
	 * 按条件类型对筛选条件排序
	 */
	public void sortConditions() {
		// Sorts in place by a rank: type "3" is 1, "1" is 2, "2" and "4" are 3, anything else is 0
		// and so comes first. The sort is stable, so for types [4, 1, 3, 2] the result is [3, 1,
		// 4, 2], with "4" kept ahead of "2".
		Collections.sort(filterConditions, new Comparator<ConditionAttributes>() {
			public int compare(ConditionAttributes lhs, ConditionAttributes rhs) {
				return getConditionOrderByType(lhs.getType()) - getConditionOrderByType(rhs.getType());
			}

			private int getConditionOrderByType(String leftOrder) {
				int order = 0;
				switch (leftOrder) {
					case "1":
						order = 2;
						break;
					case "2":
						order = 3;
						break;
					case "3":
						order = 1;
						break;
					case "4":
						order = 3;
						break;
				}
				return order;
			}
		});
	}

	/**
	 * Type "1" is the only type that counts as a search view here; this result decides whether one
	 * date widget must share the row in changeDateTimeLayoutParams.
	 */
	public boolean hasSearchView() {
		for (ConditionAttributes condition : filterConditions) {
			String type = condition.getType();
			if (!TextUtils.isEmpty(type) && type.equals("1")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Counts the conditions of type "2" or "4", the widgets that share the row width; types "1"
	 * and "3" are not counted.
	 */
	public int getWidgetSize() {
		int widgetSize = 0;
		for (ConditionAttributes condition : this.filterConditions) {
			if (!TextUtils.isEmpty(condition.getType())) {
				String type = condition.getType();
				switch (type) {
					case "2":
						widgetSize++;
						break;
					case "4":
						widgetSize++;
						break;
				}
			}
		}
		return widgetSize;
	}

	/**
	 * rootLayout must already carry FlexboxLayout.LayoutParams, meaning it was added to the
	 * flexbox first, or the cast fails. A comma in match or def selects the two-label range
	 * widget. Each widget then gets an equal flex share, for example 1/3 of the row when three
	 * type "2" or "4" conditions exist.
	 */
	public String[] injectDataToDateTimeView(final LinearLayout rootLayout, final ConditionAttributes condition, int type, final MyDateTimePickerWindow.OnFilterTimeListener listener) {
		String def = TextUtils.isEmpty(condition.getDef()) ? "" : condition.getDef();
		String match = condition.getMatch();

		String[] times;
		// match或def中含有逗号时表示查询两个时间，否则只查询一个日期
		if ((match != null && match.contains(","))) {
			times = injectDataToTimeView(rootLayout, condition, listener);
		} else if(def!= null && def.contains(",")){
			times = injectDataToTimeView(rootLayout, condition, listener);
		} else {
			times = injectDataToDateView(rootLayout, condition, listener);
		}

		int widgetSize = getWidgetSize();

		FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) rootLayout.getLayoutParams();
		// If getWidgetSize is 0, float division yields Infinity rather than throwing.
		layoutParams.flexBasisPercent = 1F / widgetSize;

		return times;
	}

	/**
	 * 只筛选单个日期时调用
	 */
	private String[] injectDataToDateView(final LinearLayout outLayout, final ConditionAttributes condition, final MyDateTimePickerWindow.OnFilterTimeListener listener) {
		// The widget's children are the icon at index 0 and the date label at index 1;
		// resetDateTimeText and the layout helpers find views by these positions.
		ImageView button = new ImageView(rtx.getContext());

        LinearLayout.LayoutParams btLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btLp.gravity = Gravity.CENTER;
		btLp.setMargins(DisplayUtils.px2dip(rtx.getContext(), 10), 0, DisplayUtils.px2dip(rtx.getContext(), 10), 0);
		button.setLayoutParams(btLp);
		button.setImageResource(R.drawable.filter_datetime);
        button.setFocusable(false);
        button.setClickable(false);
		button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		outLayout.addView(button);

		final TextView time = new TextView(rtx.getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(DisplayUtils.px2dip(rtx.getContext(), 5), DisplayUtils.px2dip(rtx.getContext(), 5), DisplayUtils.px2dip(rtx.getContext(), 5), DisplayUtils.px2dip(rtx.getContext(), 5));
		layoutParams.gravity = Gravity.CENTER;
		// The label starts with the first default value from the argument map, the def, or the
		// placeholder, in that order of precedence.
		String[] times = getDefDateArray(condition);
		time.setText(times[0]);
		time.setLayoutParams(layoutParams);
		time.setGravity(Gravity.CENTER);
		time.setSingleLine();
		time.setEllipsize(TextUtils.TruncateAt.END);
		outLayout.addView(time);

		outLayout.setFocusable(true);
		outLayout.setClickable(true);
		outLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// A picker window is created lazily on a click, and again when another widget is
				// clicked. Later clicks on the same widget reuse it and only reset its values, so the match, range,
				// unit and def given at creation stay in effect for that window.
				if(window == null || windowLayout != outLayout){
					windowLayout = outLayout;
			        window = new MyDateTimePickerWindow(outLayout, condition.getMatch(), condition.getRange(), condition.getUnit(), condition.getDef(),
                            new MyDateTimePickerWindow.OnDateCommitListener() {
                                @Override
                                public void onSubmit(MyDateTimePickerWindow window) {
                                    // The label shows only the first picked value, while the
                                    // listener receives the whole array after the picker is
                                    // dismissed.
                                    String[] times = window.getDateString();
                                    time.setText(times[0]);
                                    window.dismiss();
                                    listener.filterDateTime(times);
                                }
                            });
				}else{
                    String time1 = time.getText().toString();
					String[] outerTimes;
                    // A label still holding the 请选择 prompt means nothing has been picked yet, so
                    // the picker is reset from the condition's parsed defaults instead of the
                    // label text.
                    if (time1.contains("请选择")) {
						outerTimes = DateUtil.parseDateTimeDefStrArray(condition.getMatch(), condition.getDef(), condition.getUnit());
                    }else{
						outerTimes = new String[]{time1};
                    }
                    FilterPresenter.this.window.resetPopWindow(outerTimes);
				}
                // Runs in both branches, so every click opens the picker, whether it was newly
                // built or reset.
                FilterPresenter.this.window.showDropDownPopWindow();
			}
		});
		return times;
	}

	/**
	 * 当使用两个时间时调用
	 */
	private String[] injectDataToTimeView(final LinearLayout outLayout, final ConditionAttributes condition,  final MyDateTimePickerWindow.OnFilterTimeListener listener) {
		ImageView button = new ImageView(rtx.getContext());
		LinearLayout.LayoutParams btLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btLp.gravity = Gravity.CENTER;
		btLp.setMargins(DisplayUtils.px2dip(rtx.getContext(), 10), 0, DisplayUtils.px2dip(rtx.getContext(), 10), 0);
		button.setLayoutParams(btLp);
		button.setImageResource(R.drawable.filter_datetime);
		button.setFocusable(false);
		button.setClickable(false);
		button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		outLayout.addView(button);

		final LinearLayout textLayout = new LinearLayout(rtx.getContext());
		textLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		textLayout.setLayoutParams(layoutParams);
		textLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		String[] times = getDefTimeArray(condition);

		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.gravity = Gravity.CENTER;
		textParams.setMargins(DisplayUtils.px2dip(rtx.getContext(), 5), DisplayUtils.px2dip(rtx.getContext(), 5), DisplayUtils.px2dip(rtx.getContext(), 5), DisplayUtils.px2dip(rtx.getContext(), 5));
		final TextView text1 = new TextView(rtx.getContext());
		text1.setLayoutParams(textParams);
		text1.setGravity(Gravity.CENTER);
		text1.setSingleLine();
		text1.setEllipsize(TextUtils.TruncateAt.END);
		text1.setText(times[0]);

		final TextView separator = new TextView(rtx.getContext());
		LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		separatorParams.gravity = Gravity.CENTER;
		separatorParams.setMargins(DisplayUtils.px2dip(rtx.getContext(), 50), 0, DisplayUtils.px2dip(rtx.getContext(), 50), 0);
		separator.setLayoutParams(separatorParams);
		separator.setGravity(Gravity.CENTER);
		separator.setText("至");
		separator.setVisibility(View.GONE);

		final TextView text2 = new TextView(rtx.getContext());
		text2.setLayoutParams(textParams);
		text2.setGravity(Gravity.CENTER);
		text2.setSingleLine();
		text2.setEllipsize(TextUtils.TruncateAt.END);
		// With a single default value, both labels show the same text until a range is picked.
		if(times.length == 1){
			text2.setText(times[0]);
		}else{
			text2.setText(times[1]);
		}

		textLayout.addView(text1);
		textLayout.addView(separator);
		textLayout.addView(text2);

		outLayout.addView(textLayout);

		outLayout.setFocusable(true);
		outLayout.setClickable(true);
		outLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if(window == null || windowLayout != outLayout){
					windowLayout = outLayout;
					window = new MyDateTimePickerWindow(outLayout, condition.getMatch(), condition.getRange(), condition.getUnit(), condition.getDef(),
                            new MyDateTimePickerWindow.OnDateCommitListener() {
                                @Override
                                public void onSubmit(MyDateTimePickerWindow window) {
                                    // The labels use the picker's display strings, while the
                                    // listener later gets getDateString, so what is shown and what
                                    // is filtered on can differ in format.
                                    String[] times = window.getShowDateString();
                                    // A single picked value hides the separator and end label; a
                                    // later two-value pick shows them again.
                                    if(times.length == 1){
                                        text1.setText(times[0]);
                                        separator.setVisibility(View.GONE);
                                        text2.setVisibility(View.GONE);
                                    }else if(times.length == 2){
                                        // The separator is shown only in the horizontal layout;
                                        // when vertical, the two labels stack without it.
                                        if(textLayout.getOrientation() == LinearLayout.HORIZONTAL){
                                            separator.setVisibility(View.VISIBLE);
                                        }
                                        text2.setVisibility(View.VISIBLE);
                                        text1.setText(times[0]);
                                        text2.setText(times[1]);
                                    }
                                    window.dismiss();
                                    listener.filterDateTime(window.getDateString());
                                }
                            });
				}else {
					// Both labels are read back so the picker reopens on the range currently
					// shown, unless the start label still holds the prompt.
					String time1 = text1.getText().toString();
					String time2 = text2.getText().toString();
					String[] outerTimes;
					if (time1.contains("请选择")) {
						outerTimes = DateUtil.parseDateTimeDefStrArray(condition.getMatch(), condition.getDef(), condition.getUnit());
					}else {
						outerTimes = new String[]{time1, time2};
					}
					FilterPresenter.this.window.resetPopWindow(outerTimes);
				}

				FilterPresenter.this.window.showDropDownPopWindow();
			}
		});
		return times;
	}

	/**
	 * Uses the same comma test as injectDataToDateTimeView, so it returns the defaults in the
	 * shape that widget was built with.
	 */
	String[] getDefDateTimeArray(ConditionAttributes condition) {
		if((condition.getMatch() != null && condition.getMatch().contains(",")) || (condition.getDef() != null && condition.getDef().contains(","))){
			return getDefTimeArray(condition);
		}else{
			return getDefDateArray(condition);
		}
	}

	/**
	 * With an argument map present, the map path runs first and falls back to the def itself when
	 * it finds nothing.
	 */
	private String[] getDefDateArray(ConditionAttributes condition) {
		String [] times;
		if (filterDefArgs != null) {
			times = getDefDateFromArgs(condition);
		} else {
			times = getDefDateBySetting(condition);
		}
		return times;
	}

	private String[] getDefDateBySetting(ConditionAttributes condition) {
		String [] times;
		if(TextUtils.isEmpty(condition.getDef())){
			times = new String[]{
					QuaroraApplication.getInstance().getApplicationContext().getString(
							R.string.time_def)};
		}else {
			times = DateUtil.parseDateTimeDefStrArray(condition.getMatch(),
					condition.getDef(), condition.getUnit());
		}
		return times;
	}

	/**
	 * The whole match string is used as the key, with no $ or # stripping, and the value must be a
	 * String for the cast. A blank match or a missing or empty value falls back to the condition's
	 * def.
	 */
	private String[] getDefDateFromArgs(ConditionAttributes condition) {
		String match = condition.getMatch();
		String [] times = null;
		if (StringUtil.isNotBlank(match)) {
            times = new String[]{(String) filterDefArgs.get(match)};
		}
		if (times == null || TextUtils.isEmpty(times[0])) {
			times = getDefDateBySetting(condition);
		}
		return times;
	}

	/**
	 * Range defaults come from the argument map only when both the map and match are present;
	 * otherwise they come from the def. A comma-separated match looks up each part, and a single
	 * match reads one value and expands it with getDurationTimes. If that single key is absent,
	 * the result stays a two-element array of nulls with no def fallback.
	 */
	String[] getDefTimeArray(ConditionAttributes condition) {
		String [] times = new String[2];
		if(getFilterDefArgs() != null && condition.getMatch() != null){
            String matchStrings = condition.getMatch();
            // getMatch() is non-null here; a condition without a match uses its own def.
            if (matchStrings.contains(",")) {
                // For example, "$start$,$end$" becomes the keys "start" and "end"; only parts
                // found in the map are counted, and the first two found give the start and end.
                String[] matchs = matchStrings.split(",");
				int i = 0;
				String time1 = null, time2 = null;
                for (String s : matchs) {
                    String matchStr = s.replace("$", "").replace("#", "");
                    if (getFilterDefArgs().containsKey(matchStr)) {
                        String date = getFilterDefArgs().get(matchStr);
                        i++;
                        if (i == 1) {
                            time1 = date;
                        } else if (i == 2) {
                            time2 = date;
                            break;
                        }
                    }
                }
                if (!TextUtils.isEmpty(time1) && !TextUtils.isEmpty(time2)) {// 从默认参数中取出时间
						times[0] = time1;
						times[1] = time2;
						// Both ends came from the arguments, so the subclass filter runs right
						// away with the pair and the raw match string, while the default is still
						// being built.
						filter(times, matchStrings);
				} else {
                    times = getDefTimeBySetting(condition);
                }
			}else {
                if(getFilterDefArgs().containsKey(matchStrings)){
                    String time = getFilterDefArgs().get(matchStrings);
                    times = DateUtil.getDurationTimes(time);
                }
			}
		}else{
			times = getDefTimeBySetting(condition);
		}
		return times;
	}

	/**
	 * 按默认参数取时间段的起止时间；子类按各自的匹配规则覆盖
	 */
	String[] getDefTimeFromArgs(ConditionAttributes condition) {
		// Delegates without change, so the base behaviour is exactly getDefTimeArray.
		return getDefTimeArray(condition);
	}

	/**
	 * 筛选栏的实际高度，没有筛选栏时为0；有筛选栏的子类覆盖
	 */
	public int getFilterLayoutViewHeight() {
		return 0;
	}

	/**
	 * An empty def gives the placeholder for both ends; otherwise the parsed def is used, and a
	 * single parsed value is expanded by getDurationTimes into a start and end.
	 */
	private String[] getDefTimeBySetting(ConditionAttributes condition) {
		String [] times;
		if(TextUtils.isEmpty(condition.getDef())) {
			times = new String[]{
					QuaroraApplication.getInstance().getApplicationContext().getString(
							R.string.time_def),
					QuaroraApplication.getInstance().getApplicationContext().getString(
							R.string.time_def)};
		}else{
			times = DateUtil.parseDateTimeDefStrArray(condition.getMatch(),
					condition.getDef(), condition.getUnit());
			if (times.length == 1) {
				times = DateUtil.getDurationTimes(times[0]);
			}
		}
		return times;
	}

	/**
	 * When the widget shares the row, the placeholder is measured at 14, 12 and then 10 until its
	 * width plus a fixed 62 fits the screen width divided by getWidgetSize(); the share uses that
	 * count, not the widgetSize argument. For example, on a 1080 screen with three widgets the
	 * share is 360; a 320 measure gives 382, so 12 is tried, and a 280 measure gives 342, which
	 * becomes minWidth.
	 */
	public void changeDateTimeLayoutParams(int widgetSize, LinearLayout dateTimeLayout, ConditionAttributes condition) {
		boolean hasTimeFilter = (condition.getMatch() != null && condition.getMatch().contains(",") || condition.getDef() != null && condition.getDef().contains(","));
		if (widgetSize > 1 || (hasSearchView() && widgetSize == 1)) {
			FlexboxLayout.LayoutParams lp = (FlexboxLayout.LayoutParams) dateTimeLayout.getLayoutParams();
			float textSize = 14;
			int minWidth = DisplayUtils.MeasureTextWidth(rtx.getContext(), QuaroraApplication.getInstance().getApplicationContext().getString(R.string.time_def)) + 20 + 10 + 32;
			// 逐步缩小字号，直到最小宽度不超过平均宽度
			while (minWidth > DisplayUtils.getScreenWidthHeight(rtx.getContext())[0] / getWidgetSize() && textSize > 10) {
				textSize -= 2;
				minWidth = DisplayUtils.MeasureTextWidth(rtx.getContext(), QuaroraApplication.getInstance().getApplicationContext().getString(R.string.time_def), textSize) + 20 + 10 + 32;
			}

			int percentWidth = DisplayUtils.getScreenWidthHeight(rtx.getContext())[0] / getWidgetSize();
			// Still too wide at the smallest size tried, so a range widget's margins are removed
			// and the width is capped at an equal share.
			if (minWidth > percentWidth) {
				// If the width still does not fit at the smallest font, the margins of a range
				// widget are removed and the width is capped at an equal share.
				if (hasTimeFilter) {
					setDateTimeSmallestParams(dateTimeLayout);
				}
				lp.minWidth = percentWidth;
			} else {
				lp.minWidth = minWidth;
			}
		} else if (widgetSize == 1) {
			int MarginLR = DisplayUtils.dip2px(rtx.getContext(), 10);
			if (hasTimeFilter && !hasSearchView()) {
				LinearLayout textLayout = (LinearLayout) dateTimeLayout.getChildAt(1);
				// Child 1 of the text layout is the separator, made visible because the two labels
				// now sit side by side.
				textLayout.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textLayout.getLayoutParams();
				params.setMargins(0,MarginLR,0,MarginLR);

				TextView text = (TextView)textLayout.getChildAt(1);
				text.setVisibility(View.VISIBLE);
			} else {
				dateTimeLayout.setPadding(0,MarginLR,0,MarginLR);
			}
		}
	}

	/**
	 * Requires child 1 to be a LinearLayout, which holds only for range widgets, the only ones
	 * passed in here. It zeroes the margins of the icon, the text layout and each label and
	 * separator.
	 */
	private void setDateTimeSmallestParams(LinearLayout dateTimeLayout) {
		ImageView icon = (ImageView) dateTimeLayout.getChildAt(0);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) icon.getLayoutParams();
		params.setMargins(0, 0, 0, 0);

		LinearLayout textLayout = (LinearLayout) dateTimeLayout.getChildAt(1);
		LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) textLayout.getLayoutParams();
		textParams.setMargins(0, 0, 0, 0);

		int count = textLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = textLayout.getChildAt(i);
			LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) view.getLayoutParams();
			params1.setMargins(0, 0, 0, 0);
		}
	}

	/**
	 * Clears the query without submitting it, moves spinners to their first item and resets
	 * drop-down groups. Each remaining LinearLayout counts as a date widget, and the earlier
	 * instanceof checks take precedence. The nth LinearLayout is paired with the nth type "4"
	 * condition, so the flexbox order must follow the order of filterConditions.
	 */
	public void clearOtherFilterValues(FilterView filterView) {
		FlexboxLayout flexboxLayout = filterView.getFlexBoxLayout();

		int dateTimeWidgetCount = 0;
		if (flexboxLayout != null) {
			int s = flexboxLayout.getChildCount();
			for (int i = 0; i < s; i++) {
				View childView = flexboxLayout.getChildAt(i);
				if (childView instanceof SearchView) {
					SearchView searchView = (SearchView)childView;
					searchView.setQuery("", false);
				} else if(childView instanceof Spinner){
					Spinner spinner = (Spinner)childView;
					spinner.setSelection(0);
				} else if (childView instanceof DropDownGroupView) {
					DropDownGroupView dropDownGroupView = (DropDownGroupView) childView;
					dropDownGroupView.reset();
				}else if(childView instanceof LinearLayout){
					dateTimeWidgetCount++;
					resetDateTimeText(dateTimeWidgetCount, (LinearLayout)childView);
				}
			}
		}
	}

	/**
	 * A LinearLayout at child 1 marks a range widget, whose start and end labels at indexes 0 and
	 * 2 get the def range or placeholders, skipping the separator at 1. The picker window is left
	 * as is; its next reset reads these labels. dateTimeStrings is cleared at the end.
	 */
	private void resetDateTimeText(int dateTimeWidgetCount, LinearLayout childView) {
		ConditionAttributes condition = getDateTimeCondition(dateTimeWidgetCount);
		String[] times = DateUtil.parseDateTimeDefStrArray(condition.getMatch(), condition.getDef(), condition.getUnit());

		View v = childView.getChildAt(1);
		if(v instanceof LinearLayout){
			if(TextUtils.isEmpty(condition.getDef())){
				times = new String[]{
						QuaroraApplication.getInstance().getApplicationContext().getString(
								R.string.time_def),
						QuaroraApplication.getInstance().getApplicationContext().getString(
								R.string.time_def)};
			} else if (times.length == 1) {
				times = DateUtil.getDurationTimes(times[0]);
			}
			((TextView)((LinearLayout) v).getChildAt(0)).setText(times[0]);
			((TextView)((LinearLayout) v).getChildAt(2)).setText(times[1]);
		}else{
			if(TextUtils.isEmpty(condition.getDef())) {
				times = new String[]{
						QuaroraApplication.getInstance().getApplicationContext().getString(
								R.string.time_def)};
			}
			((TextView) childView.getChildAt(0)).setText(times[0]);
		}
		dateTimeStrings = null;
	}

	/**
	 * Returns the nth type "4" condition, counting from 1, or null when fewer than n exist.
	 */
	private ConditionAttributes getDateTimeCondition(int dateTimeWidgetCount) {
		int nowCountOfDateTimeWidget = 0;
		for (ConditionAttributes attributes : filterConditions) {
			if (!TextUtils.isEmpty(attributes.getType()) && attributes.getType().equals("4")) {
				nowCountOfDateTimeWidget++;
			}
			if (nowCountOfDateTimeWidget == dateTimeWidgetCount) {
				return attributes;
			}
		}
		return null;
	}

	/**
	 * Sums the widths of every Value drawn at 14sp, and null or empty input gives 0. The compound
	 * addition truncates to int at each step, so two 10.6 widths give 10 and then 20.
	 */
	public int MeasureAllTextWidth(List<KeyValuePair> kvs) {
		int width = 0;
		if (kvs != null && !kvs.isEmpty()) {
			Paint paint = new Paint();
			paint.setTextSize(DisplayUtils.sp2px(rtx.getContext(), 14));
			for (KeyValuePair kv : kvs) {
				width += paint.measureText(kv.Value);
			}
		}
		return width;
	}

	/**
	 * Subclass hooks: filter(String[], String) is called from getDefTimeArray when both range
	 * defaults come from arguments, while filterSuccess and HandleFilterBarcode are called from
	 * handleMessage on the main thread.
	 */
	public abstract void initSearchView();

	abstract void filter();

	abstract void filterAllCondition();

	abstract void filterRadioList();

	abstract void filter(String[] times, String matchStrings);

	abstract void filterGroup(Spinner gsp_group_filter);

	abstract void filterBarcode(String text);

	abstract void HandleFilterBarcode();

	abstract void filterSuccess();

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case FILTER_SEARCH:
			case FILTER_ALL:
				filterSuccess();
				break;
			case FILTER_BARCODE:
				HandleFilterBarcode();
				break;
		}
		return false;
	}

	@Override
	public void preExecute(int mes, Object obj) {
		switch (mes) {
			case FILTER_SEARCH:
			case FILTER_ALL:
			case FILTER_RADIO_LIST:
				((RtxFragmentActivity) rtx.getContext()).loading(
						"查找数据中...");
				break;
		}
	}

	@Override
	public void postExecute(Object obj) {
		((RtxFragmentActivity) rtx.getContext()).destroyDialog();
	}

	/**
	 * 查询历史记录
	 *
	 */
	public void queryFromSearchHistory(String oldQuery) {
		Intent intent = new Intent(rtx.getContext(), SearchActivity.class);
		intent.putExtra("presenterId", this.id);
		intent.putExtra("oldQuery", oldQuery);
		rtx.startActivityForResult(this.id, SearchActivity.class, intent, SearchActivity.QUERYFROMHISTORY, new OnActivityResultListener() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				if (data != null && data.hasExtra("id")) {
					String id = data.getStringExtra("id");
					String value = data.getStringExtra("queryText");

					if (rtx != null && rtx.getAllPrsenters() != null) {
						for (int i = 0; i < rtx.getAllPrsenters().size(); i++) {
							IPresenter presenter = rtx.getAllPrsenters().get(i);
							if (presenter instanceof SheetPresenter) {
								SheetPresenter sheetPresenter = (SheetPresenter)presenter;
								if (sheetPresenter.getId().equals(String.valueOf(id))) {
									sheetPresenter.filterText(value);
								}
							} else if (presenter instanceof OrderPresenter) {
								OrderPresenter orderPresenter = (OrderPresenter) presenter;
								if (orderPresenter.getId().equals(String.valueOf(id))) {
									orderPresenter.filterText(value);
								}
							}
						}
					}
				}
			}
		});
	}

	/***
	 * 扫码并用扫描结果进行筛选
	 */
	public void onBarcodeScanClick() {
		// presenterId is stored in the integrator's extras and read back from the same integrator,
		// not from the result intent, so the id compared later is this presenter's own.
		final IntentIntegrator intentIntegrator = IntentIntegrator.forSupportFragment(rtx.getMyFrag());
		intentIntegrator.setCaptureActivity(ToolbarCaptureActivity.class); // 设置自定义的扫描activity
		intentIntegrator.setOrientationLocked(false); // 扫描方向不锁定
		intentIntegrator.addExtra("presenterId", this.id);
		intentIntegrator.setPrompt(rtx.getContext().getString(R.string.barcode_tip)); // 底部的提示文字
		intentIntegrator.setBeepEnabled(true);
		rtx.startActivityForResult(this.id, ToolbarCaptureActivity.class, intentIntegrator.createScanIntent(), IntentIntegrator.REQUEST_CODE, new OnActivityResultListener() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				// Any exception while parsing or dispatching the scan is caught and printed, so a
				// failed scan does nothing further.
				if (IntentIntegrator.REQUEST_CODE == requestCode && data != null) {
					try {
						IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

						String id = (String) intentIntegrator.getMoreExtras().get("presenterId");
						String value = scanResult.getContents();
						if (rtx != null && rtx.getAllPrsenters() != null) {
							for (int i = 0; i < rtx.getAllPrsenters().size(); i++) {
								IPresenter presenter = rtx.getAllPrsenters().get(i);
								if (presenter instanceof OrderPresenter) {
									OrderPresenter orderPresenter = (OrderPresenter) presenter;
									if (orderPresenter.getId().equals(id)) {
										orderPresenter.filterText(value);
									}
								} else if (presenter instanceof SheetPresenter) {
									SheetPresenter sheetPresenter = (SheetPresenter) presenter;
									if (sheetPresenter.getId().equals(id)) {
										// Sheet presenters ignore an empty scan; order presenters
										// get filterText whatever the content.
										if (!"".equals(value)) {
											if (sheetPresenter.getFilterPresenter().getType() != -1) {
												sheetPresenter.filterByBarcode(value);
											} else {
												if (!"".equals(value)) {
													sheetPresenter.filterText(value);
												}
											}
										}
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 判断多条件模式下，输入的参数是否全部为空
	 *
	 * @return 如果全部为空，则返回true；否则，只要有一个属性不为空，则返回false
	 */
	boolean isBlankStringArray(String[] strings) {
		// Null or empty input counts as blank; for example {null, "a"} gives false because "a" is
		// not blank.
		if (strings == null || strings.length == 0) {
			return true;
		}
		for (String string :strings) {
			if (StringUtil.isNotBlank(string)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 处理后获得下一次开始的延迟
	 */
	public synchronized float getDelay(String newText) {
		// Blank text queries immediately, the first query waits 0.3, and later ones wait 1, in
		// whatever unit the caller schedules with. The count is held under this presenter's lock,
		// which a finished search takes to reset it.
		float delayTime;
		if (StringUtil.isBlank(newText)) {
			delayTime = 0;
		} else if (queryCount == 0) {
			delayTime = (float) 0.3;
		} else {
			delayTime = 1;
		}
		// The count rises even for blank text, so a blank query still makes the next non-blank one
		// wait the longer delay.
		queryCount++;
		return delayTime;
	}

	/**
	 * Called after a search: the count starts again, so the next query gets the short delay,
	 * unless a newer query arrived since this search's own count was taken.
	 */
	synchronized void resetQueryCount(int preQueryCount) {
		// For example, three calls to getDelay leave the count at 3; a search that recorded 3
		// resets it, but a fourth call before the reset makes it 4 and the reset is skipped.
		if (preQueryCount == queryCount) {
			queryCount = 0;
		}
	}

	/**
	 * The live list is returned, not a copy, so additions through it are what sortConditions,
	 * getWidgetSize and the date lookups see.
	 */
	public List<ConditionAttributes> getFilterConditions() {
		return filterConditions;
	}

	/**
	 * The IPresenter members from here to getDataChangeSubject do nothing or return fixed 0, false
	 * or null, except getId, which returns the id field.
	 */
	@Override
	public void onChange(Rtx rtx, String[] curevent) {

	}

	@Override
	public void onClickByOnChange(Rtx rtx) {

	}

	@Override
	public boolean isHasChangeEvent() {
		return false;
	}

	@Override
	public void setFocusChange(boolean active) {

	}

	@Override
	public void setFocusWidget(Rtx rtx, IPresenter presenter) {

	}

	@Override
	public int getQ() {
		return 0;
	}

	@Override
	public void setQ(String Q) {

	}

	@Override
	public String getRd() {
		return null;
	}

	@Override
	public void setRd(String Rd) {

	}

	@Override
	public String getVi() {
		return null;
	}

	@Override
	public void setVi(String Vi) {

	}

	@Override
	public int getNa() {
		return 0;
	}

	@Override
	public void setNa(String na) {

	}

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public IView getView() {
		return null;
	}

	@Override
	public Object getValue() {
		return null;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public boolean hasPanel() {
		return false;
	}

	@Override
	public void setPanel(boolean hasPanel) {

	}

	@Override
	public boolean hasGroup() {
		return false;
	}

	@Override
	public void setGroup(boolean isGroup) {

	}

	@Override
	public boolean InitView() {
		return false;
	}

	@Override
	public void setInitView(boolean flag) {

	}

	@Override
	public void setValue(Entity.DictionaryObj value) {

	}

	@Override
	public boolean showSubmitTips(int se) {
		return false;
	}

	@Override
	public IData getPresenterData() {
		return null;
	}

	@Override
	public DataChangeSubject getDataChangeSubject() {
		return null;
	}

	/**
	 * -1 by default; onBarcodeScanClick reads it on a sheet's filter presenter to choose how a
	 * scan is applied.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Rtx getRtx() {
		return rtx;
	}

	public void setRtx(Rtx rtx) {
		this.rtx = rtx;
	}

	public FilterAttributes getAttributes() {
		return attributes;
	}

	public void setAttributes(FilterAttributes attributes) {
		this.attributes = attributes;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Cleared by resetDateTimeText; in this class it is otherwise only read and written through
	 * these accessors.
	 */
	String[] getDateTimeStrings() {
		return dateTimeStrings;
	}

	public void setDateTimeStrings(String[] dateTimeStrings) {
		this.dateTimeStrings = dateTimeStrings;
	}

	public MyDateTimePickerWindow getWindow() {
		return window;
	}

	/**
	 * Does not update windowLayout, so a click on the widget last opened reuses the window set
	 * here and only resets its values.
	 */
	public void setWindow(MyDateTimePickerWindow window) {
		this.window = window;
	}

    /**
     * Should be set before queryFromSearchHistory or onBarcodeScanClick, which send it as
     * presenterId and match results against it.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * An unchecked view of the raw map; getDefTimeArray assigns its values to String, so a
     * non-string value throws ClassCastException there.
     */
    public Map<String, String> getFilterDefArgs() {
        return filterDefArgs;
    }
}
