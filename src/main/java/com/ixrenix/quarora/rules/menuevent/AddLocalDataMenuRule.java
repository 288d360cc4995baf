/*
 * Menu rule with code 3 that adds data to a local data source using only the step's ds, vt and se
 * columns. After any prior SQL, it hands the write to the fold list presenter when one exists,
 * otherwise to Rtx.addLocalDateSourec. It reports failure the same way as the by-DS add rule.
 */
package com.ixrenix.quarora.rules.menuevent;

import com.ixrenix.quarora.event.executor.MenuEventExecutor;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.rules.absrule.MenuRule;
import com.ixrenix.quarora.rules.baserule.BaseMenuRule;
import com.ixrenix.quarora.rules.valueobject.MenuEventValueObject;
import com.ixrenix.quarora.widget.models.StepAttributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class AddLocalDataMenuRule extends BaseMenuRule implements MenuRule {

	public AddLocalDataMenuRule(Rtx rtx) {
		super(rtx);
		CODE = 3;
	}
	
	public AddLocalDataMenuRule(Rtx rtx, MenuEventExecutor executor) {
		super(rtx, executor);
	}

	@Override
	public void action(MenuEventValueObject valueObject) {
		String ds = valueObject.getSpiltAttr().ds_s[valueObject.getIndex()];
		String vt = null;
		if(valueObject.getSpiltAttr().vt_s != null){
			vt = valueObject.getSpiltAttr().vt_s[valueObject.getIndex()];
		}
		// Only se is parsed here; there is no st, id or dm lookup as in the by-DS rules.
		int se = Integer.parseInt(valueObject.getSpiltAttr().se_s[valueObject.getIndex()]);
		boolean result = false;
		int execPriorResult = rtx.execPriorSQL(ds, vt, valueObject.isTip(), se);
		// Key values are built before the prior-SQL result is checked. They are therefore
		// generated on every call, even when execPriorSQL returns 1 or the fold list path ignores
		// them.
		Entity.DictionaryObj[] keyvalues = rtx.generateKeyValues(true);
		if (execPriorResult == 0) {
			if(rtx.getRtxBean().getFoldListPresenter() != null){
				// The fold list path receives neither the tip flag nor vt, only ds and se.
				result = rtx.getRtxBean().getFoldListPresenter().addLocalData(ds,se);
			}else{
				result = rtx.addLocalDateSourec(ds,rtx.updateCPImageKeyValue(keyvalues), valueObject.isTip(),se);
			}
		}else if(1 == execPriorResult){
			result = true;
		}

		// On failure the tip is forced on, and se 0 or 2 also sets forceBreak. For example, se 1
		// sets only the tip.
		if (!result) {
			valueObject.setTip(true);
			if(se == 0 | 2 == se){
				valueObject.setForceBreak(true);
			}
		}
	}

	@Override
	public void action(StepAttributes.SplitAttribute spiltAttr, int stepIndex, boolean showTip) {
		String ds = spiltAttr.ds_s[stepIndex];
		String vt = null;
		if(spiltAttr.vt_s != null){
			vt = spiltAttr.vt_s[stepIndex];
		}
		int se = Integer.parseInt(spiltAttr.se_s[stepIndex]);
		boolean result = false;
		int execPriorResult = rtx.execPriorSQL(ds, vt, showTip, se);
		Entity.DictionaryObj[] keyvalues = rtx.generateKeyValues(true);
		if (execPriorResult == 0) {
			if(rtx.getRtxBean().getFoldListPresenter() != null){
				result = rtx.getRtxBean().getFoldListPresenter().addLocalData(ds,se);
			}else{
				result = rtx.addLocalDateSourec(ds,rtx.updateCPImageKeyValue(keyvalues), showTip,se);
			}
		}else if(1 == execPriorResult){
			result = true;
		}
		
		// Success advances to stepIndex + 1 with showTip. Failure finishes for se 0 or 2 and
		// otherwise advances with the tip on.
		gotoNextStep(spiltAttr, stepIndex, showTip, result, se);
	}

}
