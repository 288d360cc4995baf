/*
 * Menu rule with code 9 that goes back one page. Both action overloads ignore their arguments and
 * post the back call to the RtxBean's UI handler, so it is queued on that handler rather than run
 * inline. Neither overload calls gotoNextStep.
 */
package com.ixrenix.quarora.rules.menuevent;

import com.ixrenix.quarora.event.executor.MenuEventExecutor;
import com.ixrenix.quarora.rules.absrule.MenuRule;
import com.ixrenix.quarora.rules.baserule.BaseMenuRule;
import com.ixrenix.quarora.rules.valueobject.MenuEventValueObject;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.widget.models.StepAttributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class BackMenuRule extends BaseMenuRule implements MenuRule {

	public BackMenuRule(Rtx rtx) {
		super(rtx);
		// Only this constructor sets code 9; the executor variant keeps the inherited -1.
		CODE = 9;
	}

	public BackMenuRule(Rtx rtx, MenuEventExecutor executor) {
		super(rtx, executor);
	}

	@Override
	public void action(MenuEventValueObject m) {
		rtx.getRtxBean().getUIHandler().post(new Runnable() {
			@Override
			public void run() {
				back(rtx);
			}
		});
	}

	@Override
	public void action(StepAttributes.SplitAttribute spiltAttr, int stepIndex, boolean showTip) {
		rtx.getRtxBean().getUIHandler().post(new Runnable() {
			@Override
			public void run() {
				back(rtx);
			}
		});
	}

	/** 返回上一页；旧版表单界面(RtxFragmentActivity)没有 RtxOperation：交给界面自己的返回(消息313) */
	public static void back(Rtx rtx) {
		// rtx must be non-null. Without a presenter, its context must be an RtxFragmentActivity,
		// otherwise the cast throws ClassCastException.
		if (rtx.getRtxPresenter() != null) rtx.getRtxPresenter().handleNormalBack();
		else ((RtxFragmentActivity) rtx.getContext()).handler.sendEmptyMessage(313);
	}
}
