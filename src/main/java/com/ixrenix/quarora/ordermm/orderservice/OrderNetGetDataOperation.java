/*
 * Queries the remote data source named by getNetSelectDs with getQueryQic for the current account,
 * returning its rows, or null after an AppException with a notification when OrderMMUtil.isDebug
 * is set.
 */
package com.ixrenix.quarora.ordermm.orderservice;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ordermm.entity.OrderGetDataEntity;
import com.ixrenix.quarora.ordermm.util.OrderMMUtil;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;

public class OrderNetGetDataOperation {

	
	public Entity.RowObj[] getData(OrderGetDataEntity orderGetDataEntity){
		
		Entity.RowObj[] rowObjs = null;
		// Any other Throwable is caught by the outer block, and rowObjs, still null unless getdata
		// returned, is passed back.
		try{
			try {
				rowObjs = orderGetDataEntity.getRtx().getdata(
						UserProxy.getEAccount(),
						orderGetDataEntity.getNetSelectDs(), 1,
						orderGetDataEntity.getQueryQic(), true, null);
		
			} catch (AppException e) {
		
				e.printStackTrace();
				if(OrderMMUtil.isDebug){
					
					OrderMMUtil.sendNotifyError(
							orderGetDataEntity.getRtx().getContext(), true,
							"网络数据源查询出错，ds:" + orderGetDataEntity.getNetSelectDs());
				}
				
				return null;
			}
		}catch(Throwable t){
			
		}
		
		return rowObjs;
		
	}

}
