/*
 * Submits data for a menu step by handing the upload to the first presenter the current Rtx holds,
 * in a fixed order: fold list, sheet, grid list, normal list, catalogue, order M, order MM,
 * subtotal. If none is present, it falls back to Rtx.uploadTransaction with key values from
 * generateKeyValues(true). Both overloads set the commit-action flag on the Rtx bean before the
 * upload and clear it afterwards. The value-object overload records a failed upload through
 * updateValueOnject, which also clears the flag; the split-attribute overload passes the result to
 * gotoNextStep and then clears it. Presenters take different argument sets and orders (se before
 * vt for some, after for others), so each call site must match its presenter.
 */
package com.ixrenix.quarora.rules.menuevent;

import com.ixrenix.quarora.event.executor.MenuEventExecutor;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.rules.absrule.MenuRule;
import com.ixrenix.quarora.rules.baserule.BaseMenuRule;
import com.ixrenix.quarora.rules.valueobject.MenuEventValueObject;
import com.ixrenix.quarora.widget.models.StepAttributes;
import com.ixrenix.quarora.widget.presenters.OrderMMPresenter;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 数据提交
 */
public class UploadDataMenuRule extends BaseMenuRule implements MenuRule {
	public UploadDataMenuRule(Rtx rtx) {
		super(rtx);
		CODE = 15;
	}

	public UploadDataMenuRule(Rtx rtx, MenuEventExecutor executor) {
		super(rtx, executor);
	}

	/**
	 * 数据提交
	 * 
	 */
	@Override
	public void action(MenuEventValueObject valueobject) {
		String dm = valueobject.getSpiltAttr().dm_s[valueobject.getIndex()];
		String id = valueobject.getSpiltAttr().id_s[valueobject.getIndex()];
		String ds2 = valueobject.getSpiltAttr().ds2_s[valueobject.getIndex()];
		String vt = null;
		if(valueobject.getSpiltAttr().vt_s!=null){
			vt = valueobject.getSpiltAttr().vt_s[valueobject.getIndex()];
		}
		// st and se are parsed before setCommitAction, so a bad number throws before the flag is
		// ever set.
		int st = Integer.parseInt(valueobject.getSpiltAttr().st_s[valueobject.getIndex()]);
		int se = Integer.parseInt(valueobject.getSpiltAttr().se_s[valueobject.getIndex()]);

		boolean code = false;
		// The flag is set before dispatch, so the upload code below runs with a commit in
		// progress; updateValueOnject clears it again.
		rtx.getRtxBean().setCommitAction(true);
		// Order matters: when several presenters exist, only the first non-null one in this chain
		// uploads.
		if (rtx.getRtxBean().getFoldListPresenter() != null) {
			code = rtx.getRtxBean().getFoldListPresenter().uploadData(st, ds2, vt,se );
		} else if (null != rtx.getRtxBean().getmSheetPresenter()) {
			code = rtx.getRtxBean().getmSheetPresenter()
					.uploadData(id, st, dm,	ds2, valueobject.isTip(),se,vt); 

		} else if (null != rtx.getRtxBean().getGridListPresenter()) {
			// The grid path builds key values with false, while the fallback at the end uses true.
			Entity.DictionaryObj[] formKeyValues = rtx.generateKeyValues(false);
			code = rtx.getRtxBean().getGridListPresenter()
					.upload(id, st, dm, formKeyValues, ds2,
							valueobject.isTip(), vt ,se);

		} else if (null != rtx.getRtxBean().getNormalListPresenter()) {
			code = rtx.getRtxBean().getNormalListPresenter()
					.upload(st,ds2, vt,se);
		} else if (null != rtx.getRtxBean().getCataloguePresenter()) {
			code = rtx.getRtxBean().getCataloguePresenter()
					.uploadData(ds2, valueobject.isTip(), st,vt,se );
		} else if (null != rtx.getRtxBean().getOrderMPresenter()) {
			code = rtx.getRtxBean().getOrderMPresenter()
					.uploadData(id, st, dm, ds2, valueobject.isTip(),se,vt );
		} else if (null != rtx.getRtxBean().getOrderMMPresenter()) {
			OrderMMPresenter presenter = rtx.getRtxBean().getOrderMMPresenter();
			code = presenter
					.uploadData(id, st, dm, ds2, valueobject.isTip(),se,vt);
			
		} else if (null != rtx.getRtxBean().getSubTotalPresenter()) {
			code = rtx.getRtxBean().getSubTotalPresenter()
					.uploadData(id, st, dm, ds2, valueobject.isTip(),se,vt);
			
		} else {
			Entity.DictionaryObj[] formkeyvalue = rtx.generateKeyValues(true);
			code = rtx.uploadTransaction(st , se, formkeyvalue, ds2, vt);
		}
		// The commit flag is cleared inside this helper, not here.
		updateValueOnject(valueobject, se, code);
	}

	/**
	 * 数据上传
	 */
	@Override
	public void action(StepAttributes.SplitAttribute attr, int index , boolean tip){

		String dm = attr.dm_s[index];
		String id = attr.id_s[index];
		String ds2 = attr.ds2_s[index];
		String vt = null;
		if(attr.vt_s!=null){
			vt = attr.vt_s[index];
		}
		int st = Integer.parseInt(attr.st_s[index]);
		int se = Integer.parseInt(attr.se_s[index]);

		boolean code = false;
		// The flag is set the same way as in the value-object overload.
		rtx.getRtxBean().setCommitAction(true);
		// The presenter order is the same as in the value-object overload, so both entry points
		// choose the same target.
		if (rtx.getRtxBean().getFoldListPresenter() != null) {
			code = rtx.getRtxBean().getFoldListPresenter().uploadData(st, ds2, vt,se );
		} else if (null != rtx.getRtxBean().getmSheetPresenter()) {
			code = rtx.getRtxBean().getmSheetPresenter()
					.uploadData(id, st, dm,	ds2, tip,se,vt);

		} else if (null != rtx.getRtxBean().getGridListPresenter()) {
			Entity.DictionaryObj[] formKeyValues = rtx
					.generateKeyValues(false);
			code = rtx
					.getRtxBean().getGridListPresenter()
					.upload(id, st, dm, formKeyValues, ds2,
							tip, vt ,se);

		} else if (null != rtx.getRtxBean().getNormalListPresenter()) {
			code = rtx.getRtxBean().getNormalListPresenter()
					.upload(st,ds2, vt,se);
		} else if (null != rtx.getRtxBean()
				.getCataloguePresenter()) {
			code = rtx.getRtxBean().getCataloguePresenter()
					.uploadData(ds2, tip, st,vt,se );
		} else if (null != rtx.getRtxBean()
				.getOrderMPresenter()) {
			code = rtx.getRtxBean().getOrderMPresenter()
					.uploadData(id, st, dm, ds2, tip,se,vt );
		} else if (null != rtx.getRtxBean()
				.getOrderMMPresenter()) {
			OrderMMPresenter presenter = rtx.getRtxBean().getOrderMMPresenter();
			code = presenter
					.uploadData(id, st, dm, ds2, tip,se,vt);
			
		}else if (null != rtx.getRtxBean()
				.getSubTotalPresenter()) {
			code = rtx.getRtxBean().getSubTotalPresenter()
					.uploadData(id, st, dm, ds2, tip,se,vt);
			
		} else {
			Entity.DictionaryObj[] formkeyvalue = rtx.generateKeyValues(true);
			code = rtx.uploadTransaction(st , se, formkeyvalue, ds2, vt);
		}
		// gotoNextStep runs while the commit flag is still set; the flag is cleared only after it
		// returns.
		gotoNextStep(attr, index, tip, code,se);
		rtx.getRtxBean().setCommitAction(false);
		
		
		
	}
	
	/**
	 * 处理onject
	 * @param valueobject
	 * @param se
	 * @param code
	 */
	private void updateValueOnject(MenuEventValueObject valueobject, int se,
			boolean code ) {
		// Failure sets tip, and se 0 or 2 also forces a break; for se=2 and code=false, both flags
		// end up set.
		if (!code) {
			valueobject.setTip(true);
			if (0 == se | 2 == se ) {
				valueobject.setForceBreak(true);
			}
		}
		// The flag is cleared whatever the result, ending the commit that action started.
		rtx.getRtxBean().setCommitAction(false);
	}

}
