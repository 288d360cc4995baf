/*
 * Sends RtxBaseFragment.MARK_ITEM_FINISHED with an empty string through rtx.showMsgThroughHandler.
 * The step action then moves on with gotoNextStep, passing true and the se value parsed from
 * se_s[index]; that parse throws NumberFormatException if the entry is not an integer.
 */
package com.ixrenix.quarora.rules.menuevent;

import com.ixrenix.quarora.event.executor.MenuEventExecutor;
import com.ixrenix.quarora.rules.absrule.MenuRule;
import com.ixrenix.quarora.rules.baserule.BaseMenuRule;
import com.ixrenix.quarora.rules.valueobject.MenuEventValueObject;
import com.ixrenix.quarora.widget.models.StepAttributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.ui.base.richtext.RtxBaseFragment;

public class SwitchTabMenuRule extends BaseMenuRule  implements MenuRule {

	public SwitchTabMenuRule(Rtx rtx) {
		super(rtx);
		this.CODE = 42;
		
	}
	public SwitchTabMenuRule(Rtx rtx, MenuEventExecutor executor) {
		super(rtx,executor);
	}

	@Override
	public void action(MenuEventValueObject o) {
		rtx.showMsgThroughHandler("",RtxBaseFragment.MARK_ITEM_FINISHED);
	}
	
	@Override
	public void action(StepAttributes.SplitAttribute attrs,int index,boolean showTips) {
		rtx.showMsgThroughHandler("",RtxBaseFragment.MARK_ITEM_FINISHED);
		gotoNextStep(attrs,index,showTips,true,Integer.parseInt(attrs.se_s[index]));
	}
}
