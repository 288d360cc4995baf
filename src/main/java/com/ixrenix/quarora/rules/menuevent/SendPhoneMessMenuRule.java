/*
 * Menu rule that finds the first SmsViewPresenter among the runtime's presenters and asks it to
 * send its message. Both action overloads scan rtx.getAllPrsenters() in list order and stop at the
 * first match. The step-attribute overload also advances the workflow to the step named for the
 * chosen split index.
 */
package com.ixrenix.quarora.rules.menuevent;

import com.ixrenix.quarora.event.executor.MenuEventExecutor;
import com.ixrenix.quarora.rules.absrule.MenuRule;
import com.ixrenix.quarora.rules.baserule.BaseMenuRule;
import com.ixrenix.quarora.rules.valueobject.MenuEventValueObject;
import com.ixrenix.quarora.widget.models.StepAttributes;
import com.ixrenix.quarora.widget.presenters.IPresenter;
import com.ixrenix.quarora.widget.presenters.SmsViewPresenter;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class SendPhoneMessMenuRule extends BaseMenuRule implements MenuRule {

    public SendPhoneMessMenuRule(Rtx rtx) {
        super(rtx);
        CODE = 44;
    }
    @Override
    public void action(MenuEventValueObject eventValueObject) {
        // Only the first SmsViewPresenter in the list is triggered. When none is present, the
        // method does nothing.
        for (int k = 0; k < rtx.getAllPrsenters().size(); k++) {
            IPresenter presenter = rtx.getAllPrsenters().get(k);
            if (presenter instanceof SmsViewPresenter) {
                SmsViewPresenter smsView = (SmsViewPresenter) presenter;
                smsView.sendMessage();
                break;
            }
        }
    }

   /**
    * This constructor does not assign CODE, unlike the single-argument one, which sets it to 44.
    */
   public SendPhoneMessMenuRule(Rtx rtx, MenuEventExecutor executor) {
        super(rtx,executor);
    }


    @Override
    public void action(final StepAttributes.SplitAttribute attrs, final int index, final boolean showTips) {
        for (int k = 0; k < rtx.getAllPrsenters().size(); k++) {
            IPresenter presenter = rtx.getAllPrsenters().get(k);
            if (presenter instanceof SmsViewPresenter) {
                SmsViewPresenter smsView = (SmsViewPresenter) presenter;
                smsView.sendMessage();
                break;
            }
        }
        // se_s holds the next step for each split index as text. A non-numeric entry makes
        // parseInt throw after the message has already been sent, so the step is never advanced.
        int se = Integer.parseInt(attrs.se_s[index]);
	gotoNextStep(attrs, index, showTips, true, se);
    }
}
