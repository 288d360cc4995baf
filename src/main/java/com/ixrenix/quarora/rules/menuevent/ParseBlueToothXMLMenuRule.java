/*
 * Builds a BluetoothCmdToXml from the context's tem_xml and the context itself, using only the
 * constructor's side effects and keeping no reference; the step variant then moves on to step se.
 */
package com.ixrenix.quarora.rules.menuevent;

import com.ixrenix.quarora.event.executor.MenuEventExecutor;
import com.ixrenix.quarora.rules.absrule.MenuRule;
import com.ixrenix.quarora.rules.baserule.BaseMenuRule;
import com.ixrenix.quarora.rules.valueobject.MenuEventValueObject;
import com.ixrenix.quarora.util.BluetoothCmdToXml;
import com.ixrenix.quarora.widget.models.StepAttributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class ParseBlueToothXMLMenuRule extends BaseMenuRule implements MenuRule {

	public ParseBlueToothXMLMenuRule(Rtx rtx) {
		super(rtx);
		CODE = 26;
	}
	
	public ParseBlueToothXMLMenuRule(Rtx rtx,MenuEventExecutor executor){
        super(rtx, executor);
    }
	
	@Override
	public void action(MenuEventValueObject o) {
		new BluetoothCmdToXml(rtx.tem_xml, rtx);
	}

	@Override
	public void action(StepAttributes.SplitAttribute attrs, int index,boolean showTips) {
		new BluetoothCmdToXml(rtx.tem_xml, rtx);
		// se is parsed after the conversion has run, so a non-numeric se_s entry throws only after
		// the conversion has happened.
		int se = Integer.parseInt(attrs.se_s[index]);
		gotoNextStep(attrs, index, showTips,true,se);
	}
}
