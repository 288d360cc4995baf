/*
 * Posts RtxBaseFragment.FINISH_ACTIVITY with a null payload through rtx's handler, from both
 * action forms; the single-argument constructor sets CODE to 11.
 */
package com.ixrenix.quarora.rules.menuevent;

import com.ixrenix.quarora.event.executor.MenuEventExecutor;
import com.ixrenix.quarora.rules.absrule.MenuRule;
import com.ixrenix.quarora.rules.baserule.BaseMenuRule;
import com.ixrenix.quarora.rules.valueobject.MenuEventValueObject;
import com.ixrenix.quarora.widget.models.StepAttributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.ui.base.richtext.RtxBaseFragment;

/**
 * 结束规则
 */
public class CompleteMenuRule extends BaseMenuRule implements MenuRule {

    public CompleteMenuRule(Rtx rtx) {
        super(rtx);
        CODE = 11;
    }

    public CompleteMenuRule(Rtx rtx, MenuEventExecutor executor) {
        super(rtx, executor);
    }

    @Override
    public void action(final MenuEventValueObject valueObject) {
        rtx.showMsgThroughHandler(null, RtxBaseFragment.FINISH_ACTIVITY);
        // Only the value-object form sets ifReturn. The attribute form sets no flag and does not
        // call gotoNextStep, so this rule starts no further step.
        valueObject.setIfReturn(true);
    }

    @Override
    public void action(final StepAttributes.SplitAttribute attrs, final int index, final boolean showTips) {
        rtx.showMsgThroughHandler(null, RtxBaseFragment.FINISH_ACTIVITY);
    }

}
