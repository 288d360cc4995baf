/*
 * Binds a list of performance records to list rows, using a KpiView built in mode 1 for the first
 * row and in mode 2 for every other row. getItemViewType and getViewTypeCount split rows into
 * these two kinds, so a recycled view handed to getView is always the matching KpiView variant.
 * getView caches each row's child views in a holder stored as the view's tag. It fills them from
 * the record, choosing the icon and background color from the record's icon code. For non-first
 * rows it also waits for layout, then shrinks and right-aligns the summary text if it collides
 * with the achievement or target text. Private helpers reformat numeric strings with grouping
 * separators, up to two decimals and an optional trailing unit character.
 */
package com.ixrenix.quarora.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.views.KpiView;
import com.ixrenix.quarora.widget.views.PicChartView;

import java.text.DecimalFormat;
import java.util.List;

public class PerformanceAdapter extends BaseAdapter {

	/**
	 * Kept only to build KpiView rows and load drawables for the first row.
	 */
	private Context mContext;

	/**
	 * The list passed to the constructor is held and read directly, so a null list yields an empty
	 * adapter.
	 */
	private List<Entity.PerformanceObj> mDataList;

	/**
	 * View type reported for position 0 only; must stay within 0 to getViewTypeCount() - 1, as
	 * ListView requires.
	 */
	private final static int LISTVIEWFIRSTITEMTYPE = 0;

	private final static int LISTVIEWOTHERITEMTYPE = 1;

	/**
	 * Child views of one KpiView, looked up once when the row is created. Which fields are filled
	 * depends on the row type: the first-row type gets the rank, chart, summary title and layout,
	 * and promotion icon, while the other type gets pIcon instead, so the remaining fields stay
	 * null for that type.
	 */
	private class PerformanceViewHolder {
		public TextView pTitle;

		public TextView pAchievementTitle;

		public TextView pAchievementContent;

		public TextView pTargetTitle;

		public TextView pTargetContent;

		public TextView pRankTitle;

		public TextView pRankContent;

		public PicChartView pPicChartView;

		public RelativeLayout pRelativeLayout;

		public ImageView pIcon;

		public TextView pSummaryTitle;

		public TextView pSummaryContent;

		public LinearLayout pSummaryLayout;

		public ImageView pPromotionIcon;

		public ImageView pWaterMark;
	}

	public PerformanceAdapter(Context context, List<Entity.PerformanceObj> datas) {
		mContext = context;
		mDataList = datas;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is then never called.
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mDataList != null ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {


		try {

			PerformanceViewHolder performanceViewHolder;

			final PerformanceViewHolder finalPerformanceViewHolder;

			// The type is read before any view is built because it decides both the KpiView mode
			// and which holder fields exist.
			int type = getItemViewType(position);

			Entity.PerformanceObj obj = mDataList.get(position);

			// A null convertView means a fresh row; otherwise the holder saved in the tag is
			// reused, skipping the child lookups.
			if (convertView == null){
				performanceViewHolder = new PerformanceViewHolder();

				if (type == LISTVIEWFIRSTITEMTYPE){
					convertView = new KpiView(mContext, 1);

					performanceViewHolder.pTitle = ((KpiView) convertView).getTitle();
					performanceViewHolder.pAchievementTitle = ((KpiView) convertView).getAchievementTitle();
					performanceViewHolder.pAchievementContent = ((KpiView) convertView).getAchievementText();
					performanceViewHolder.pTargetTitle = ((KpiView) convertView).getTargetTitlt();
					performanceViewHolder.pTargetContent = ((KpiView) convertView).getTargetText();
					performanceViewHolder.pRankTitle = ((KpiView) convertView).getRankTitle();
					performanceViewHolder.pRankContent = ((KpiView) convertView).getRankText();
					performanceViewHolder.pPicChartView = ((KpiView) convertView).getPicChartView();
					performanceViewHolder.pRelativeLayout = ((KpiView) convertView).getRelativeLayout();
					performanceViewHolder.pSummaryTitle = ((KpiView) convertView).getSummaryTitle();
					performanceViewHolder.pSummaryContent = ((KpiView) convertView).getSummaryText();
					performanceViewHolder.pSummaryLayout = ((KpiView) convertView).getSummaryLayout();
					performanceViewHolder.pPromotionIcon = ((KpiView) convertView).getPromotionIcon();
					performanceViewHolder.pWaterMark = ((KpiView) convertView).getWaterMark();

					convertView.setTag(performanceViewHolder);
				}else {
					convertView = new KpiView(mContext, 2);

					performanceViewHolder.pTitle = ((KpiView) convertView).getTitle();
					performanceViewHolder.pIcon = ((KpiView)convertView).getIcon();
					performanceViewHolder.pAchievementTitle = ((KpiView) convertView).getAchievementTitle();
					performanceViewHolder.pAchievementContent = ((KpiView) convertView).getAchievementText();
					performanceViewHolder.pTargetTitle = ((KpiView) convertView).getTargetTitlt();
					performanceViewHolder.pTargetContent = ((KpiView) convertView).getTargetText();
					performanceViewHolder.pRelativeLayout = ((KpiView) convertView).getRelativeLayout();
					performanceViewHolder.pWaterMark = ((KpiView)convertView).getWaterMark();
					performanceViewHolder.pSummaryContent = ((KpiView)convertView).getSummaryText();


					convertView.setTag(performanceViewHolder);
				}

				// A final copy of the holder is needed because the anonymous layout listener below
				// can only capture effectively final locals.
				finalPerformanceViewHolder = performanceViewHolder;
			}else {
				performanceViewHolder = (PerformanceViewHolder) convertView.getTag();
				finalPerformanceViewHolder = performanceViewHolder;
			}




			if (type == LISTVIEWFIRSTITEMTYPE){

					performanceViewHolder.pTitle.setText(obj.title);
					// Progress type "1" shows the pie chart and rank, hiding the summary block.
					// For example, progressvaluekey "75.5" sets progress 75.5f, while a null or
					// empty key is parsed as "0". Type "" or "0" shows the summary and promotion
					// icon instead. Any other value leaves these views as they were.
					if (obj.progresstype.equals("1")) {
						performanceViewHolder.pSummaryLayout.setVisibility(View.GONE);
						performanceViewHolder.pPromotionIcon.setVisibility(View.GONE);
						performanceViewHolder.pPicChartView.setVisibility(View.VISIBLE);
						performanceViewHolder.pPicChartView.setProgress((float) Float.parseFloat(
								(obj.progressvaluekey == null || obj.progressvaluekey.equals("") ? "0" : obj.progressvaluekey)));
						performanceViewHolder.pRankTitle.setText(obj.rankTitle + " ");
						performanceViewHolder.pRankContent.setText(obj.rankText == null ? "" : obj.rankText);
					}else if(obj.progresstype.equals("") || obj.progresstype.equals("0")){
						performanceViewHolder.pPicChartView.setVisibility(View.GONE);
						performanceViewHolder.pSummaryLayout.setVisibility(View.VISIBLE);
						performanceViewHolder.pPromotionIcon.setVisibility(View.VISIBLE);
						performanceViewHolder.pSummaryTitle.setText(obj.progressTitle == null ? "" : obj.progressTitle);
						performanceViewHolder.pSummaryContent.setText(obj.progressText == null ? "" : obj.progressText);
					}

				Drawable drawable = null;
				// The icon code picks the title's left drawable and one color, which tints both
				// the rounded row background and the chart. Codes "5", "6" and unknown codes share
				// the default drawable but use different colors.
				switch (obj.icon){
					case "1":
						drawable = mContext.getResources().getDrawable(R.drawable.month_performance);
						GradientDrawable gradientDrawable1 = (GradientDrawable) performanceViewHolder.pRelativeLayout.getBackground();
						gradientDrawable1.setColor(QuaroraApplication.getInstance().getResources().getColor(R.color.month_performance_item));
						performanceViewHolder.pPicChartView.setSanColor(QuaroraApplication.getInstance().getResources().getColor(R.color.month_performance_item));
						break;
					case "2":
						drawable = mContext.getResources().getDrawable(R.drawable.today_visit_small);
						GradientDrawable gradientDrawable2 = (GradientDrawable) performanceViewHolder.pRelativeLayout.getBackground();
						gradientDrawable2.setColor(QuaroraApplication.getInstance().getResources().getColor(R.color.today_visit_item));
						performanceViewHolder.pPicChartView.setSanColor(QuaroraApplication.getInstance().getResources().getColor(R.color.today_visit_item));
						break;
					case "3":
						drawable = mContext.getResources().getDrawable(R.drawable.promotion_activity_small);
						GradientDrawable gradientDrawable3 = (GradientDrawable) performanceViewHolder.pRelativeLayout.getBackground();
						gradientDrawable3.setColor(QuaroraApplication.getInstance().getResources().getColor(R.color.promotion_activity_item));
						performanceViewHolder.pPicChartView.setSanColor(QuaroraApplication.getInstance().getResources().getColor(R.color.promotion_activity_item));
						break;
					case "4":
						drawable = mContext.getResources().getDrawable(R.drawable.active_terminal_small);
						GradientDrawable gradientDrawable4 = (GradientDrawable) performanceViewHolder.pRelativeLayout.getBackground();
						gradientDrawable4.setColor(QuaroraApplication.getInstance().getResources().getColor(R.color.terminal_item));
						performanceViewHolder.pPicChartView.setSanColor(QuaroraApplication.getInstance().getResources().getColor(R.color.terminal_item));
						break;
					case "5":
						drawable = mContext.getResources().getDrawable(R.drawable.kpi_defau);
						GradientDrawable gradientDrawable5 = (GradientDrawable) performanceViewHolder.pRelativeLayout.getBackground();
						gradientDrawable5.setColor(QuaroraApplication.getInstance().getResources().getColor(R.color.fifth_item_color));
						performanceViewHolder.pPicChartView.setSanColor(QuaroraApplication.getInstance().getResources().getColor(R.color.fifth_item_color));
						break;
					case "6":
						drawable = mContext.getResources().getDrawable(R.drawable.kpi_defau);
						GradientDrawable gradientDrawable6 = (GradientDrawable) performanceViewHolder.pRelativeLayout.getBackground();
						gradientDrawable6.setColor(QuaroraApplication.getInstance().getResources().getColor(R.color.sixth_item_color));
						performanceViewHolder.pPicChartView.setSanColor(QuaroraApplication.getInstance().getResources().getColor(R.color.sixth_item_color));
						break;
					default:
						drawable = mContext.getResources().getDrawable(R.drawable.kpi_defau);
						GradientDrawable gradientDrawable7 = (GradientDrawable) performanceViewHolder.pRelativeLayout.getBackground();
						gradientDrawable7.setColor(QuaroraApplication.getInstance().getResources().getColor(R.color.default_item_color));
						performanceViewHolder.pPicChartView.setSanColor(QuaroraApplication.getInstance().getResources().getColor(R.color.default_item_color));
						break;
				}
				// setCompoundDrawables draws a drawable only within its bounds, so the bounds are
				// set to its minimum size first.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//设置你想要的大小
				performanceViewHolder.pTitle.setCompoundDrawables(drawable, null, null, null);
				// The label gets a trailing space to separate it from the value beside it. A null
				// value is shown as empty text.
				performanceViewHolder.pAchievementTitle.setText(obj.achievementTitle + " ");
				String achievementText = obj.achievementText;
				performanceViewHolder.pAchievementContent.setText(achievementText == null ? "" : achievementText);

				String targetText = obj.targetText;
				performanceViewHolder.pTargetTitle.setText(obj.targetTitle + " ");
				performanceViewHolder.pTargetContent.setText(targetText == null ? "" : targetText);

				// The watermark is hidden when the key is null, empty or "0", and shown for any
				// other value.
				performanceViewHolder.pWaterMark.setVisibility((obj.watermarkkey == null || obj.watermarkkey.equals("0") || obj.watermarkkey.equals("")) ? View.GONE : View.VISIBLE);

			}else{

				// The row background must be a GradientDrawable for this cast and for setColor to
				// work.
				GradientDrawable gradientDrawable = (GradientDrawable) performanceViewHolder.pRelativeLayout.getBackground();

				listViewItemBackGroudColor(obj.icon, gradientDrawable, performanceViewHolder.pIcon);


				performanceViewHolder.pTitle.setText(obj.title);
				performanceViewHolder.pAchievementTitle.setText(obj.achievementTitle + " ");
				String achievementText = obj.achievementText;
				performanceViewHolder.pAchievementContent.setText(achievementText == null ? "" : achievementText);
				performanceViewHolder.pTargetTitle.setText(obj.targetTitle + " ");
				String targetText = obj.targetText;
				performanceViewHolder.pTargetContent.setText(targetText == null ? "" : targetText);
				performanceViewHolder.pSummaryContent.setText(obj.progressText == null ? "" : obj.progressText);

				performanceViewHolder.pWaterMark.setVisibility((obj.watermarkkey == null || obj.watermarkkey.equals("0") || obj.watermarkkey.equals("")) ? View.GONE : View.VISIBLE);

				// 汇总内容与左侧内容重叠时，缩小字号并靠右对齐
				convertView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Unregisters this listener on its first callback, so the measurement
						// below is not repeated on later layout passes.
						finalPerformanceViewHolder.pSummaryContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						int[] mPAchievementContentLocation = new int[2];
						finalPerformanceViewHolder.pAchievementContent.getLocationOnScreen(mPAchievementContentLocation);
						int mPAchievementContentWidth = finalPerformanceViewHolder.pAchievementContent.getWidth();
						int[] mPTargetContentRightLocation = new int[2];
						finalPerformanceViewHolder.pTargetContent.getLocationOnScreen(mPTargetContentRightLocation);
						int[] mPSummaryContentLeftLocation = new int[2];
						finalPerformanceViewHolder.pSummaryContent.getLocationOnScreen(mPSummaryContentLeftLocation);
						// Right edges of the achievement and target values, as screen x plus
						// width, are compared with the summary's left edge.
						int achievementContent = mPAchievementContentLocation[0] + finalPerformanceViewHolder.pAchievementContent.getWidth();
						int targetContent = mPTargetContentRightLocation[0] + finalPerformanceViewHolder.pTargetContent.getWidth();
						int summaryContent = mPSummaryContentLeftLocation[0];

						// Example: the achievement value at x=40 with width 200 ends at 240. A
						// summary starting at x=230 is at or left of that edge, so it is shrunk to
						// 20 sp and pinned to the parent's right side.
						if (summaryContent <= targetContent || summaryContent <= achievementContent){
							finalPerformanceViewHolder.pSummaryContent.setTextSize(20);
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)finalPerformanceViewHolder.pSummaryContent.getLayoutParams();
							layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							finalPerformanceViewHolder.pSummaryContent.setLayoutParams(layoutParams);
						}
					}
				});

			}

		}catch (Exception e){
			// Exceptions during binding are caught and printed; whatever convertView holds at that
			// point is returned.
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Cases "5" and "6" use the default icon image with their own color.
	 */
	private void listViewItemBackGroudColor(String kpiType, GradientDrawable gradientDrawable, ImageView icon) {
		switch (kpiType) {
			case "1":
				icon.setImageResource(R.drawable.month_performance_big);
				gradientDrawable.setColor(QuaroraApplication.getInstance().getResources().getColor(R.color.month_performance_item));
				break;
			case "2":
				icon.setImageResource(R.drawable.today_visit);
				gradientDrawable.setColor(QuaroraApplication.getInstance().getResources().getColor(R.color.today_visit_item));
				break;
			case "3":
				icon.setImageResource(R.drawable.sales_activity);
				gradientDrawable.setColor(QuaroraApplication.getInstance().getResources().getColor(R.color.promotion_activity_item));
				break;
			case "4":
				icon.setImageResource(R.drawable.active_terminal);
				gradientDrawable.setColor(QuaroraApplication.getInstance().getResources().getColor(R.color.terminal_item));
				break;
			case "5":
				icon.setImageResource(R.drawable.kpi_default_shadow);
				gradientDrawable.setColor(QuaroraApplication.getInstance().getResources().getColor(R.color.fifth_item_color));
				break;
			case "6":
				icon.setImageResource(R.drawable.kpi_default_shadow);
				gradientDrawable.setColor(QuaroraApplication.getInstance().getResources().getColor(R.color.sixth_item_color));
				break;
			default:
				icon.setImageResource(R.drawable.kpi_default_shadow);
				gradientDrawable.setColor(QuaroraApplication.getInstance().getResources().getColor(R.color.default_item_color));
				break;
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 gets the first-row layout, so at most one row per list uses KpiView mode
		// 1.
		if (position == 0){
			return LISTVIEWFIRSTITEMTYPE;
		}
		return LISTVIEWOTHERITEMTYPE;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns, so that ListView keeps
		// a separate recycle pool for each row kind.
		return 2;
	}

	/**
	 * Null returns null and empty returns empty. Otherwise the last character is checked: if it is
	 * a digit the whole string is formatted, else it is cut off and re-appended after formatting.
	 * For example, "9876" becomes "9,876", and "12345.678%" is formatted as "12345.678" with
	 * suffix "%", giving "12,345.67%".
	 */
	private String getString(String stringValue) {
		if (stringValue == null) {
			return null;
		} else if (stringValue.equals("")) {
			return "";
		}
		// The suffix is a single character, so a two-character unit would leave its first
		// character in the number and make parsing fail.
		String key = stringValue.substring(stringValue.length() - 1);
		// Starts empty so that a value without a decimal point gets no fractional part appended.
		String substring = "";
		boolean flag = isNumeric(key);//判断最后一个字符是否是数字，如果是则不需要截取最后一个字符
		if (flag) {
			return getFormatNumber(stringValue, substring, "");//整个的字段
		} else {
			stringValue = stringValue.substring(0, stringValue.length() - 1);//去掉最后一个字符后的字段
			return getFormatNumber(stringValue, substring, key);
		}

	}

	/**
	 * 判断字符串中是否包含小数点，如果有则先将小数点及后面的字符串取出来，
	 * 然后判断长度，取前3个，再与格式化后的整数部分及后缀拼接
	 */
	private String getFormatNumber(String stringValue, String substring, String key) {
		// The fraction is cut, not rounded. For "12345.678", i is 5, the fraction ".678" is cut to
		// ".67", and the integer part "12345" is left for grouping.
		if (stringValue.contains(".")) {//如果包含小数点
			int i = stringValue.indexOf(".");
			substring = stringValue.substring(i);
			if (substring.length() > 3) {
				substring = substring.substring(0, 3);
			}
			stringValue = stringValue.substring(0, i);
		}
		// Grouping uses the default locale's separator. Because only the integer part is
		// formatted, the pattern's lack of decimal digits loses nothing.
		DecimalFormat decimalFormat = new DecimalFormat("###,###");
		// Throws NumberFormatException if the remaining text is not a number, for example when the
		// suffix was longer than one character.
		String format = decimalFormat.format(Double.parseDouble(stringValue));
		return format + substring + key;
	}

	/**
	 * 判断字符串是否为一个数字（后面可跟空格）
	 */
	public boolean isNumeric(String value) {
		// matches() must cover the whole string: one digit followed by any number of spaces. With
		// the single characters getString passes in, it is true only for a digit.
		return value.matches("\\d *");
	}
}
