/*
 * Defines the contract that every form widget presenter follows. initAttributes builds or
 * refreshes the view from attributes and values, paired getters and setters expose the shared Q,
 * Rd, Vi and Na attributes, and event and focus hooks tie the widget to its Rtx. Default methods
 * let a presenter skip data, change-notification and lifecycle support.
 */
package com.ixrenix.quarora.widget.presenters;

import android.os.Bundle;

import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.widget.datas.IData;
import com.ixrenix.quarora.widget.views.IView;

import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public interface IPresenter {
	
	void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] values);

	String getKey();

	IView getView();

	Object getValue();

	String getId();

	boolean hasPanel();

	void setPanel(boolean hasPanel);

	void setValue(Entity.DictionaryObj obj);

	int getQ();

	void setQ(String q);
	
	String getRd();

	void setRd(String rd);

	String getVi();

	void setVi(String vi);

	int getNa();

	void setNa(String na);

	void onChange(Rtx rtx, String[] curevent);
	
	boolean isHasChangeEvent();

	void setFocusChange(boolean hasFocus);
	
	/**
	 * Each shown implementation takes an int type; in the two button presenters, 0 and 1 keep the
	 * check silent.
	 */
	boolean showSubmitTips(int type);
	
	void onClickByOnChange(Rtx rtx);
	
	void setFocusWidget(Rtx rtx, IPresenter presenter);
	
	boolean hasGroup();
	void setGroup(boolean isGroup);
	
	/**
	 * Returns the flag that the shown initAttributes implementations check before creating a new
	 * view.
	 */
	boolean InitView();
	void setInitView(boolean isInitView);

	/**
	 * 控件的数据(多主值控件提交时用), 没有时为null
	 */
	default IData getPresenterData() {
		return null;
	}

	/**
	 * 控件数据变化的通知对象, 不参与数据变化通知时为null
	 */
	default DataChangeSubject getDataChangeSubject() {
		return null;
	}

	/**
	 * 页面销毁时释放控件占用的资源
	 */
	default void destroy() {
	}

	/**
	 * 控件正在显示的dialog或progressDialog在Fragment销毁前被强制取消
	 */
	default void dialogForceCancelled() {
	}

	/** Fragment生命周期回调 */
	default void onCreate(Bundle savedInstanceState) {
	}

	default void onResume() {
	}

	default void onPause() {
	}

	default void onSaveInstanceState(Bundle outState) {
	}
}
