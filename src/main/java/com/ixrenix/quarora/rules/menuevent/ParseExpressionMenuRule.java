/*
 * For an id of the form "le:<name>", takes the expression stored under that name in rtx.leMap and
 * evaluates it with ExpressionParser against the form's current key/values. The result is written
 * on the UI thread into the first text field or text area presenter whose key equals sr, which is
 * "0" when sr_s is null. The value-object action waits by polling until that write has run. The
 * step action continues to step se from a background task once the write is done, or at once when
 * the id is not an "le:" id.
 */
package com.ixrenix.quarora.rules.menuevent;

import com.ixrenix.quarora.event.executor.MenuEventExecutor;
import com.ixrenix.quarora.networktoolbox.binarystream.KeyValuePair;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.rules.absrule.MenuRule;
import com.ixrenix.quarora.rules.baserule.BaseMenuRule;
import com.ixrenix.quarora.rules.valueobject.MenuEventValueObject;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.widget.models.StepAttributes;
import com.ixrenix.quarora.widget.presenters.IPresenter;
import com.ixrenix.quarora.widget.presenters.TextAreaPresenter;
import com.ixrenix.quarora.widget.presenters.TextFieldPresenter;

import net.quarora.baseutils.concurrent.TaskExecutor;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class ParseExpressionMenuRule extends BaseMenuRule implements MenuRule {

	public ParseExpressionMenuRule(Rtx rtx) {
		super(rtx);
		CODE = 45;
	}
	
	public ParseExpressionMenuRule(Rtx rtx, MenuEventExecutor executor) {
		super(rtx, executor);
	}
	
	@Override
	public void action(MenuEventValueObject o) {
		String id = o.getSpiltAttr().id_s[o.getIndex()];
		String sr = "0"; 
		if(o.getSpiltAttr().sr_s != null){
			sr = o.getSpiltAttr().sr_s[o.getIndex()];
		}
		// The length check skips a bare "le:"; e.g. "le:total" looks up "total".
		if(id.startsWith("le:") && id.length() > 3){
			String expression = rtx.leMap.get(id.substring(3));
			ExpressionParser ep = new ExpressionParser(rtx, rtx.generateKeyValues(true));
			String value = ep.parse(expression);
			final String key = sr;
			final String value1 = value;
			// Used as a completion flag: Key stays null until the UI runnable sets it, and this
			// thread polls every 20 ms, so this action must not run on the UI thread or the posted
			// runnable would never run.
			final KeyValuePair done = new KeyValuePair(null, null);
			rtx.getRtxBean().getUIHandler().post(new Runnable() {
				@Override
				public void run() {
					IPresenter i = null;
					// Only the first matching presenter is set; if none matches, the flag is still
					// set, so the wait ends.
					for(int k = 0; k < rtx.getAllPrsenters().size(); k ++){
						i = rtx.getAllPrsenters().get(k);
						if((i instanceof TextFieldPresenter) && (i.getKey().equals(key))){
							Entity.DictionaryObj object = new Entity.DictionaryObj();
							object.Itemname = value1;
							i.setValue(object);
		                    break;
		                }else if((i instanceof TextAreaPresenter) && (i.getKey().equals(key))){
		                	Entity.DictionaryObj object = new Entity.DictionaryObj();
							object.Itemname = value1;
							i.setValue(object);
							break;
		                }
					}
					done.Key = "";
				}
			});
			while(done.Key == null){
				try {
					Thread.sleep(20);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			done.Key = null;
		}
	}

	@Override
	public void action( final StepAttributes.SplitAttribute attrs, final  int index,final boolean showTips) {
		String id = attrs.id_s[index];
		String sr = "0"; 
		if(attrs.sr_s != null){
			sr = attrs.sr_s[index];
		}
		// Parsed before the "le:" check, so a non-numeric se_s entry throws even for ids that take
		// the direct branch.
		final int se = Integer.parseInt(attrs.se_s[index]);
		if(id.startsWith("le:") && id.length() > 3){
			String expression = rtx.leMap.get(id.substring(3));
			ExpressionParser ep = new ExpressionParser(rtx, rtx.generateKeyValues(true));
			final String value = ep.parse(expression);
			final String key = sr;
			rtx.getRtxBean().getUIHandler().post(new Runnable() {
				@Override
				public void run() {
					IPresenter i = null;
	                for(int k = 0; k < rtx.getAllPrsenters().size(); k ++){
	                    i = rtx.getAllPrsenters().get(k);
	                    if((i instanceof TextFieldPresenter) && (i.getKey().equals(key))){
	                        Entity.DictionaryObj object = new Entity.DictionaryObj();
	                        object.Itemname = value;
	                        i.setValue(object);
	                        break;
	                    }else if((i instanceof TextAreaPresenter) && (i.getKey().equals(key))){
	                    	Entity.DictionaryObj object = new Entity.DictionaryObj();
	                        object.Itemname = value;
	                        i.setValue(object);
	                        break;
	                    }
	                }
	                // The next step is started only after the presenter value is set, and on a
	                // background task so the UI thread is not held.
	                TaskExecutor.execute(new Runnable() {
						@Override
						public void run() {
							gotoNextStep(attrs, index, showTips,true,se);
						}
					});
				}
			});
		}else{
			gotoNextStep(attrs, index, showTips,true,se);
		}
	}

}
