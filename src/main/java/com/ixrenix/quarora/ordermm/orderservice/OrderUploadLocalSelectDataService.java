/*
 * Queries the local data source given by the request's getDs and getQueryQic for the current
 * account, returning the rows assembled for upload, through one shared lazily created service
 * instance.
 */
package com.ixrenix.quarora.ordermm.orderservice;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ordermm.entity.OrderUploadLocalSelectDataEntity;
import com.ixrenix.quarora.ordermm.util.OrderMMUtil;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;

public class OrderUploadLocalSelectDataService extends OrderBaseService{

	private static OrderBaseService instance = null;
	
	public static OrderBaseService getInstance(){
		if(instance == null){
			synchronized (OrderUploadLocalSelectDataService.class) {
				if(instance == null)
					instance = new OrderUploadLocalSelectDataService();
			}
		}
		return instance;
	}
	
	@Override
	public Entity.RowObj[] localSelectUploadData(
			OrderUploadLocalSelectDataEntity orderUploadLocalSelectDataEntity) {
		
		Entity.RowObj[] rowObjs = null;
		try{
			try {
				rowObjs = orderUploadLocalSelectDataEntity
						.getRtx()
						.getdata(UserProxy.getEAccount(),
								orderUploadLocalSelectDataEntity.getDs(), 1,
								orderUploadLocalSelectDataEntity.getQueryQic(), true,
								null);
				
			} catch (AppException e) {
				
				e.printStackTrace();
				// Inside this catch rowObjs is still null, since the assignment never completed,
				// so only the debug flag decides the notice; unlike the statistics service, a null
				// returned without an exception raises none.
				if(OrderMMUtil.isDebug&&rowObjs==null){
	
					OrderMMUtil.sendNotifyError(orderUploadLocalSelectDataEntity.getRtx()
							.getContext(), true,
							"本地组装上传数据源查询出错，ds:" + orderUploadLocalSelectDataEntity.getDs());
				}
	
				
			}
			
		}catch(Throwable t){
			
		}
			
		
		return rowObjs;
	}
}
