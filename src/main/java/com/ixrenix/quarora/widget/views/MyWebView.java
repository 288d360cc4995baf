package com.ixrenix.quarora.widget.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrenix.quarora.widget.presenters.WebViewPresenter;

/**
 * 网页控件用的 WebView：initData 时有 url 就加载 url，否则显示 htmlCode；
 * 在表单里时，点到 "menu:" 开头的链接交给 WebViewPresenter 执行对应菜单。
 */
public class MyWebView extends WebView {

	private final WebViewPresenter presenter;
	private final String url;
	private final String htmlCode;
	private final String title;

	public MyWebView(Context context, String url, String htmlCode, String title) {
		this(context, null, url, htmlCode, title);
	}

	public MyWebView(Context context, WebViewPresenter presenter, String url, String htmlCode, String title) {
		super(context);
		this.presenter = presenter;
		this.url = url;
		this.htmlCode = htmlCode;
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initData() {
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String link) {
				if (presenter != null && link != null && link.contains("menu:")) {
					presenter.dealWithUrlAction(link);
					return true;
				}
				return false;
			}
		});
		if (url != null && url.length() > 0) {
			loadUrl(url);
		} else if (htmlCode != null && htmlCode.length() > 0) {
			loadDataWithBaseURL(null, htmlCode, "text/html", "utf-8", null);
		}
	}
}
