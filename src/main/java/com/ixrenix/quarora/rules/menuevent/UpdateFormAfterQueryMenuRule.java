/*
 * Updates the form from query results. Both actions take the ds_s entry, fetch key-value pairs
 * with rtx.getQueryKeyValueByIO, and apply them with rtx.updateFromQuery for the UserProxy
 * account. sr defaults to "0" when the sr_s array is null.
 */
package com.ixrenix.quarora.rules.menuevent;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.event.executor.MenuEventExecutor;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.rules.absrule.MenuRule;
import com.ixrenix.quarora.rules.baserule.BaseMenuRule;
import com.ixrenix.quarora.rules.valueobject.MenuEventValueObject;
import com.ixrenix.quarora.widget.models.StepAttributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class UpdateFormAfterQueryMenuRule extends BaseMenuRule  implements MenuRule {

	public UpdateFormAfterQueryMenuRule(Rtx rtx) {
		super(rtx);
		this.CODE = 24;
		
	}
	public UpdateFormAfterQueryMenuRule(Rtx rtx, MenuEventExecutor executor) {
		super(rtx,executor);
	}

	@Override
	public void action(MenuEventValueObject o) {
		String ds = o.getSpiltAttr().ds_s[o.getIndex()];
		String sr = "0";
		if(o.getSpiltAttr().sr_s != null) {
			sr = o.getSpiltAttr().sr_s[o.getIndex()];
		}
		int se = Integer.parseInt(o.getSpiltAttr().se_s[o.getIndex()]);
		Entity.DictionaryObj[] formKeyValue = rtx.getQueryKeyValueByIO(ds);
		boolean code = rtx.updateFromQuery(UserProxy.getEAccount(), ds, formKeyValue, sr, se);
		// On failure the menu event is marked to show a tip, and the flow breaks only when se is 0
		// or 2. With se 1, for example, the flow continues after the tip.
		if(!code) {
			o.setTip(true);
			if(se == 0 | se == 2) {
				o.setForceBreak(true);
			}
		}
	}
	
	@Override
	public void action(StepAttributes.SplitAttribute attrs,int index,boolean showTips) {
		String ds = attrs.ds_s[index];
		String sr = "0";
		if(attrs.sr_s != null) {
			sr = attrs.sr_s[index];
		}
		int se = Integer.parseInt(attrs.se_s[index]);
		Entity.DictionaryObj[] formKeyValue = rtx.getQueryKeyValueByIO(ds);
		boolean code = rtx.updateFromQuery(UserProxy.getEAccount(), ds, formKeyValue, sr, se);
		// The step path does no failure handling here; it passes the update result straight to
		// gotoNextStep along with se.
		gotoNextStep(attrs,index,showTips,code,se);
	}

}
