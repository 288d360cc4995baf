/*
 * Runs the fetch pipeline for one order request: an optional remote query, an optional write of
 * its rows into local sources, then an optional local query whose result takes priority. The
 * single lazily built instance holds no per-call state; all of it travels in the entity.
 */
package com.ixrenix.quarora.ordermm.orderservice;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ordermm.entity.OrderGetDataEntity;

import net.quarora.baseutils.StringUtil;

public class OrderGetDataService extends OrderBaseService{

	private static OrderBaseService instance = null;
	
	public static OrderBaseService getInstance(){
		if(instance == null){
			synchronized (OrderGetDataService.class) {
				if(instance == null)
					instance = new OrderGetDataService();
			}
		}
		return instance;
	}
	
	
	
	@Override
	public Entity.RowObj[] getRemoteData(OrderGetDataEntity orderGetDataEntity) {
		
		Entity.RowObj[] rowObjs = null;
		//1、查询查看网络数据源
		if(StringUtil.isNotBlank(orderGetDataEntity.getNetSelectDs())){
			OrderNetGetDataOperation getDateOperation = new OrderNetGetDataOperation();
			
			rowObjs = getDateOperation.getData(orderGetDataEntity);
			
			// An empty or failed remote result returns null at once, skipping both the insert and
			// the local query.
			if(rowObjs == null ||rowObjs.length==0){
				
				return super.getRemoteData(orderGetDataEntity);
			}
			
			
		}
		
		//2、将网络数据插入到本地数据源
		if(orderGetDataEntity.getDsDic() != null && orderGetDataEntity.getDsDic().size() != 0){
			
			OrderLocalInsertDataOperation localInsertOperation = new OrderLocalInsertDataOperation();
			
			// With no remote query rowObjs is null here, and the insert then takes its check
			// values from getQueryKeyValueByIO instead of the first row.
			localInsertOperation.insertLocalData(rowObjs,orderGetDataEntity);
			
		}
		
		//3、查询查看本地数据源
		
		if(StringUtil.isBlank(orderGetDataEntity.getLocalSelectDs())){
			
			// Without a local query the remote rows are returned; if no remote query ran either,
			// the answer is null.
			return rowObjs != null ? rowObjs : super.getRemoteData(orderGetDataEntity);
			
		}else{
			
			OrderLocalGetDataOperation  getDataOperation = new OrderLocalGetDataOperation();
			Entity.RowObj[] roObjs = getDataOperation.getData(orderGetDataEntity);
			
			if(null == roObjs){
				return super.getRemoteData(orderGetDataEntity);
			}else{
				return roObjs;
			}
		}
		
	}

	
}
