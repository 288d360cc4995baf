/*
 * Uploads a local data source for a menu step in one call to rtx.uploadDateSourec, passing ds, ds2
 * and the form key values after updateCPImageKeyValue. There is no prior SQL check and no choice
 * of presenter. Key values are always built with generateKeyValues(true). The value-object
 * overload flags failure on the value object, and the split-attribute overload forwards the result
 * to gotoNextStep.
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
 * 上传本地数据 
 */
public class UploadLocalDataMenuRule extends BaseMenuRule implements MenuRule {
	public UploadLocalDataMenuRule(Rtx rtx) {
		super(rtx);
		CODE = 6;
	}

	public UploadLocalDataMenuRule(Rtx rtx, MenuEventExecutor executor) {
		super(rtx, executor);
	}

	@Override
	public void action(MenuEventValueObject valueobject) {
		String ds = valueobject.getSpiltAttr().ds_s[valueobject.getIndex()];
		String dm = valueobject.getSpiltAttr().dm_s[valueobject.getIndex()];
		String id = valueobject.getSpiltAttr().id_s[valueobject.getIndex()];
		String ds2 = valueobject.getSpiltAttr().ds2_s[valueobject.getIndex()];

		// st and se are parsed before any key values are built, so a non-numeric entry throws
		// before the upload starts.
		int st = Integer.parseInt(valueobject.getSpiltAttr().st_s[valueobject.getIndex()]);
		int se = Integer.parseInt(valueobject.getSpiltAttr().se_s[valueobject.getIndex()]);
		Entity.DictionaryObj[] formKeyValue = rtx.generateKeyValues(true);

		boolean code = rtx.uploadDateSourec(ds, id, st, dm, rtx.updateCPImageKeyValue(formKeyValue),
				ds2, valueobject.isTip(),se);
		// A failed upload sets tip; se 0 or 2 also forces a break.
		if (!code) {
			valueobject.setTip(true);
			if (0 == se | 2 == se) {
				valueobject.setForceBreak(true);
			}
		}
	}

	@Override
	public void action(StepAttributes.SplitAttribute attr, int index , boolean tip){

		String ds = attr.ds_s[index];
		String dm = attr.dm_s[index];
		String id = attr.id_s[index];
		String ds2 = attr.ds2_s[index];
		int st = Integer.parseInt(attr.st_s[index]);
		int se = Integer.parseInt(attr.se_s[index]);
		Entity.DictionaryObj[] formKeyValue = rtx.generateKeyValues(true);

		boolean result = rtx.uploadDateSourec(ds, id, st, dm, rtx.updateCPImageKeyValue(formKeyValue), ds2, tip,se);
		// The upload result goes straight to gotoNextStep together with se.
		gotoNextStep(attr, index, tip, result,se);
	}
}
