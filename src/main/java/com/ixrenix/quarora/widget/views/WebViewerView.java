/*
 * A vertical container for web content whose sizing depends on the type given at construction:
 * type 10002 fills its parent, and any other type becomes a 100-pixel-high dark grey strip with
 * side margins. A centered text link is added only when initTextView is called. The web view is
 * only stored through setWebView and getWebView, not added to the layout here.
 */
package com.ixrenix.quarora.widget.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrenix.quarora.widget.presenters.IPresenter;

public class WebViewerView extends LinearLayout implements IView {

	private TextView webTextLink = null;
	private MyWebView webView = null;
	private final int NEW_VIEW_WEBPAGE = 10002;
	public WebViewerView(Context context,int type) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		if(type == NEW_VIEW_WEBPAGE)
		{
			LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			setLayoutParams(params);
		}else{
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, 100);
			// Margins and height are raw pixels: 15 left and right, 10 on top.
			layoutParams.setMargins(15, 10, 15, 0);
			setLayoutParams(layoutParams);
            setGravity(Gravity.CENTER_VERTICAL);
            setBackgroundColor(context.getResources().getColor(android.R.color.darker_gray));
		}

	}
	
	
	public void initTextView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		webTextLink = new TextView(getContext());
        // setTextSize(20) is in scaled pixels (sp).
        webTextLink.setTextSize(20);
        webTextLink.setGravity(Gravity.CENTER);
		addView(webTextLink, params);
	}
	
	/**
	 * Null until initTextView has run.
	 */
	public TextView getTextLink(){
		return this.webTextLink;
	}

	@Override
	public IPresenter getPresenter() {
		return null;
	}	
	
	public MyWebView getWebView()
	{
		return webView;
	}
	
	public void setWebView(MyWebView webView)
	{
		this.webView = webView;
	}
	
}
