/*
 * Does nothing when run: both action methods are empty. The value-object form sets no tip,
 * force-break or return flag, and the attribute form never calls gotoNextStep. The single-argument
 * constructor sets CODE to 41.
 */
package com.ixrenix.quarora.rules.menuevent;

import com.ixrenix.quarora.event.executor.MenuEventExecutor;
import com.ixrenix.quarora.rules.absrule.MenuRule;
import com.ixrenix.quarora.rules.baserule.BaseMenuRule;
import com.ixrenix.quarora.rules.valueobject.MenuEventValueObject;
import com.ixrenix.quarora.widget.models.StepAttributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 下载流程所需数据的规则
 */
public class DownloadWorkPreMenuRule extends BaseMenuRule implements MenuRule {

    public DownloadWorkPreMenuRule(Rtx rtx) {
        super(rtx);
        CODE = 41;
    }

    public DownloadWorkPreMenuRule(Rtx rtx, MenuEventExecutor executor) {
        super(rtx, executor);
    }

    @Override
    public void action(final MenuEventValueObject valueObject) {
    }

    @Override
    public void action(final StepAttributes.SplitAttribute attrs, final int index, final boolean showTips) {
    }
}
