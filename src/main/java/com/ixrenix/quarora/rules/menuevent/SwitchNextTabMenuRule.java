/*
 * Sends RtxBaseFragment.GOTO_NEXT_TAB, with no text, through rtx.showMsgThroughHandler. For menu
 * events that is the whole action. For step events the workflow then continues via gotoNextStep
 * with a true result and the se value parsed from se_s[index].
 */
package com.ixrenix.quarora.rules.menuevent;

import com.ixrenix.quarora.event.executor.MenuEventExecutor;
import com.ixrenix.quarora.rules.absrule.MenuRule;
import com.ixrenix.quarora.rules.baserule.BaseMenuRule;
import com.ixrenix.quarora.rules.valueobject.MenuEventValueObject;
import com.ixrenix.quarora.widget.models.StepAttributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.ui.base.richtext.RtxBaseFragment;

public class SwitchNextTabMenuRule extends BaseMenuRule implements MenuRule {

    public SwitchNextTabMenuRule(Rtx rtx) {
        super(rtx);
        // Only this constructor sets CODE; the executor variant keeps the value BaseMenuRule gives
        // it.
        this.CODE = 46;

    }

    public SwitchNextTabMenuRule(Rtx rtx, MenuEventExecutor executor) {
        super(rtx, executor);
    }

    @Override
    public void action(MenuEventValueObject o) {
        rtx.showMsgThroughHandler(null, RtxBaseFragment.GOTO_NEXT_TAB);
    }


    @Override
    public void action(StepAttributes.SplitAttribute attrs,int index,boolean showTips) {
        rtx.showMsgThroughHandler(null, RtxBaseFragment.GOTO_NEXT_TAB);
        gotoNextStep(attrs,index,showTips,true,Integer.parseInt(attrs.se_s[index]));
    }

}
