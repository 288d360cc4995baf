/*
 * Base activity that configures the ActionBarSherlock action bar for its subclasses. onCreate
 * caches the action bar, gives it a white background and applies a default style.
 * setActionBarStyle maps a display-option value either to the native bar or to an inflated custom
 * top view, whose title, logo and progress bar are found by id. Title and logo setters write to
 * those custom views when present and otherwise to the action bar. Progress bar visibility changes
 * through Handler messages, and onResume calls the empty dynamicLogo hook, which subclasses may
 * override.
 */
package com.ixrenix.quarora.ui.base;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.ixrenix.quarora.R;

public class EasySherlockActivity extends SherlockFragmentActivity implements EasySherlockHelper {
	private static final String TAG = "EasySherlockFragmentActivity";
	private static final Boolean DEBUG = true;
	public ActionBar actionBar;
	private View topView;// 自定义的TopView
	private TextView titleView;
	private ImageView logoView;
	private ProgressBar progressBar;
	private Handler myhandler = null;
	private static final int SHOW_PROGRESS_BAR = 100, HIDE_PROGRESSB_BAR = 101;
	private int actionBarStyle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Before API 11 the window title is removed; requestWindowFeature has to come before any
		// content is set.
		if(Build.VERSION.SDK_INT < 11){
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setTheme(R.style.Theme_Sherlock_Light);
		initActionBar();
		// Created here on the thread running onCreate, so progress messages are handled on that
		// thread; until this line runs, showProgressBar and hideProgressBar do nothing.
		myhandler = new myHandler();
	}

	@Override
	protected void onResume() {
		super.onResume();
		dynamicLogo();
	}

	private void initActionBar() {
		actionBar = getSupportActionBar();
		if (actionBar == null) {
			Log.v("ES", "===============");
		}
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
		// HOME_AS_UP together with SHOW_TITLE matches no case in setActionBarStyle, so the default
		// branch applies those options and keeps the native top view.
		setActionBarStyle(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;
		switch (item.getItemId()) {
		// The up button closes the activity and reports the item as handled.
		case android.R.id.home: {
			finish();
			break;
		}

		default: {
			flag = super.onOptionsItemSelected(item);
			break;
		}
		}
		return flag;
	}

	/**
	 * 取得ActionBar
	 */
	@Override
	public final ActionBar getSupportActionBar() {
		// Returns the cached bar once it has been fetched; the call made in initActionBar is what
		// fills the cache.
		if (actionBar != null) {
			return actionBar;
		} else {
			actionBar = super.getSupportActionBar();
			return actionBar;
		}
	}

	/**
	 * 显示ProgressBar
	 */
	@Override
	public final void showProgressBar() {
		if (myhandler != null) {
			myhandler.sendEmptyMessage(SHOW_PROGRESS_BAR);
		}
	}

	/**
	 * 隐藏ProgressBar
	 */
	@Override
	public final void hideProgressBar() {
		if (myhandler != null) {
			myhandler.sendEmptyMessage(HIDE_PROGRESSB_BAR);
		}
	}

	/**
	 * 设置自定义的TopView
	 * @param view
	 */
	@Override
	public final void setTopView(View view) {
		// Views missing from the layout come back null, and the setters and handler null-check
		// them. Passing null clears all four references, so title and logo calls fall back to the
		// action bar.
		if (view != null) {
			topView = view;
			logoView = (ImageView) topView.findViewById(R.id.top_logo);
			titleView = (TextView) topView.findViewById(R.id.top_title);
			progressBar = (ProgressBar) topView.findViewById(R.id.top_loading);
		} else {
			topView = null;
			logoView = null;
			titleView = null;
			progressBar = null;
		}
		actionBar.setCustomView(topView);
	}

	/**
	 * 设置自定义的TopView
	 * @param resId
	 */
	@Override
	public final void setTopViewResource(int resId) {
		
		setTopView(getLayoutInflater().inflate(resId, null));
	}

	/**
	 * 设置自定义的TopView中的ProgressBar
	 * @param bar
	 */
	@Override
	public final void setProgressBar(ProgressBar bar) {
		progressBar = bar;
	}

	/**
	 * 设置自定义的TopView中的Title
	 * @param view
	 */
	@Override
	public final void setTitleView(TextView view) {
		titleView = view;
	}

	/**
	 * 设置自定义的TopView中的Logo
	 * @param view
	 */
	@Override
	public final void setLogoView(ImageView view) {
		logoView = view;
	}

	/**
	 * 设置自定义的TopView的背景
	 * @param drawable
	 */
	@Override
	public final void setTopBackgroundDrawable(Drawable drawable) {
		if (actionBar != null) {
			actionBar.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * 设置自定义的TopView的背景
	 * @param resId
	 */
	@Override
	public final void setTopBackgroundResource(int resId) {
		if (actionBar != null) {
			actionBar.setBackgroundDrawable(getResources().getDrawable(resId));
		}
	}

	/**
	 * 设置Title的显示
	 * @param str
	 */
	@Override
	public final void setTitle(String str) {
		// The custom title is used only while it is visible; otherwise the action bar's own title
		// is set.
		if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
			titleView.setText(str);
		} else {
			actionBar.setTitle(str);
		}
	}

	/**
	 * 设置Title的显示
	 * @param titleId
	 */
	@Override
	public final void setTitle(int titleId) {
		setTitle(getResources().getString(titleId));
	}

	/**
	 * 设置Title的显示
	 * @param title
	 */
	@Override
	public final void setTitle(CharSequence title) {
		setTitle(title.toString());
	}

	/**
	 * 设置title这一块区域的背景
	 * @param drawable
	 */
	@Override
	public final void setTitleBackgroundDrawable(Drawable drawable) {
		if (titleView != null) {
			titleView.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * 设置title这一块区域的背景
	 * @param resId
	 */
	@Override
	public final void setTitleBacckgroundResource(int resId) {
		if (titleView != null) {
			titleView.setBackgroundResource(resId);
		}
	}

	/**
	 * 设置显示什么风格的ActionBar
	 * @param displayOptions
	 */
	@Override
	public final void setActionBarStyle(int displayOptions) {
		// The style is recorded only when an action bar exists. Values 8 and 11, and any unlisted
		// value, keep the native top view; 48 and 80 inflate a layout and hide its logo; 112 and
		// 144 keep the logo, with 144 applying options 48. For 179, 211 and 215 the logo reference
		// is dropped, so setLogo goes to the action bar and setLogoClickListener has no effect,
		// while the inflated logo view stays as laid out.
		if(getSupportActionBar()!=null){
			actionBarStyle = displayOptions;
			switch (displayOptions) {
			case 8: {
				actionBar.setDisplayOptions(8);
				setTopView(null);// 设置成原生的TopView
				break;
			}
			case 11: {
				actionBar.setDisplayOptions(11);
				setTopView(null);// 设置成原生的TopView
				break;
			}
			case 48: {
				actionBar.setDisplayOptions(48);
				setTopViewResource(R.layout.easy_sherlock_top_navigation_title_in_center);
				logoView.setVisibility(View.GONE);
				break;
			}
			case 80: {
				actionBar.setDisplayOptions(80);
				setTopViewResource(R.layout.easy_sherlock_top_navigation_title_in_front);
				logoView.setVisibility(View.GONE);
				break;
			}
			case 112: {
				actionBar.setDisplayOptions(112);
				setTopViewResource(R.layout.easy_sherlock_top_navigation_title_in_front);
				break;
			}
			case 144: {
				actionBar.setDisplayOptions(48);
				setTopViewResource(R.layout.easy_sherlock_top_navigation_title_in_center);
				break;
			}
			case 179: {
				actionBar.setDisplayOptions(179);
				setTopViewResource(R.layout.easy_sherlock_top_navigation_title_in_center);
				logoView=null;
				break;
			}
			case 211: {
				actionBar.setDisplayOptions(211);
				setTopViewResource(R.layout.easy_sherlock_top_navigation_title_in_front);
				logoView=null;
				break;
			}
			case 215: {
				actionBar.setDisplayOptions(215);
				setTopViewResource(R.layout.easy_sherlock_top_navigation_title_in_center);
				logoView=null;
				break;
			}
			default: {
				actionBar.setDisplayOptions(displayOptions);
				setTopView(null);// 设置成原生的TopView
				break;
			}
			}
		}
	}

	/**
	 * 设置Logo
	 * @param logo
	 */
	@Override
	public final void setLogo(int logo) {
		setLogo(getResources().getDrawable(logo));
	}

	/**
	 * 设置Logo
	 * @param drawable
	 */
	@Override
	public final void setLogo(Drawable drawable) {
		// Writes into the custom logo when one is held, else sets the action bar's logo.
		if (logoView != null) {
			logoView.setImageDrawable(drawable);
		} else {
			actionBar.setLogo(drawable);
		}
	}

	/**
	 * 动态设置Logo
	 */
	@Override
	public void dynamicLogo() {

	}

	public final void log(String log) {
		// DEBUG is the constant true, so every call writes a verbose log entry.
		if (DEBUG) {
			Log.v(TAG, log);
		}
	}

	private class myHandler extends Handler {

		public myHandler() {

		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS_BAR: {
				if (progressBar != null) {
					progressBar.setVisibility(View.VISIBLE);
				}
				break;
			}
			case HIDE_PROGRESSB_BAR: {
				if (progressBar != null) {
					// INVISIBLE hides the bar but keeps its space in the layout.
					progressBar.setVisibility(View.INVISIBLE);
				}
				break;
			}
			default:
				break;
			}
		}
	}

	@Override
	public final void setTitleClickListener(android.view.View.OnClickListener listener) {
		if (titleView != null) {
			titleView.setOnClickListener(listener);
		}
	}

	@Override
	public final void setLogoClickListener(android.view.View.OnClickListener listener) {
		if (logoView != null) {
			logoView.setOnClickListener(listener);
		}
	}

	@Override
	public int getActionBarStyle() {
		return actionBarStyle;
	}

	@Override
	public View getTopLayout() {
		// With the native style, topView is null and the action bar's own custom view, if any, is
		// returned.
		return topView != null ? topView : actionBar.getCustomView();
	}

	@Override
	public TextView getTitleView() {
		// Null whenever the native top view is in use.
		return titleView;
	}
}
