/*
 * Deletes local data for the data source named at the current step index. It first runs
 * rtx.execPriorSQL. A return of 0 lets the deletion go ahead with the form's key values, 1 counts
 * as success without deleting, and any other value counts as failure. Both action forms follow
 * this path and differ only in how the outcome is reported: flags on the value object, or a call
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
 * 删除本地数据的规则
 */
public class DeleteLocalDataMenuRule extends BaseMenuRule implements MenuRule {

    public DeleteLocalDataMenuRule(Rtx rtx) {
        super(rtx);
        CODE = 5;
    }

    public DeleteLocalDataMenuRule(Rtx rtx, MenuEventExecutor executor) {
        super(rtx, executor);
    }

    @Override
    public void action(final MenuEventValueObject valueObject) {
        String ds = valueObject.getSpiltAttr().ds_s[valueObject.getIndex()];
        // vt_s may be absent, and then null is passed on as vt; when it is present, it must have
        // an entry at this index.
        String vt = null;
        if (valueObject.getSpiltAttr().vt_s != null) {
            vt = valueObject.getSpiltAttr().vt_s[valueObject.getIndex()];
        }
        int se = Integer.parseInt(valueObject.getSpiltAttr().se_s[valueObject.getIndex()]);
        int sqlCode = rtx.execPriorSQL(ds, vt, valueObject.isTip(), se, true);
        boolean code;
        // Example: sqlCode 0 runs the delete and takes its boolean result; sqlCode 1 gives true;
        // sqlCode -1 or 2 gives false.
        if (sqlCode == 0) {
            Entity.DictionaryObj[] formKeyValue = rtx.generateKeyValues(true);
            // The delete receives the array returned by updateCPImageKeyValue, not the raw key
            // values from generateKeyValues.
            code = rtx.deleteLocalDateSourec(ds, rtx.updateCPImageKeyValue(formKeyValue), valueObject.isTip(), se);
        } else if (1 == sqlCode) {
            code = true;
        } else {
            code = false;
        }
        if (!code) {
            valueObject.setTip(true);
            // The non-short-circuit | on two booleans gives the same result as || here.
            if (((2 == se) | (se == 0))) {
                valueObject.setForceBreak(true);
            }
        }
    }

    @Override
    public void action(StepAttributes.SplitAttribute attrs, int index, boolean showTips) {
        String ds = attrs.ds_s[index];
        String vt = null;
        if (attrs.vt_s != null) {
            vt = attrs.vt_s[index];
        }
        int se = Integer.parseInt(attrs.se_s[index]);
        int sqlCode = rtx.execPriorSQL(ds, vt, showTips, se, true);
        boolean code;
        if (sqlCode == 0) {
            Entity.DictionaryObj[] formKeyValue = rtx.generateKeyValues(true);
            code = rtx.deleteLocalDateSourec(ds, rtx.updateCPImageKeyValue(formKeyValue), showTips, se);
        } else if (1 == sqlCode) {
            code = true;
        } else {
            code = false;
        }
        gotoNextStep(attrs, index, showTips, code, se);
    }
}
