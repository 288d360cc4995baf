package com.ixrenix.quarora.ui.base;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * 主框架各页（EtionFragmentPagerAdapter 只接受本类的子类）及其它页面片段的基类
 */
public class BasicFragment extends SherlockFragment {

	public BasicFragment() {
	}
}
