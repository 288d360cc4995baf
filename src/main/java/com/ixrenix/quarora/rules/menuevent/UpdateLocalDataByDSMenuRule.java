/*
 * Runs a menu step that refreshes a data source after a prior SQL check, sending the refresh to
 * whichever list or sheet presenter the current Rtx holds. Both action overloads read ds, dm, id,
 * vt, st and se from the split attribute arrays at one index and call execPriorSQL first. Only
 * when that returns 0 do they pick a target, in this order: fold list, sheet, grid list, then Rtx
 * itself. The value-object overload reports failure by flagging the value object, while the
 * split-attribute overload hands the result to gotoNextStep.
 */
package com.ixrenix.quarora.rules.menuevent;

import com.ixrenix.quarora.event.executor.MenuEventExecutor;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.rules.absrule.MenuRule;
import com.ixrenix.quarora.rules.baserule.BaseMenuRule;
import com.ixrenix.quarora.rules.valueobject.MenuEventValueObject;
import com.ixrenix.quarora.widget.models.StepAttributes;

import com.ixrenix.quarora.util.MyLog;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 更新本地数据原逻辑
 * 
 */
public class UpdateLocalDataByDSMenuRule extends BaseMenuRule implements MenuRule {
	public UpdateLocalDataByDSMenuRule(Rtx rtx) {
		super(rtx);
		// Only the single-argument constructor sets CODE; the executor constructor leaves whatever
		// value the base class holds.
		CODE = 18;
	}

	public UpdateLocalDataByDSMenuRule(Rtx rtx, MenuEventExecutor executor) {
		super(rtx, executor);
	}

	@Override
	public void action(MenuEventValueObject valueobject) {
		String ds = valueobject.getSpiltAttr().ds_s[valueobject.getIndex()];
		String dm = valueobject.getSpiltAttr().dm_s[valueobject.getIndex()];
		String id = valueobject.getSpiltAttr().id_s[valueobject.getIndex()];
		String vt = null;
		// The whole vt_s array may be absent, so vt stays null for steps that do not define it;
		// the other arrays are indexed without a check and must cover the index.
		if(valueobject.getSpiltAttr().vt_s!=null){
			vt = valueobject.getSpiltAttr().vt_s[valueobject.getIndex()];
		}
		// st and se must be decimal integer strings: Integer.parseInt throws NumberFormatException
		// otherwise, before any SQL runs.
		int st = Integer.parseInt(valueobject.getSpiltAttr().st_s[valueobject.getIndex()]);
		int se = Integer.parseInt(valueobject.getSpiltAttr().se_s[valueobject.getIndex()]);
		MyLog.debug(getClass(), " 18 ...");
		boolean code = false;
		int sqlCode = rtx.execPriorSQL(ds, vt, valueobject.isTip(),se);
		// A result of 0 goes on to the update, 1 counts as success without any update, and any
		// other value is a failure.
		if (sqlCode == 0) {
			if (rtx.getRtxBean().getFoldListPresenter() != null) {
			    rtx.generateKeyValues(false);
				code = rtx.getRtxBean().getFoldListPresenter().updateDataSource(ds, valueobject.isTip(), vt,false,se );
			}else if (null != rtx.getRtxBean().getmSheetPresenter()) {
				code = rtx.getRtxBean().getmSheetPresenter()
						.updateDataSourceForTable(ds, id, st, dm,
								valueobject.isTip(),false,se,vt);

			} else if (rtx.getRtxBean().getGridListPresenter() != null) {
				// Here the generated key values are passed to the grid presenter, whereas the
				// fold-list branch above discards them.
				Entity.DictionaryObj[] formKeyValue = rtx.generateKeyValues(false);
				code = rtx.getRtxBean().getGridListPresenter()
						.updateDataSource(ds, id, st, dm, formKeyValue, valueobject.isTip(), vt, false,se);

			} else {
				Entity.DictionaryObj[] formKeyValue;
				formKeyValue = rtx.generateKeyValues(false);
				// The fallback passes the form key values through updateCPImageKeyValue before Rtx
				// updates the data source itself.
				code = rtx.updateDataSource(ds, rtx.updateCPImageKeyValue(formKeyValue),
						valueobject.isTip(), false,se);
			}
		} else if (1 == sqlCode) {
			code = true;
		} else {
			code = false;
		}

		// On failure the tip flag is always raised, and for se 0 or 2 the chain is also forced to
		// stop; for example se=1 with a failed update only sets tip.
		if (!code) {
			valueobject.setTip(true);
			if (0 == se | 2 == se) {
				valueobject.setForceBreak(true);
			}
		}
	}
	
	
	/*
	 *
	 * 本地数据更新
	 */
	@Override
	public void action(StepAttributes.SplitAttribute attr, int index, boolean tip) {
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
		int sqlCode = rtx.execPriorSQL(ds, vt, tip,se);
		if (sqlCode == 0) {
			// Unlike the value-object variant, this path skips generateKeyValues before the
			// fold-list update.
			if (rtx.getRtxBean().getFoldListPresenter() != null) {
				result = rtx.getRtxBean().getFoldListPresenter().updateDataSource(ds, tip, vt ,false,se);
			} else if (null != rtx.getRtxBean().getmSheetPresenter()) {
				result = rtx.getRtxBean().getmSheetPresenter()
						.updateDataSourceForTable(ds, id, st, dm,
								tip,false,se,vt);

			} else if (rtx.getRtxBean().getGridListPresenter() != null) {
				Entity.DictionaryObj[] formKeyValue = rtx.generateKeyValues(false);
				result = rtx.getRtxBean().getGridListPresenter()
						.updateDataSource(ds, id, st, dm, formKeyValue, tip, vt, false, se);

			} else {
				Entity.DictionaryObj[] formKeyValue;
				formKeyValue = rtx.generateKeyValues(false);

				result = rtx.updateDataSource(ds, rtx.updateCPImageKeyValue(formKeyValue),
						tip,  false,se);

			}
		} else if (1 == sqlCode) {
			result = true;
		} else {
			result = false;
		}

		// Success and failure both go to gotoNextStep together with se, instead of being recorded
		// as flags on a value object.
		gotoNextStep(attr, index, tip, result,se);
	}
}
