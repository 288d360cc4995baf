/*
 * Builds one KPI card by inflating one of two layouts into this LinearLayout, picked by the mode
 * passed to the second constructor, and hands out the inflated child views through getters so
 * other code can fill them in. Mode 1 inflates the performance layout, which has rank, chart,
 * summary block and promotion icon. Mode 2 inflates the category layout, which has an icon. Fields
 * whose views exist only in the other layout stay null, so a caller must know which mode it built.
 * The card has no presenter of its own.
 */
package com.ixrenix.quarora.widget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.widget.presenters.IPresenter;

public class KpiView extends LinearLayout implements IView {

	/**
	 * Mode values compared in initView; only these two cause a layout to be inflated.
	 */
	private final static int FIRSTVIEW = 1;
	private final static int OTHERVIEW = 2;
	
	private Context mContext;
	private View mContainerView;
	
	private TextView mTitle;
	
	// ---------------------------------第一頁--------------------------------//
	
	private TextView mRankTitle;
	private TextView mRankText;

	private PicChartView mPicChartView;

	private TextView mAchievementTitle;
	private TextView mAchievementText;

	private TextView mTargetTitlt;
	private TextView mTargetText;

	private TextView mSummaryText;
	private TextView mSummaryTitle;

	/**
	 * Set once by the mode constructor before initView reads it; never changed afterwards.
	 */
	private int mMode;
	private LinearLayout mSummaryLayout;
	private ImageView mWaterMark;
	private ImageView mPromotionIcon;
	private RelativeLayout mRootView;
	
	// ---------------------------------其它頁--------------------------------//

	private ImageView mIcon;
	

	/**
	 * Inflation happens only in the mode constructor, so a KpiView built through this constructor
	 * adds no content and every getter returns null.
	 */
	public KpiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public KpiView(Context context, int mode) {
		super(context);
		mMode = mode;
		mContext = context;
		initView();
	}

	/**
	 * Both branches fill mTitle, the achievement, target and summary-text views, the watermark and
	 * mRootView, each from its own ids. Rank, chart, summary title, summary layout and promotion
	 * icon are looked up only in mode 1, and mIcon only in mode 2.
	 */
	private void initView() {
		if (mMode == FIRSTVIEW) {
			// Inflating with a null parent drops the layout root's own layout_ attributes, so
			// addView below gives it default LinearLayout parameters.
			mContainerView = View.inflate(mContext, R.layout.performance_item,
					null);
			mTitle = (TextView) mContainerView.findViewById(R.id.tv_title);
			mRootView = (RelativeLayout) mContainerView.findViewById(R.id.performance_first_item_root);
			mRankTitle = (TextView) mContainerView
					.findViewById(R.id.tv_rank_title);
			mRankText = (TextView) mContainerView
					.findViewById(R.id.tv_rank_content);

			mPicChartView = (PicChartView) mContainerView
					.findViewById(R.id.pv_view);
			mAchievementTitle = (TextView) mContainerView
					.findViewById(R.id.tv_achievement_title);
			mAchievementText = (TextView) mContainerView
					.findViewById(R.id.tv_achievement_content);
			mTargetTitlt = (TextView) mContainerView
					.findViewById(R.id.tv_target_title);
			mTargetText = (TextView) mContainerView
					.findViewById(R.id.tv_target_content);
			mSummaryTitle = (TextView) mContainerView
					.findViewById(R.id.tv_summary_title);
			mSummaryText = (TextView) mContainerView
					.findViewById(R.id.tv_summary_text);
			mSummaryLayout = (LinearLayout) mContainerView
					.findViewById(R.id.ll_summary_layout);
			mPromotionIcon = (ImageView) mContainerView
					.findViewById(R.id.performance_promotion_icon);
			mWaterMark = (ImageView) mContainerView.findViewById(R.id.iv_water_mark);
		}
		if (mMode == OTHERVIEW) {
			mContainerView = View.inflate(mContext, R.layout.category_item,
					null);

			mIcon = (ImageView) mContainerView.findViewById(R.id.iv_icon);
			mTitle = (TextView) mContainerView.findViewById(R.id.tv_ctitle);
			mAchievementTitle = (TextView) mContainerView
					.findViewById(R.id.tv_cachievement_title);
			mAchievementText = (TextView) mContainerView
					.findViewById(R.id.tv_cachievement_content);
			mTargetTitlt = (TextView) mContainerView
					.findViewById(R.id.tv_ctarget_title);
			mTargetText = (TextView) mContainerView
					.findViewById(R.id.tv_ctarget_content);
			mSummaryText = (TextView) mContainerView
					.findViewById(R.id.tv_csummary_content);
			mWaterMark = (ImageView) mContainerView.findViewById(R.id.iv_water_mark);
			mRootView = (RelativeLayout) mContainerView.findViewById(R.id.performance_other_item_root);
		}

		// Runs after whichever branch matched and attaches the inflated layout as this view's
		// content.
		addView(mContainerView);
	}

	/**
	 * Returns the root found under performance_first_item_root in mode 1 or
	 * performance_other_item_root in mode 2.
	 */
	public RelativeLayout getRelativeLayout() {
		return mRootView;
	}

	/**
	 * Overrides View's own getRootView, so callers get the inflated card instead of the top of the
	 * window's view hierarchy.
	 */
	@Override
	public View getRootView() {
		return mContainerView;
	}

	@Override
	public IPresenter getPresenter() {
		return null;
	}

	public TextView getTargetText() {
		return mTargetText;
	}

	public TextView getTargetTitlt() {
		return mTargetTitlt;
	}

	public TextView getAchievementText() {
		return mAchievementText;
	}

	public TextView getAchievementTitle() {
		return mAchievementTitle;
	}

	/**
	 * Null in mode 2, as are the rank, summary title, summary layout and promotion icon getters;
	 * getIcon is null in mode 1.
	 */
	public PicChartView getPicChartView() {
		return mPicChartView;
	}

	public TextView getRankText() {
		return mRankText;
	}

	public TextView getRankTitle() {
		return mRankTitle;
	}

	public TextView getTitle() {
		return mTitle;
	}

	public ImageView getWaterMark() {
		return mWaterMark;
	}
	public TextView getSummaryText() {
		return mSummaryText;
	}

	public LinearLayout getSummaryLayout() {
		return mSummaryLayout;
	}

	public TextView getSummaryTitle() {
		return mSummaryTitle;
	}

	public ImageView getIcon() {
		return mIcon;
	}

	public ImageView getPromotionIcon() {
		return mPromotionIcon;
	}

}
