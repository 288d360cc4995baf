/*
 * Shows a page in a full-screen MyWebView, built from the "title", "url" and "htmlCode" intent
 * extras, under a close-only activity style with up navigation. A Handler on the main looper, with
 * this activity as its callback, turns message 10 into a toast. The lifecycle overrides forward
 * resume and pause to the web view and tear it down on destroy.
 */
package com.ixrenix.quarora.ui;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.PostExecuteEvent;
import com.ixrenix.quarora.util.PreExecuteEvent;
import com.ixrenix.quarora.widget.views.MyWebView;

@TargetApi(12)
public class WebViewerActivity extends BasicSherlockActivity implements Handler.Callback,
		BasicUIEvent, PreExecuteEvent, PostExecuteEvent {
	private MyWebView webView;
	public Handler UIHandler = null;
	private final int CARTURE_SHARE_WX = 10000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras; any missing key falls back to an empty string.
		Bundle dataBundle = getIntent().getExtras();
		String title = dataBundle.getString("title", "");
		String url = dataBundle.getString("url", "");
		String htmlCode = dataBundle.getString("htmlCode", "");
		setActionBarStyle(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		setActivityStyle(ACTIVITY_STYLE_CLOSE_ONLY);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setHomeButtonEnabled(true);
		}
		webView = new MyWebView(this, url, htmlCode, title);
		webView.initData();
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(webView, param);
		// Posting to this handler from any thread runs handleMessage on the UI thread, which lets
		// background work show toasts.
		UIHandler = new Handler(getMainLooper(), this);
		setTitle(title);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only what == 10 is handled, and its obj must be a String. Returning false leaves the
		// Handler's own handleMessage free to run as well.
		switch (msg.what) {
			case 10:
				VdsAgent.showToast(Toast.makeText(WebViewerActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT));
				break;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/** 在resume 时同步调用 webview 的 onResume */
	@Override
	protected void onResume() {
		// Exceptions from the web view are printed and swallowed so the activity lifecycle call
		// still reaches super.
		try {
			webView.onResume();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	/** 在pause 时同步调用 webview 的 onPause */
	@Override
	protected void onPause() {
		try {
			webView.onPause();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	/** 在destroy 时销毁webview */
	@Override
	protected void onDestroy() {
		// 销毁内存
		webView.removeAllViews();
		// The web view's children are removed before destroy, and the decor view is then emptied
		// so the window keeps no references to it.
		webView.destroy();
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		view.removeAllViews();
		super.onDestroy();
	}

	/**
	 * These interface callbacks are empty, so events delivered here are ignored.
	 */
	@Override
	public void execute(int mes, Object obj) {
	}

	@Override
	public void preExecute(int mes, Object obj) {
	}

	@Override
	public void postExecute(Object obj) {

	}
}
