/*
 * Menu rule with code 19 that inserts a step's data into a local data source. Both action
 * overloads read the step's columns at one index and run any prior SQL through Rtx. They then pick
 * the first presenter present on the RtxBean (fold list, grid list, sheet), or fall back to Rtx
 * itself. The fold list, grid and fallback calls pass false where the add-or-update rule passes
 * true. The value-object overload reports failure by setting flags on the object, while the step
 * overload hands the result to gotoNextStep.
 */
package com.ixrenix.quarora.rules.menuevent;

import com.ixrenix.quarora.event.executor.MenuEventExecutor;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.rules.absrule.MenuRule;
import com.ixrenix.quarora.rules.baserule.BaseMenuRule;
import com.ixrenix.quarora.rules.valueobject.MenuEventValueObject;
import com.ixrenix.quarora.widget.models.StepAttributes;
import com.ixrenix.quarora.widget.presenters.SheetPresenter;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class AddLocalDataByDSMenuRule extends BaseMenuRule implements MenuRule {

	public AddLocalDataByDSMenuRule(Rtx rtx) {
		super(rtx);
		// The executor constructor below does not assign CODE, so instances built with it keep the
		// inherited -1.
		CODE = 19;
	}
	
	public AddLocalDataByDSMenuRule(Rtx rtx, MenuEventExecutor executor) {
		super(rtx, executor);
	}

	@Override
	public void action(MenuEventValueObject valueObject) {
		// All per-step arrays are read at the same index, so each needs an entry there. vt_s alone
		// may be absent, which leaves vt null.
		String ds = valueObject.getSpiltAttr().ds_s[valueObject.getIndex()];
		String dm = valueObject.getSpiltAttr().dm_s[valueObject.getIndex()];
		String id = valueObject.getSpiltAttr().id_s[valueObject.getIndex()];
		String vt = null;
		if(valueObject.getSpiltAttr().vt_s != null){
			vt = valueObject.getSpiltAttr().vt_s[valueObject.getIndex()];
		}
		// st and se must be numeric text. Integer.parseInt throws NumberFormatException otherwise,
		// and this happens before any SQL runs.
		int st = Integer.parseInt(valueObject.getSpiltAttr().st_s[valueObject.getIndex()]);
		int se = Integer.parseInt(valueObject.getSpiltAttr().se_s[valueObject.getIndex()]);
		boolean result = false;
		// A return of 0 goes on to the insert, 1 is taken as success without inserting, and any
		// other value leaves result false.
		int execPriorResult = rtx.execPriorSQL(ds, vt, valueObject.isTip(), se);
		if (execPriorResult == 0) {
			// The presenter checks are ordered and only the first non-null one receives the
			// insert. A screen holding both a fold list and a grid therefore writes through the
			// fold list only.
			if(rtx.getRtxBean().getFoldListPresenter() != null){
				result = rtx.getRtxBean().getFoldListPresenter().insertDataSource(ds, valueObject.isTip(), vt,false,se);
			}else if(rtx.getRtxBean().getGridListPresenter() != null){
				// Grid rows get key values built with false, while the fallback below builds them
				// with true. Both pass through updateCPImageKeyValue before the insert.
				Entity.DictionaryObj[] keyvalues = rtx.generateKeyValues(false);
				result = rtx.getRtxBean().getGridListPresenter().insertDataSource(ds, id, st, dm, rtx.updateCPImageKeyValue(keyvalues), valueObject.isTip(), vt,false,se);
			}else if(rtx.getRtxBean().getmSheetPresenter() != null){
				SheetPresenter presenter = rtx.getRtxBean().getmSheetPresenter();
				result = presenter.insertDataToLocalTable(ds, id, st, dm, valueObject.isTip(), true, se,vt);
			}else{
				Entity.DictionaryObj[] keyvalues = rtx.generateKeyValues(true);
				result = rtx.insertDataSource(ds,rtx.updateCPImageKeyValue(keyvalues), valueObject.isTip(),false,se);
			}
		}else if(1 == execPriorResult){
			result = true;
		}

		// Failure forces the tip on. se 0 or 2, the same values for which gotoNextStep finishes,
		// also sets forceBreak. Example: execPriorSQL returns 2, result stays false, tip becomes
		// true, and with se 0 the break flag is set as well.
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
		String dm = spiltAttr.dm_s[stepIndex];
		String id = spiltAttr.id_s[stepIndex];
		String vt = null;
		if(spiltAttr.vt_s != null){
			vt = spiltAttr.vt_s[stepIndex];
		}
		int st = Integer.parseInt(spiltAttr.st_s[stepIndex]);
		int se = Integer.parseInt(spiltAttr.se_s[stepIndex]);
		boolean result = false;
		// Same lookup and dispatch as the value-object overload, with showTip in place of the
		// object's tip flag.
		int execPriorResult = rtx.execPriorSQL(ds, vt, showTip, se);
		if (execPriorResult == 0) {
			if(rtx.getRtxBean().getFoldListPresenter() != null){
				result = rtx.getRtxBean().getFoldListPresenter().insertDataSource(ds, showTip, vt,false,se);
			}else if(rtx.getRtxBean().getGridListPresenter() != null){
				Entity.DictionaryObj[] keyvalues = rtx.generateKeyValues(false);
				result = rtx.getRtxBean().getGridListPresenter().insertDataSource(ds, id, st, dm, rtx.updateCPImageKeyValue(keyvalues), showTip, vt,false,se);
			}else if(rtx.getRtxBean().getmSheetPresenter() != null){
				SheetPresenter presenter = rtx.getRtxBean().getmSheetPresenter();
				result = presenter.insertDataToLocalTable(ds, id, st, dm, showTip, true, se,vt);
			}else{
				Entity.DictionaryObj[] keyvalues = rtx.generateKeyValues(true);
				result = rtx.insertDataSource(ds,rtx.updateCPImageKeyValue(keyvalues), showTip,false,se);
			}
		}else if(1 == execPriorResult){
			result = true;
		}
		
		// Unlike the other overload, the outcome goes to gotoNextStep, so this path requires an
		// executor.
		gotoNextStep(spiltAttr, stepIndex, showTip, result, se);
	}

}
