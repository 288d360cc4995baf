/*
 * Writes the form's current key values into a local data source, guarded by a prior SQL check.
 * Each action overload takes ds, dm, id, vt, st and se from the split attribute at one index and
 * calls execPriorSQL. On a result of 0 it builds key values with generateKeyValues(true), passes
 * them through updateCPImageKeyValue, and sends them to the fold-list presenter if one exists, or
 * to Rtx.updateLocalDate otherwise. The value-object overload marks failure on the value object;
 * the split-attribute overload forwards the result to gotoNextStep.
 */
package com.ixrenix.quarora.rules.menuevent;

import com.ixrenix.quarora.event.executor.MenuEventExecutor;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.rules.absrule.MenuRule;
import com.ixrenix.quarora.rules.baserule.BaseMenuRule;
import com.ixrenix.quarora.rules.valueobject.MenuEventValueObject;
import com.ixrenix.quarora.widget.models.StepAttributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 更新本地数据 所有类型
 */
public class UpdateLocalDataMenuRule extends BaseMenuRule implements MenuRule {

	public UpdateLocalDataMenuRule(Rtx rtx) {
		super(rtx);
		// CODE is set only in this constructor, not in the executor constructor.
		CODE = 4;
	}


	public UpdateLocalDataMenuRule(Rtx rtx, MenuEventExecutor executor) {
		super(rtx, executor);
	}


	/**
	 * 更新本地数据
	 */
	@Override
	public void action(MenuEventValueObject valueobject) {
		String ds = valueobject.getSpiltAttr().ds_s[valueobject.getIndex()];
		String dm = valueobject.getSpiltAttr().dm_s[valueobject.getIndex()];
		String id = valueobject.getSpiltAttr().id_s[valueobject.getIndex()];

		String vt = null;
		if(valueobject.getSpiltAttr().vt_s!=null){
			vt = valueobject.getSpiltAttr().vt_s[valueobject.getIndex()];
		}
		int st = Integer.parseInt(valueobject.getSpiltAttr().st_s[valueobject.getIndex()]);
		int se = Integer.parseInt(valueobject.getSpiltAttr().se_s[valueobject.getIndex()]);
		boolean code = false;
		int sqlCode = rtx.execPriorSQL(ds, vt, valueobject.isTip(),se);
		if (sqlCode == 0) {
			// Key values are built before the presenter check, so both targets receive the same
			// data after updateCPImageKeyValue.
			Entity.DictionaryObj[] formKeyValue = rtx.generateKeyValues(true);
		    if(rtx.getRtxBean().getFoldListPresenter()!=null){
		    	code = rtx.getRtxBean().getFoldListPresenter().updateLocalData(ds,id,st,dm,rtx.updateCPImageKeyValue(formKeyValue),valueobject.isTip(),se);
		    }else{
		    	code = rtx.updateLocalDate(ds, id, st, dm,
						rtx.updateCPImageKeyValue(formKeyValue),
						valueobject.isTip(), se);
		    }
		} else if (1 == sqlCode) {
			code = true;
		} else {
			code = false;
		}

		if (!code) {
			valueobject.setTip(true);
			// A failure always sets tip; only se 0 or 2 also forces the chain to break.
			if (2 == se | 0 == se ) {
				valueobject.setForceBreak(true);
			}
		}
	}


	/**
	 * 更新本地数据
	 */
	@Override
	public void action(StepAttributes.SplitAttribute attr, int index , boolean tip){
		String ds = attr.ds_s[index];
		String dm = attr.dm_s[index];
		String id = attr.id_s[index];

		String vt = null;
		if(attr.vt_s!=null){
			vt = attr.vt_s[index];
		}
		int st = Integer.parseInt(attr.st_s[index]);
		int se = Integer.parseInt(attr.se_s[index]);
		boolean result = false;
		// The same prior-SQL result codes apply here: 0 writes, 1 succeeds without writing,
		// anything else fails.
		int sqlCode = rtx.execPriorSQL(ds, vt , tip,se);
		if (sqlCode == 0) {
			Entity.DictionaryObj[] formKeyValue = rtx.generateKeyValues(true);
		    if(rtx.getRtxBean().getFoldListPresenter()!=null){
		    	result = rtx.getRtxBean().getFoldListPresenter().updateLocalData(ds,id,st,dm,rtx.updateCPImageKeyValue(formKeyValue),tip,se);
		    }else{
		    	result = rtx.updateLocalDate(ds, id, st, dm,
						rtx.updateCPImageKeyValue(formKeyValue),
						   tip, se);
		    }
		} else if (1 == sqlCode) {
			result = true;
		} else {
			result = false;
		}

		// The outcome, including a skipped write after result 1, goes to gotoNextStep with se.
		gotoNextStep(attr, index, tip, result , se);
	}
}
