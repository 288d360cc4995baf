/*
 * Sets one page widget's value from a step attribute of the form "target=source", resolving the
 * source through ConditionUtil unless it is the literal NULL. The widget update runs on the UI
 * handler through rtx.upDataFromQuery. The value-object overload blocks its own thread, checking a
 * volatile flag every 200 ms until the UI runnable has finished. The split-attribute overload does
 * not block; instead the UI runnable continues the chain by scheduling gotoNextStep on
 * TaskExecutor.
 */
package com.ixrenix.quarora.rules.menuevent;

import com.ixrenix.quarora.event.executor.MenuEventExecutor;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.rules.absrule.MenuRule;
import com.ixrenix.quarora.rules.baserule.BaseMenuRule;
import com.ixrenix.quarora.rules.valueobject.MenuEventValueObject;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.widget.models.StepAttributes;

import com.ixrenix.quarora.util.MyLog;
import net.quarora.baseutils.StringUtil;
import net.quarora.baseutils.concurrent.TaskExecutor;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 更新页面组件值
 */
public class UpdateWidgetValueMenuRule extends BaseMenuRule implements MenuRule {

	public UpdateWidgetValueMenuRule(Rtx rtx) {
		super(rtx);
		CODE = 13;
	}

	public UpdateWidgetValueMenuRule(Rtx rtx, MenuEventExecutor executor) {
		super(rtx, executor);
	}
	/**
	 * The UI-thread runnable writes this flag and the polling loop reads it; volatile makes the
	 * write visible to the waiting thread.
	 */
	private volatile boolean isUpdateOk = false;
	//在UI线程更新组件值后设置标志位，当前线程轮询等待该标志位再继续
	@Override
	public void action(MenuEventValueObject valueobject) {
		String v = valueobject.getSpiltAttr().v_s[valueobject.getIndex()];
		
		MyLog.debug(getClass(), "v:"+v);
		
		// Outside an RtxFragmentActivity context, nothing is updated and the method returns at
		// once.
		if (context instanceof RtxFragmentActivity) {
			if (StringUtil.isNotBlank(v)) {
				String[] s = v.split("=");
				// String.split drops trailing empty parts, so "a=" gives one part and "a=b=c"
				// gives three; both are ignored, and only a value with exactly one '=' and text
				// after it goes on.
				if (2 == s.length) {
					final String tagkey = s[0].trim();
					final String key = s[1].trim();
					final Entity.DictionaryObj dic = new Entity.DictionaryObj();
					dic.Itemcode = tagkey;
					// The literal NULL is used as the item name as is, not looked up.
					if ("NULL".equals(key)) {
						dic.Itemname = "NULL";
					} else {
						ConditionUtil cu = new ConditionUtil(rtx);
						dic.Itemname = cu.getValueForKey(key);
					}
					rtx.getRtxBean().getUIHandler().post(new Runnable() {
						@Override
						public void run() {
							rtx.upDataFromQuery(new Entity.DictionaryObj[] { dic });
							isUpdateOk = true;
						}
					});

					// The loop sleeps before it checks the flag, so the method waits at least 200
					// ms even if the UI runnable has already run.
					do {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} while (!isUpdateOk);
				}
			}
		}
	}
	


	@Override
	public void action(final StepAttributes.SplitAttribute attr, final int index, final boolean tip) {
		String v = attr.v_s[index];
		final int broken = Integer.parseInt(attr.se_s[index]);

		// Blank or malformed values skip the update but still continue the chain as a success.
		if (StringUtil.isBlank(v)) {
			gotoNextStep(attr, index, tip, true,broken);
			return;
		}


		String[] s = v.split("=");
		if (s.length != 2) {
			gotoNextStep(attr, index, tip, true,broken);
			return;
		}


		final String targetKey = s[0].trim();
		final String key = s[1].trim();
		final Entity.DictionaryObj dic = new Entity.DictionaryObj();
		dic.Itemcode = targetKey;
		if ("NULL".equals(key)) {
			dic.Itemname = "NULL";
		} else {
			ConditionUtil cu = new ConditionUtil(rtx);
			dic.Itemname = cu.getValueForKey(key);
		}

		rtx.getRtxBean().getUIHandler().post(new Runnable() {
			@Override
			public void run() {
				rtx.upDataFromQuery(new Entity.DictionaryObj[] {dic });
				// gotoNextStep is moved off the UI thread, so the steps that follow do not run on
				// it.
				TaskExecutor.execute(new Runnable() {
					@Override
					public void run() {
						gotoNextStep(attr, index, tip, true, broken);
					}
				});
			}
		});
	}
}
