/*
 * Reads rows from the local data source named by a request entity, with one overload for fetch
 * requests and one for update requests that differ only in which getters supply the source name
 * and query. Both pass the current account from UserProxy to the entity's getdata and return null
 * after an AppException, sending a notification first when OrderMMUtil.isDebug is set.
 */
package com.ixrenix.quarora.ordermm.orderservice;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ordermm.entity.OrderGetDataEntity;
import com.ixrenix.quarora.ordermm.entity.OrderUpdateEntity;
import com.ixrenix.quarora.ordermm.util.OrderMMUtil;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;

public class OrderLocalGetDataOperation {
	
	
	public Entity.RowObj[] getData(OrderGetDataEntity orderGetDataEntity) {
		
		Entity.RowObj[] rowObjs = null;
		// The outer catch takes any other Throwable; rowObjs then keeps its last value, null
		// unless getdata completed, and that is returned.
		try{
			try {
				rowObjs = orderGetDataEntity.getRtx().getdata(
						UserProxy.getEAccount(),
						orderGetDataEntity.getLocalSelectDs(), 1,
						orderGetDataEntity.getQueryQicLcoalSelect(), true, null);
		
			} catch (AppException e) {
		
				e.printStackTrace();
				if(OrderMMUtil.isDebug){
					
					OrderMMUtil.sendNotifyError(
							orderGetDataEntity.getRtx().getContext(), true,
							"本地数据源查询出错，ds:" + orderGetDataEntity.getLocalSelectDs());
				}
				
				return null;
			}
		}catch(Throwable t){
			
		}
		return rowObjs;
	}

	public Entity.RowObj[] getData(OrderUpdateEntity orderUpdateEntity) {
		
		Entity.RowObj[] rowObjs = null;
		try{
			try {
				rowObjs = orderUpdateEntity.getRtx().getdata(
						UserProxy.getEAccount(),
						orderUpdateEntity.getLocalSelectDs(), 1,
						orderUpdateEntity.getQueryQicLocalSelect(), true, null);
		
			} catch (AppException e) {
		
				e.printStackTrace();
				if(OrderMMUtil.isDebug){
					
					OrderMMUtil.sendNotifyError(
							orderUpdateEntity.getRtx().getContext(), true,
							"本地数据源查询出错，ds:" + orderUpdateEntity.getLocalSelectDs());
				}
				
				return null;
			}
		}catch(Throwable t){
			
		}
		return rowObjs;
	}
}
