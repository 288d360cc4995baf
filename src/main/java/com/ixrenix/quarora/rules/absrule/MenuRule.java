/*
 * Contract for a menu event action, run from a legacy value object or from split step attributes.
 */
package com.ixrenix.quarora.rules.absrule;

import com.ixrenix.quarora.rules.valueobject.MenuEventValueObject;
import com.ixrenix.quarora.widget.models.StepAttributes;

public interface MenuRule {

	@Deprecated
	public void action(MenuEventValueObject attr);

	public void action(StepAttributes.SplitAttribute attrs, int stepIndex, boolean showTips);

}
