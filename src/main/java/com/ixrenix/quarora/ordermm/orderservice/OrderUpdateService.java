/*
 * Writes a request's update values into local data sources and then, if a local query is named,
 * returns its rows. Every failing or skipped step answers null through the base class, so null
 * covers an empty map, a failed write, no local query and a failed query alike.
 */
package com.ixrenix.quarora.ordermm.orderservice;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ordermm.entity.OrderUpdateEntity;

import net.quarora.baseutils.StringUtil;

public class OrderUpdateService extends OrderBaseService{

	private static OrderBaseService instance = null;
	
	public static OrderBaseService getInstance(){
		if(instance == null){
			synchronized (OrderUpdateService.class) {
				if(instance == null)
					instance = new OrderUpdateService();
			}
		}
		return instance;
	}
	
	
	
	
	@Override
	public Entity.RowObj[] updateLocalData(OrderUpdateEntity orderUpdateEntity) {
		//1、判断map是否为空，为空直接返回
		if(orderUpdateEntity.getDsDic() == null || orderUpdateEntity.getDsDic().size() == 0){
			
			return super.updateLocalData(orderUpdateEntity);
			
		}else{
			//2、更新数据
			OrderLocalUpdateDataOperation localUpdateOperation = new OrderLocalUpdateDataOperation();
			boolean isUpdate = localUpdateOperation.updateLocalData(orderUpdateEntity);
			
			if(!isUpdate){
				
				return super.updateLocalData(orderUpdateEntity);
				
			}
			//3、本地数据源查询
			if(StringUtil.isBlank(orderUpdateEntity.getLocalSelectDs())){
				
				return super.updateLocalData(orderUpdateEntity);
				
			}else{
				
				OrderLocalGetDataOperation  getDataOperation = new OrderLocalGetDataOperation();
				Entity.RowObj[] roObjs = getDataOperation.getData(orderUpdateEntity);
				
				if(null == roObjs){
					return super.updateLocalData(orderUpdateEntity);
				}else{
					return roObjs;
				}
			}
			
		}
		
		
	}
}
