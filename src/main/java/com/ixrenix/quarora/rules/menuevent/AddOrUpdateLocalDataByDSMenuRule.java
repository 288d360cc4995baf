/*
 * Menu rule with code 20 that writes a step's data source through whichever presenter the RtxBean
 * holds. Its fold list, grid, normal list, order and fallback calls pass true where the add-by-DS
 * rule passes false. It reads ds, dm, id, optional vt, st and se at one index and runs any prior
 * SQL through Rtx. It then tries the presenters in a fixed order (fold list, grid list, normal
 * list, sheet, catalogue, then the two order presenters) before falling back to Rtx with generated
 * key values. Failure is reported through the value object's flags in one overload and through
 * gotoNextStep in the other.
 */
package com.ixrenix.quarora.rules.menuevent;

import com.ixrenix.quarora.event.executor.MenuEventExecutor;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.rules.absrule.MenuRule;
import com.ixrenix.quarora.rules.baserule.BaseMenuRule;
import com.ixrenix.quarora.rules.valueobject.MenuEventValueObject;
import com.ixrenix.quarora.widget.models.StepAttributes;
import com.ixrenix.quarora.widget.presenters.SheetPresenter;

import java.util.ArrayList;
import java.util.HashMap;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class AddOrUpdateLocalDataByDSMenuRule extends BaseMenuRule implements MenuRule {

	public AddOrUpdateLocalDataByDSMenuRule(Rtx rtx) {
		super(rtx);
		// Only this constructor assigns code 20; the executor variant keeps the inherited -1.
		CODE = 20;
	}
	
	public AddOrUpdateLocalDataByDSMenuRule(Rtx rtx, MenuEventExecutor executor) {
		super(rtx, executor);
	}

	@Override
	public void action(MenuEventValueObject valueObject) {
		String ds = valueObject.getSpiltAttr().ds_s[valueObject.getIndex()];
		String dm = valueObject.getSpiltAttr().dm_s[valueObject.getIndex()];
		String id = valueObject.getSpiltAttr().id_s[valueObject.getIndex()];
		String vt = null;
		if(valueObject.getSpiltAttr().vt_s != null){
			vt = valueObject.getSpiltAttr().vt_s[valueObject.getIndex()];
		}
		// Both values are parsed before execPriorSQL. A non-numeric st or se therefore throws
		// before any SQL or write runs, even on paths that never use st.
		int st = Integer.parseInt(valueObject.getSpiltAttr().st_s[valueObject.getIndex()]);
		int se = Integer.parseInt(valueObject.getSpiltAttr().se_s[valueObject.getIndex()]);
		boolean result = false;
		// A return of 0 proceeds to the presenter chain, 1 is taken as success without writing,
		// and any other value counts as failure.
		int execPriorResult = rtx.execPriorSQL(ds, vt, valueObject.isTip(), se);
		if (execPriorResult == 0) {
			// The first match wins: only one presenter is written to, even if several are present
			// on the RtxBean.
			if(rtx.getRtxBean().getFoldListPresenter() != null){
				result = rtx.getRtxBean().getFoldListPresenter().insertDataSource(ds, valueObject.isTip(), vt,true,se);
			}else if(rtx.getRtxBean().getGridListPresenter() != null){
				// Grid key values are built with false, while the Rtx fallback builds them with
				// true. Both go through updateCPImageKeyValue.
				Entity.DictionaryObj[] keyvalues = rtx.generateKeyValues(false);
				result = rtx.getRtxBean().getGridListPresenter().insertDataSource(ds, id, st, dm, rtx.updateCPImageKeyValue(keyvalues), valueObject.isTip(), vt,true,se);
			}else if(rtx.getRtxBean().getNormalListPresenter() != null){
				// The normal list presenter gets no id, st, dm or key values, only ds, tip, vt,
				// the true flag and se.
				result = rtx.getRtxBean().getNormalListPresenter().insertDataSource(ds, valueObject.isTip(), vt,true,se);
			}else if(rtx.getRtxBean().getmSheetPresenter() != null){
				result = rtx.getRtxBean().getmSheetPresenter().insertDataToLocalTable(ds, id, st, dm, valueObject.isTip(), true, se,vt);
			}else if(rtx.getRtxBean().getCataloguePresenter() != null){
				// The catalogue call takes no true flag; its arguments are only ds, tip, vt and
				// se.
				result = rtx.getRtxBean().getCataloguePresenter().insertDataToLocalTable(ds, valueObject.isTip(), vt, se);
			}else if(rtx.getRtxBean().getOrderMPresenter() != null){
				// For order screens, the rows currently selected in the presenter are written as a
				// list of maps through Rtx rather than through the presenter.
				ArrayList<HashMap> selectDatas = rtx.getRtxBean().getOrderMPresenter().getSelectedDataListForOperation();
				result = rtx.insertDataSource(ds, selectDatas, valueObject.isTip(), true, se);
			}else if(rtx.getRtxBean().getOrderMMPresenter() != null){
				ArrayList<HashMap> selectDatas = rtx.getRtxBean().getOrderMMPresenter().getSelectedDataListForOperation();
				result = rtx.insertDataSource(ds, selectDatas, valueObject.isTip(), true, se);
			}else if(rtx.getRtxBean().getmSheetPresenter() != null){
				SheetPresenter presenter = rtx.getRtxBean().getmSheetPresenter();
				result = presenter.insertDataToLocalTable(ds, id, st, dm, valueObject.isTip(), true, se,vt);
			}else{
				// Key values here are built with true and passed through updateCPImageKeyValue
				// before the write.
				Entity.DictionaryObj[] keyvalues = rtx.generateKeyValues(true);
				result = rtx.insertDataSource(ds,rtx.updateCPImageKeyValue(keyvalues), valueObject.isTip(),true,se);
			}
		}else if(1 == execPriorResult){
			result = true;
		}

		// Failure forces the tip on, and se 0 or 2, the values for which gotoNextStep finishes,
		// also sets forceBreak. Example: se 2 with result false sets both flags, while se 1 sets
		// only the tip.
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
		// Same flow as the value-object overload, using showTip in place of the object's tip flag.
		int execPriorResult = rtx.execPriorSQL(ds, vt, showTip, se);
		if (execPriorResult == 0) {
			if(rtx.getRtxBean().getFoldListPresenter() != null){
				result = rtx.getRtxBean().getFoldListPresenter().insertDataSource(ds, showTip, vt,true,se);
			}else if(rtx.getRtxBean().getGridListPresenter() != null){
				Entity.DictionaryObj[] keyvalues = rtx.generateKeyValues(false);
				result = rtx.getRtxBean().getGridListPresenter().insertDataSource(ds, id, st, dm,rtx. updateCPImageKeyValue(keyvalues),showTip,vt,true,se);
			}else if(rtx.getRtxBean().getNormalListPresenter() != null){
				result = rtx.getRtxBean().getNormalListPresenter().insertDataSource(ds, showTip, vt,true,se);
			}else if(rtx.getRtxBean().getmSheetPresenter() != null){
				result = rtx.getRtxBean().getmSheetPresenter().insertDataToLocalTable(ds, id, st, dm, showTip, true, se,vt);
			}else if(rtx.getRtxBean().getCataloguePresenter() != null){
				result = rtx.getRtxBean().getCataloguePresenter().insertDataToLocalTable(ds, showTip, vt, se);
			}else if(rtx.getRtxBean().getOrderMPresenter() != null){
				ArrayList<HashMap> selectDatas = rtx.getRtxBean().getOrderMPresenter().getSelectedDataListForOperation();
				result = rtx.insertDataSource(ds, selectDatas, showTip, true, se);
			}else if(rtx.getRtxBean().getOrderMMPresenter() != null){
				ArrayList<HashMap> selectDatas = rtx.getRtxBean().getOrderMMPresenter().getSelectedDataListForOperation();
				result = rtx.insertDataSource(ds, selectDatas, showTip, true, se);
			}else if(rtx.getRtxBean().getmSheetPresenter() != null){
				SheetPresenter presenter = rtx.getRtxBean().getmSheetPresenter();
				result = presenter.insertDataToLocalTable(ds, id, st, dm, showTip, true, se,vt);
			}else{
				Entity.DictionaryObj[] keyvalues = rtx.generateKeyValues(true);
				result = rtx.insertDataSource(ds,rtx.updateCPImageKeyValue(keyvalues),showTip,true,se);
			}
		}else if(1 == execPriorResult){
			result = true;
		}
		
		// Success advances to stepIndex + 1 with showTip. Failure finishes for se 0 or 2 and
		// otherwise advances with the tip on.
		gotoNextStep(spiltAttr, stepIndex, showTip, result, se);
	}

}
