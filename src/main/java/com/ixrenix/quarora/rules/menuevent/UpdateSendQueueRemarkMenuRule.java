/*
 * Copies the text of one input widget into Rtx.sendQueueRemark, choosing the widget whose key
 * matches the step's sr value. Both overloads scan rtx.getAllPrsenters() in order and stop at the
 * first text field or text area presenter with that key. Other presenter types are skipped even if
 * their key matches. If nothing matches, sendQueueRemark keeps its previous value.
 */
package com.ixrenix.quarora.rules.menuevent;

import com.ixrenix.quarora.event.executor.MenuEventExecutor;
import com.ixrenix.quarora.rules.absrule.MenuRule;
import com.ixrenix.quarora.rules.baserule.BaseMenuRule;
import com.ixrenix.quarora.rules.valueobject.MenuEventValueObject;
import com.ixrenix.quarora.widget.models.StepAttributes;
import com.ixrenix.quarora.widget.presenters.IPresenter;
import com.ixrenix.quarora.widget.presenters.TextAreaPresenter;
import com.ixrenix.quarora.widget.presenters.TextFieldPresenter;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class UpdateSendQueueRemarkMenuRule extends BaseMenuRule implements MenuRule {

	public UpdateSendQueueRemarkMenuRule(Rtx rtx) {
		super(rtx);
		CODE = 48;
	}

	public UpdateSendQueueRemarkMenuRule(Rtx rtx, MenuEventExecutor executor) {
		super(rtx, executor);
	}

	@Override
	public void action(MenuEventValueObject valueobject) {
		// Without an sr_s array the key defaults to "0", so only a widget keyed "0" can supply the
		// remark.
		String sr = "0";
		if(valueobject.getSpiltAttr().sr_s!=null){
			sr = valueobject.getSpiltAttr().sr_s[valueobject.getIndex()];
		}
		// The first match wins, so a later widget with the same key is never read.
		for (int k = 0; k < rtx.getAllPrsenters().size(); k++) {
			IPresenter presenter = rtx.getAllPrsenters().get(k);
			if (presenter instanceof TextFieldPresenter) {
				if (presenter.getKey().equals(sr)) {
					rtx.sendQueueRemark = presenter.getValue().toString();
					break;
				}
			} else if (presenter instanceof TextAreaPresenter) {
				if (presenter.getKey().equals(sr)) {
					rtx.sendQueueRemark = presenter.getValue().toString();
					break;
				}
			}
		}
	}

	@Override
	public void action(StepAttributes.SplitAttribute attr, int index, boolean tip) {
		String sr = "0";
		if(attr.sr_s!=null){
			sr = attr.sr_s[index];
		}

		for (int k = 0; k < rtx.getAllPrsenters().size(); k++) {
			IPresenter presenter = rtx.getAllPrsenters().get(k);
			if (presenter instanceof TextFieldPresenter) {
				if (presenter.getKey().equals(sr)) {
					rtx.sendQueueRemark = presenter.getValue().toString();
					break;
				}
			} else if (presenter instanceof TextAreaPresenter) {
				if (presenter.getKey().equals(sr)) {
					rtx.sendQueueRemark = presenter.getValue().toString();
					break;
				}
			}
		}
		
		
		// The step always reports success, even when no widget matched; se is still parsed and
		// passed on to gotoNextStep.
		gotoNextStep(attr, index, tip,true,Integer.parseInt(attr.se_s[index]));
		
		
	}
}
