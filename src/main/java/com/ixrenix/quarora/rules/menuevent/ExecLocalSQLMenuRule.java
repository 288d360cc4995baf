/*
 * Runs local SQL for the step's data source in two stages: rtx.execExtSQL first, with its last
 * argument false, then rtx.execSQL only when that returns 0. A return of 1 counts as success
 * without running execSQL; any other value counts as failure. When a fold-list or grid-list
 * presenter is set, the current row object is passed to execSQL; otherwise null is passed.
 */
package com.ixrenix.quarora.rules.menuevent;

import com.ixrenix.quarora.event.executor.MenuEventExecutor;
import com.ixrenix.quarora.rules.absrule.MenuRule;
import com.ixrenix.quarora.rules.baserule.BaseMenuRule;
import com.ixrenix.quarora.rules.valueobject.MenuEventValueObject;
import com.ixrenix.quarora.widget.models.StepAttributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 执行本地SQL的规则
 */
public class ExecLocalSQLMenuRule extends BaseMenuRule implements MenuRule {

    public ExecLocalSQLMenuRule(Rtx rtx) {
        super(rtx);
        CODE = 21;
    }

    public ExecLocalSQLMenuRule(Rtx rtx, MenuEventExecutor executor) {
        super(rtx, executor);
    }

    @Override
    public void action(final MenuEventValueObject valueObject) {
        String ds = valueObject.getSpiltAttr().ds_s[valueObject.getIndex()];
        int se = Integer.parseInt(valueObject.getSpiltAttr().se_s[valueObject.getIndex()]);
        String vt = null;
        if (valueObject.getSpiltAttr().vt_s != null) {
            vt = valueObject.getSpiltAttr().vt_s[valueObject.getIndex()];
        }
        int sqlCode = rtx.execExtSQL(ds, vt, valueObject.isTip(), se, false);
        boolean code;
        if (sqlCode == 0) {
            // The row is skipped only when both presenters are null; either one being set is
            // enough to pass rtx.getRowObj().
            if (rtx.getRtxBean().getFoldListPresenter() == null && rtx.getRtxBean().getGridListPresenter() == null) {
                code = rtx.execSQL(ds, null, valueObject.isTip(), se);
            } else {
                code = rtx.execSQL(ds, rtx.getRowObj(), valueObject.isTip(), se);
            }
        } else if (1 == sqlCode) {
            code = true;
        } else {
            code = false;
        }
        // Example: with se 1, a failure sets tip but not forceBreak; with se 0 or 2, it sets both.
        if (!code) {
            valueObject.setTip(true);
            if (((2 == se) | (se == 0))) {
                valueObject.setForceBreak(true);
            }
        }
    }

    @Override
    public void action(final StepAttributes.SplitAttribute attrs, final int index, final boolean showTips) {
        // code starts true, so sqlCode 1 needs no branch of its own. Only 0 overwrites it with
        // execSQL's result, and any other value sets it false.
        boolean code = true;
        String ds = attrs.ds_s[index];
        int se = Integer.parseInt(attrs.se_s[index]);
        String vt = null;
        if (attrs.vt_s != null) {
            vt = attrs.vt_s[index];
        }
        int sqlCode = rtx.execExtSQL(ds, vt, showTips, se, false);
        if (sqlCode == 0) {
            if (rtx.getRtxBean().getFoldListPresenter() == null && rtx.getRtxBean().getGridListPresenter() == null) {
                code = rtx.execSQL(ds, null, showTips, se);
            } else {
                code = rtx.execSQL(ds, rtx.getRowObj(), showTips, se);
            }
        } else if (1 != sqlCode) {
            code = false;
        }
        gotoNextStep(attrs, index, showTips, code, se);
    }

}
