/*
 * Provides a full-width vertical container. setPanelTitle appends a bold grey title with the
 * panel_title background, but only when the title is not blank. Each non-blank call appends
 * another title view. getPresenter returns null.
 */
package com.ixrenix.quarora.widget.views;

import android.annotation.TargetApi;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import net.quarora.baseutils.StringUtil;
import com.ixrenix.quarora.widget.presenters.IPresenter;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

@TargetApi(8)
public class PanelView extends LinearLayout implements IView {
	public PanelView(Rtx rtx) {
		super(rtx.getContext());
		LayoutParams p1 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(p1);
		this.setOrientation(LinearLayout.VERTICAL);
	}

	public void setPanelTitle(String panelTitle){
		// A blank title adds nothing.
		if(StringUtil.isNotBlank(panelTitle)){
			TextView panelTitleView = new TextView(getContext());
			panelTitleView.setText(panelTitle);
			panelTitleView.setTextColor(0xFF70787E);
			panelTitleView.setTextSize(14);
			panelTitleView.setBackgroundResource(R.drawable.panel_title);
			panelTitleView.getPaint().setFakeBoldText(true);
			LayoutParams lp = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 10, 10, 10);
			panelTitleView.setPadding(5, 10, 5, 10);
			// addView without an index appends, so a title set after other children lands below
			// them.
			this.addView(panelTitleView);
		}
	}	
	
	/*
	 * (non-Javadoc)
	 * @see com.ixrenix.quarora.widget.views.IView#getPresenter()
	 */
	public IPresenter getPresenter() {
		return null;
	}
}
