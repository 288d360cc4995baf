/*
 * Refreshes the current view for a menu step. A pr value of "1" refreshes the fold list presenter
 * on the UI thread. Any other pr value, including the "0" default when pr_s is null, stores the
 * form's current key/values as FragmentNavigation's refresh object and reloads the form. The
 * value-object action acts only when the context is an RtxFragmentActivity and blocks by polling
 * until the refresh has run. The step action continues to step se from a background task.
 */
package com.ixrenix.quarora.rules.menuevent;

import com.ixrenix.quarora.event.executor.MenuEventExecutor;
import com.ixrenix.quarora.networktoolbox.binarystream.KeyValuePair;
import com.ixrenix.quarora.rules.absrule.MenuRule;
import com.ixrenix.quarora.rules.baserule.BaseMenuRule;
import com.ixrenix.quarora.rules.valueobject.MenuEventValueObject;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.util.FragmentNavigation;
import com.ixrenix.quarora.widget.models.StepAttributes;

import net.quarora.baseutils.StringUtil;
import net.quarora.baseutils.concurrent.TaskExecutor;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 刷新对应的视图
 */
public class RefreshViewMenuRule extends BaseMenuRule implements MenuRule{

    public RefreshViewMenuRule(Rtx rtx){
        super(rtx);
        CODE = 7;
    }
    
    public RefreshViewMenuRule(Rtx rtx,MenuEventExecutor executor){
    	super(rtx, executor);
    }
    
    @Override
    public void action(MenuEventValueObject o) {
    	String pr = "0";
		if(o.getSpiltAttr().pr_s != null){
			pr = o.getSpiltAttr().pr_s[o.getIndex()];
		}
    	// Outside an RtxFragmentActivity this action does nothing; the step action has no such
    	// check.
    	if(context instanceof RtxFragmentActivity){
    		if(StringUtil.isNotBlank(pr) && pr.equals("1")){
    			if(rtx.getRtxBean().getFoldListPresenter() != null){
    				// Completion flag: Key stays null until the UI runnable sets it, polled every
    				// 20 ms, so this must not run on the UI thread.
    				final KeyValuePair done = new KeyValuePair(null, null);
    				rtx.getRtxBean().getUIHandler().post(new Runnable() {
						@Override
						public void run() {
							rtx.getRtxBean().getFoldListPresenter().refresh();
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
    		}else{
    			FragmentNavigation.getInstance().setRefreshObj(rtx.generateKeyValues(true));
    			reloadBusiness();
    		}
    	}
    }

	@Override
	public void action( final StepAttributes.SplitAttribute attrs, final  int index,final boolean showTips) {
		String pr = "0";
		if(attrs.pr_s != null){
			pr = attrs.pr_s[index];
		}
		final int se = Integer.parseInt(attrs.se_s[index]);
		if(StringUtil.isNotBlank(pr) && pr.equals("1")){
			// With no fold list presenter, the refresh is skipped and the flow goes straight to
			// the next step.
			if(rtx.getRtxBean().getFoldListPresenter() == null){
				gotoNextStep(attrs, index, showTips,true,se);
			}else{
				rtx.getRtxBean().getUIHandler().post(new Runnable() {
					@Override
					public void run() {
						rtx.getRtxBean().getFoldListPresenter().refresh();
						TaskExecutor.execute(new Runnable() {
							@Override
							public void run() {
								gotoNextStep(attrs, index, showTips,true,se);
							}
						});
					}
					
				});
			}
		}else{
			FragmentNavigation.getInstance().setRefreshObj(rtx.generateKeyValues(true));
			reloadBusiness();
			// loadBusiness builds a new form and has the UI thread lay it out; the following steps
			// act on that form once it is laid out, again on a background thread.
			if (rtx.getRtxPresenter() == null) {
				// Without an rtx presenter, the executor is pointed at the rtx held by the
				// fragment, and the following steps use that.
				executor.setRtx(rtx.getMyFrag().rtx);
			}
			rtx.getRtxBean().getUIHandler().post(new Runnable() {
				@Override
				public void run() {
					TaskExecutor.execute(new Runnable() {
						@Override
						public void run() {
							gotoNextStep(attrs, index, showTips,true,se);
						}
					});
				}
			});
		}
	}

	/**
	 * 重新加载表单：新版界面由 RtxOperation 重新加载，RtxFragmentActivity 中的 RichTextFragment 由 loadBusiness 重新加载
	 */
	private void reloadBusiness() {
		if (rtx.getRtxPresenter() != null) {
			rtx.getRtxPresenter().reloadBusiness();
		} else {
			rtx.getMyFrag().loadBusiness();
		}
	}

}
