/*
 * Checks the submitted values through rtx.checkSubmitValue, passing the se value parsed from se_s
 * at the current index. In the value-object form, a failed check sets the tip flag, and also the
 * force-break flag when se is 0 or 2. The attribute form hands the result and se to gotoNextStep
 * instead.
 */
package com.ixrenix.quarora.rules.menuevent;

import com.ixrenix.quarora.event.executor.MenuEventExecutor;
import com.ixrenix.quarora.rules.absrule.MenuRule;
import com.ixrenix.quarora.rules.baserule.BaseMenuRule;
import com.ixrenix.quarora.rules.valueobject.MenuEventValueObject;
import com.ixrenix.quarora.widget.models.StepAttributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 检查提交值的规则
 */
public class CheckSubmitValueMenuRule extends BaseMenuRule implements MenuRule {

    public CheckSubmitValueMenuRule(Rtx rtx) {
        super(rtx);
        // Only this constructor sets CODE; the executor constructor leaves it untouched.
        CODE = 1;
    }

    public CheckSubmitValueMenuRule(Rtx rtx, MenuEventExecutor executor) {
        super(rtx, executor);
    }

    @Override
    public void action(final MenuEventValueObject valueObject) {
        int se = Integer.parseInt(valueObject.getSpiltAttr().se_s[valueObject.getIndex()]);
        boolean code = rtx.checkSubmitValue(se);
        if (!code) {
            valueObject.setTip(true);
            // Any other se value, such as 1, marks the tip but sets no force break.
            if (2 == se || se == 0) {
                valueObject.setForceBreak(true);
            }
        }
    }

    @Override
    public void action(final StepAttributes.SplitAttribute attrs, final int index, final boolean showTips) {
        int se = Integer.parseInt(attrs.se_s[index]);
        // true when every presenter passes its submit check; a failing check ends the chain (se 0/2)
        boolean code = rtx.checkSubmitValue(se);
        gotoNextStep(attrs, index, showTips, code, se);
    }
}
