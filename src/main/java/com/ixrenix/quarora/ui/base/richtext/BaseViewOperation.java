package com.ixrenix.quarora.ui.base.richtext;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.ixrenix.quarora.widget.presenters.RefreshBasePresenter;

import java.util.UUID;

/**
 * BaseViewOperation<br>
 * 为需要跨组件操作View而做的一个接口
 *
 */
public interface BaseViewOperation {
	void showFinishActivityDialog(String title);

	/**
	 * The listener receives the result for this request; requestKey and requestCode pair it with
	 * the caller.
	 */
	void startActivityForResult(String requestKey, Class clz, Intent data, int requestCode, OnActivityResultListener listener);

	/**
	 * set handle worker event or not<br>
	 * include reload form, clear cache, query data
	 */
	void setHandleReloadEvent(boolean enable);

	/**
	 * reload form xml
	 */
	void reloadFormXml();

	String getStringById(int id);

	void handleFragmentBack();

	/**
	 * Shows the message via a handler as message msgWhat, so it may be called off the UI thread.
	 */
	void showMsgThroughHandler(String msg, int msgWhat);

	void showMsgThroughHandler(String msg, int msgWhat, RefreshBasePresenter presenter);

	void showProgressDialog(String title, String message);

	/**
	 * Takes a signature id, so a dialog is dismissed by id rather than by whichever one is
	 * showing.
	 */
	void dismissProgressDialog(String sigId);

	void setToolbarTitle(String resultTitle);

	/**
	 * set the title of a tab
	 */
	void setTitleTxt(String resultTitle);

	void clearOptionsMenu();

	void invalidateOptionsMenu();

	int getEnterpriseNumber();

	/**
	 * get main component arguments(this is base fragment method)
	 */
	Bundle getViewArguments();

	/**
	 * get main component working event
	 */
	UUID getWorkflowId();

	String getWorkEventMsgId();

	FragmentManager getViewFragmentManager();

	/**
	 * Child manager is for fragments nested in this view; the other is its own host manager.
	 */
	FragmentManager getViewChildFragmentManager();

	Context getViewContext();

	void showMsgToast(String msg);

	/**
	 * start fragment by zxing scanner
	 */
	void startZXingForResult(String resultTitle, OnActivityResultListener listener);

	/**
	 * some operations when show a fragment
	 */
	void onShowedFragment();
}
