package com.ixrenix.quarora.ui.base.richtext;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.widget.presenters.RefreshBasePresenter;

import java.util.UUID;

/**
 * 表单运行时(Rtx)对所在界面的操作：提示、跳转、返回、事件、滚动等
 */
public interface RtxOperation {
	boolean isRtxNull();

	void showMsgThroughHandler(String msg, int what);

	void showMsgThroughHandler(String msg, int what, RefreshBasePresenter presenter);

	String getString(@StringRes int id);

	void startActivityForResult(String tag, Class clz, Intent intent, int code, OnActivityResultListener listener);

	void startZXingForResult(String requester, OnActivityResultListener listener);

	void showProgressDialog(String key, String msg);

	void dismissProgressDialog(String key);

	void reloadBusiness();

	void handleItemEventByName(String btName);

	Bundle getArguments();

	FragmentManager getFragmentManager();

	FragmentManager getChildFragmentManager();

	void handleNormalBack();

	void handleEvent(String taskId);

	void gotoNextNodeOfWorkflow(UUID bean, Entity.RowObj rowObj, int mode);

	void checkThread();

	void smoothScrollView();

	int getScrollY();

	void setScrollY(int scrollY);

	View getRtxLinearLayout();

	String getRtxTitle();

	boolean isOfflineLoginWorkNormal();

	int getFormMode();

	void handleActivityResult(String tag, ActivityResult activityResult);

	void dialogForceCancelled();

	void addPermsReceiver(Object receiver);

	/**
	 * tab 表单的页参数(只有容器表单用到)
	 */
	void setTabParameters(TabParameters tabParameters);
}
