/*
 * Closes the current UILogicHelper screen's dialog for menu events and ends the rule for step
 * events. The event action casts rtx.getContext() to UILogicHelper, so it needs that context type.
 * It dismisses the dialog only if it is showing, and always sets the return flag.
 */
package com.ixrenix.quarora.rules.menuevent;

import com.ixrenix.quarora.event.executor.MenuEventExecutor;
import com.ixrenix.quarora.rules.absrule.MenuRule;
import com.ixrenix.quarora.rules.baserule.BaseMenuRule;
import com.ixrenix.quarora.rules.valueobject.MenuEventValueObject;
import com.ixrenix.quarora.ui.base.UILogicHelper;
import com.ixrenix.quarora.widget.models.StepAttributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class ShowHelpMenuRule extends BaseMenuRule implements MenuRule {

    public ShowHelpMenuRule(Rtx rtx) {
        super(rtx);
        this.CODE = 10;
    }

    public ShowHelpMenuRule(Rtx rtx, MenuEventExecutor executor) {
        super(rtx, executor);
    }

    @Override
    public void action(MenuEventValueObject o) {
        if(((UILogicHelper)rtx.getContext()).getDialog().isShowing()) {
            rtx.dismissDialog();
        }
        o.setIfReturn(true);
    }


    @Override
    public void action(StepAttributes.SplitAttribute attrs,int index,boolean showTips) {
        finish();
    }

}
