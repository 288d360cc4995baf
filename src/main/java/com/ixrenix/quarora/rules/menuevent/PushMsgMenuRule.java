/*
 * Sends or queues push messages for a menu step. When ds2 equals "ds2" (case-insensitive), it
 * queries data source ds and pushes one message per returned row. Otherwise it looks up an
 * upload-step uuid by ds2 and saves ds's query key/values, with the user number added, through
 * PushMsgDALEx, showing a success or failure toast. The step action then moves to step se.
 */
package com.ixrenix.quarora.rules.menuevent;

import com.ixrenix.base.communication.handle.PushManager;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.PushMsgDALEx;
import com.ixrenix.quarora.event.executor.MenuEventExecutor;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.rules.absrule.MenuRule;
import com.ixrenix.quarora.rules.baserule.BaseMenuRule;
import com.ixrenix.quarora.rules.valueobject.MenuEventValueObject;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.models.StepAttributes;

import java.util.Map;

import net.quarora.baseutils.StringUtil;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class PushMsgMenuRule extends BaseMenuRule implements MenuRule {

	public PushMsgMenuRule(Rtx rtx){
		super(rtx);
		CODE = 52;
	}
	
	public PushMsgMenuRule(Rtx rtx,MenuEventExecutor executor){
    	super(rtx, executor);
    }
	
	@Override
	public void action(MenuEventValueObject o) {
		String ds = o.getSpiltAttr().ds_s[o.getIndex()];
		String ds2 = o.getSpiltAttr().ds2_s[o.getIndex()];
		savePushMsg(ds,ds2);
	}
	
	@Override
	public void action(StepAttributes.SplitAttribute attrs, int index, boolean showTips) {
		String ds = attrs.ds_s[index];
		String ds2 = attrs.ds2_s[index];
		savePushMsg(ds,ds2);
		
		int se = Integer.parseInt(attrs.se_s[index]);
		gotoNextStep(attrs, index, showTips, true, se);
	}
	
	
	
	private void savePushMsg(String ds, String ds2){
		if("ds2".equalsIgnoreCase(ds2)){
			getDataAndPushMsg(ds);
		}else{
			// A null uuid map or a blank uuid saves nothing and shows no toast.
			Map<String, String> uploadStepUuid = rtx.getUploadStepUuid();
			if(uploadStepUuid != null){
				String uuid = uploadStepUuid.get(ds2);
				if(StringUtil.isNotBlank(uuid)){
					PushMsgDALEx dalEx = new PushMsgDALEx();
					Entity.DictionaryObj[] dic = rtx.getQueryKeyValueByIO(ds);
					
					dic = rtx.addUserNumber(dic);
					
					boolean result = dalEx.save(ds, uuid, dic);
					if(result){
						rtx.showToastSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.push_menu_queue_success)); 
					}else{
						rtx.showToastSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.push_menu_queue_fail)); 
					}
				}
			}
		}
	}

	
	private void getDataAndPushMsg(String ds){
		if(StringUtil.isNotBlank(ds)){
			Entity.RowObj[] objs = null;
			try {
				objs = rtx.getdata(UserProxy.getEAccount(), ds, 1, rtx.getQueryKeyValueByIO(ds), true, null);
				// A null result or an AppException pushes nothing.
				if(objs == null){
					return;
				}
			} catch (AppException e) {
				e.printStackTrace();
				return;
			}
			
			for(Entity.RowObj rowObj : objs){
				// Each row must hold at least three values: comma-separated user ids, short
				// content, then content; e.g. "u1,u2" becomes ["u1","u2"].
				PushObj pushObj = new PushObj(new String[]{rowObj.Values[0].Itemname, rowObj.Values[1].Itemname, rowObj.Values[2].Itemname});
				PushManager.pushMsg(rtx.getContext(), pushObj.shortContent, pushObj.content, pushObj.userIds, null);
			}
		}
	}
	
	/**
	 * If the array is null or shorter than three, every field stays null; otherwise a null short
	 * content or content becomes an empty string.
	 */
	private class PushObj{
		String[] userIds;
		String shortContent;
		String content;
		
		PushObj(String[] objArray){
			if(objArray != null && objArray.length >= 3){
				this.userIds = objArray[0] != null?objArray[0].split(","):null;
				this.shortContent = objArray[1] != null ? objArray[1]:"";
				this.content = objArray[2] != null ? objArray[2]:"";
			}
		}
	}


}
