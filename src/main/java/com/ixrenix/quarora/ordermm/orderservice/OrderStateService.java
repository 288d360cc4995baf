/*
 * Runs a statistics query against the data source given by the request's getDs and getQueryQic for
 * the current account, through a single lazily created service instance.
 */
package com.ixrenix.quarora.ordermm.orderservice;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ordermm.entity.OrderStateEntity;
import com.ixrenix.quarora.ordermm.util.OrderMMUtil;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;

public class OrderStateService extends OrderBaseService{

	private static OrderBaseService instance = null;
	
	public static OrderBaseService getInstance(){
		if(instance == null){
			synchronized (OrderStateService.class) {
				if(instance == null)
					instance = new OrderStateService();
			}
		}
		return instance;
	}
	
	@Override
	public Entity.RowObj[] statictisData(OrderStateEntity orderStateEntity) {
		
		Entity.RowObj[] rowObjs = null;
		try{
			try {
				rowObjs = orderStateEntity.getRtx().getdata(
						UserProxy.getEAccount(), orderStateEntity.getDs(), 1,
						orderStateEntity.getQueryQic(), true, null);
				
				
				
			} catch (AppException e) {
				
				// The exception is only printed; rowObjs stays null and is returned.
				e.printStackTrace();
				
			}
		}catch(Throwable t){
			
		}finally{
		
			// The finally block runs on every path, so the debug notice fires for an AppException,
			// any other Throwable, or a getdata call that returned null.
			if(OrderMMUtil.isDebug&&rowObjs==null){
	
				OrderMMUtil.sendNotifyError(orderStateEntity.getRtx()
						.getContext(), true,
						"本地统计数据源查询出错，ds:" + orderStateEntity.getDs());
			}
		}		
		
		return rowObjs;
	}
}
