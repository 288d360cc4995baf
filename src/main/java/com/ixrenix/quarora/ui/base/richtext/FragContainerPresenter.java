package com.ixrenix.quarora.ui.base.richtext;

import android.os.Bundle;
import android.support.annotation.NonNull;

import java.util.List;

import ixrenix.software.easyinfo.logic.workflow.RtxBean;

/**
 * FragContainerPresenter
 *
 */
public interface FragContainerPresenter {
	/**
	 * get parameters list which are used in creating tabs
	 */
	@NonNull
	List<RtxBean.TabItemParameters> getParametersList();

	/**
	 * get argument in child fragment
	 */
	Bundle getChildArguments();

	/**
	 * get data and construct tabs
	 */
	void getDataAndConstructTab();

	/**
	 * get tab parameters
	 */
	TabParameters getTabParameters();
}
