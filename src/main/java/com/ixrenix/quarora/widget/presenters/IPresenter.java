package com.ixrenix.quarora.widget.presenters;

import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.widget.views.IView;

import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

/**
 * Contract between a form widget presenter and the runtime Rtx. Its flag setters take raw strings,
 * while getQ and getNa return them parsed as ints.
 */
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
	 * Returns true when the widget blocks submission. The type decides whether a message is shown.
	 */
	boolean showSubmitTips(int type);
	
	void onClickByOnChange(Rtx rtx);
	
	void setFocusWidget(Rtx rtx, IPresenter presenter);
	
	boolean hasGroup();
	void setGroup(boolean isGroup);
	
	/**
	 * When this returns true, initAttributes reuses the existing view instead of building a new
	 * one.
	 */
	boolean InitView();
	void setInitView(boolean isInitView);
}
