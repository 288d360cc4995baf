/*
 * Base for menu rules that keeps the workflow runtime, its context and an optional executor.
 * gotoNextStep turns a step's boolean outcome and its se value into either finishing the flow or
 * moving on to the following step, and it needs the executor to do either.
 */
package com.ixrenix.quarora.rules.baserule;

import android.content.Context;

import com.ixrenix.quarora.event.executor.MenuEventExecutor;
import com.ixrenix.quarora.widget.models.StepAttributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class BaseMenuRule extends BaseIntegerRule{

	public Rtx rtx;
	public Context context;
	protected MenuEventExecutor executor;
	
	/**
	 * context is copied from rtx only when rtx is non-null. The executor stays null with this
	 * constructor, so gotoNextStep, which uses executor without a check, needs the two-argument
	 * form.
	 */
	public BaseMenuRule(Rtx rtx){
		this.rtx = rtx;
		if(rtx != null){
			this.context = rtx.getContext();
		}
	}
	
	public BaseMenuRule(Rtx rtx,MenuEventExecutor executor){
		this.rtx = rtx;
		if(rtx != null){
			this.context = rtx.getContext();
		}
		this.executor = executor;
	}
	
	/**
	 * On success it moves to stepIndex + 1 and keeps the caller's tip flag. On failure, se 0 or 2
	 * ends the flow and any other se continues. Example: result false, se 1 and stepIndex 3 call
	 * gotoSpecialStep with index 4 and tip true.
	 */
	protected void gotoNextStep(StepAttributes.SplitAttribute spiltAttr,int stepIndex,boolean tip,boolean result,int se){
		if(!result){
			if(se == 0 || se == 2){
				finish();
			}else{
				// a failed step always shows its tip when continuing
				executor.gotoSpecialStep(spiltAttr, stepIndex + 1, true);
			}
		}else{
			executor.gotoSpecialStep(spiltAttr, stepIndex + 1, tip);
		}
	}
	
	/**
	 * Does nothing when no executor was supplied.
	 */
	protected void finish(){
		if(executor != null){
			executor.finish();
		}
	}
	
}
