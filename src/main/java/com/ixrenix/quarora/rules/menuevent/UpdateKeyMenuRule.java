/*
 * Stores the step's v_s value as the new key on rtx's RtxBean. The menu-event action stops there.
 * The step action then calls gotoNextStep with a true result and the se value parsed from
 * se_s[index].
 */
package com.ixrenix.quarora.rules.menuevent;

import com.ixrenix.quarora.event.executor.MenuEventExecutor;
import com.ixrenix.quarora.rules.absrule.MenuRule;
import com.ixrenix.quarora.rules.baserule.BaseMenuRule;
import com.ixrenix.quarora.rules.valueobject.MenuEventValueObject;
import com.ixrenix.quarora.widget.models.StepAttributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class UpdateKeyMenuRule extends BaseMenuRule  implements MenuRule {

	public UpdateKeyMenuRule(Rtx rtx) {
		super(rtx);
		this.CODE = 12;
		
	}
	public UpdateKeyMenuRule(Rtx rtx, MenuEventExecutor executor) {
		super(rtx,executor);
	}

	@Override
	public void action(MenuEventValueObject o) {
		rtx.getRtxBean().setNewKey(o.getSpiltAttr().v_s[o.getIndex()]);
	}

	@Override
	public void action(StepAttributes.SplitAttribute attrs,int index,boolean showTips) {
		rtx.getRtxBean().setNewKey(attrs.v_s[index]);
		gotoNextStep(attrs,index,showTips,true,Integer.parseInt(attrs.se_s[index]));
	}

}
