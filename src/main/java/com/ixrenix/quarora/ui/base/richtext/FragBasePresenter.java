package com.ixrenix.quarora.ui.base.richtext;

import android.os.Bundle;
import android.view.View;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import ixrenix.software.easyinfo.logic.workflow.RtxBean;

/**
 * FragBasePresenter<br>
 * Presenter基本功能
 *
 */
public interface FragBasePresenter {
	/**
	 * Lifecycle callbacks mirror the host fragment and should be forwarded in the same order.
	 */
	void onCreate(Bundle savedInstanceState);
	void onSaveInstanceState(Bundle outState);
	void onResume();
	void onPause();
	void destroy();

	/**
	 * my rtx LinearLayout, use to perform getSeparateViews
	 */
	View performCreateContent(Bundle savedInstanceState);
	
	/**
	 * handle back pressed
	 */
	boolean handleBackEvent();

	/**
	 * 处理自动查询
	 */
	void handleAutoQuery();
	
	/**
	 * different types components use different modes(workflow, view, create, search etc)
	 */
	boolean parseBusiness(Entity.WorkflowObj workflow, Bundle arguments, Map<String, String> paramMap);

	/**
	 * View state is kept as a bundle plus dictionary objects so it can be saved and restored.
	 */
	Bundle getViewStateBundle();
	void setViewStateBundle(Bundle bundle);
	ArrayList<Entity.DictionaryObj> getViewStateObjects();
	void setViewStateObjects(ArrayList<Entity.DictionaryObj> viewStateObjects);

	/**
	 * get workflow according to the working event status
	 */
	Entity.WorkflowObj getWorkflow(UUID workid, int parseMode);

	Map<String, RtxBean.ItemMenu> getItemMenuMap();

	List<Object> getReceivers();

	int getFormMode();

	/**
	 * 获得当前登录状态
	 */
	boolean isOfflineLoginWorkNormal();

	/**
	 * handle activity result
	 */
	void handleActivityResult(String resultTitle, ActivityResult activityResult);

	String getRtxTitle();
	View getRtxLinearLayout();
	boolean isRtxNull();
	/**
	 * Scroll position is stored so it can be put back after the content is rebuilt.
	 */
	int getScrollY();
	void setScrollY(int scrollY);

	void smoothScrollView();
	void handleItemEventByName(String eventName);
	void checkThread();

	/**
	 * 有些控件可能会出现一个dialog或者progressDialog正在显示的情况,导致Fragment即将被销毁的情况发生,
	 * 所以,这里强制点击dialog或者progressDialog的取消按钮的接口放在Presenter中
	 *
	 */
	void dialogForceCancelled();

	/**
	 * 是否为含子表单(tab页)的容器表单
	 */
	boolean hasChildren();
}
