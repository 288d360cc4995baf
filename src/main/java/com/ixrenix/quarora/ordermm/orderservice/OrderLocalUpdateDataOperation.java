/*
 * Applies the update values in the request's dsDic map to each named local data source, returning
 * false at the first key that fails and true once every key has passed.
 */
package com.ixrenix.quarora.ordermm.orderservice;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ordermm.entity.OrderUpdateEntity;
import com.ixrenix.quarora.ordermm.util.OrderMMUtil;

import java.util.Map;
import java.util.Set;

public class OrderLocalUpdateDataOperation {

	public boolean updateLocalData(OrderUpdateEntity orderUpdateEntity){
		
		Map<String,Entity.DictionaryObj[]> map = orderUpdateEntity.getDsDic();
		Set<String> set = map.keySet();
		for(String key : set){
			
			int resultCode = orderUpdateEntity.getRtx().execPriorSQL(
					key, "3", false, 2,
					false, map.get(key));
			
			// Code 0 writes the key's values with insertDataSource, -1 fails the call, and any
			// other code skips the key without writing.
			switch (resultCode) {
				case 0:
					boolean result = orderUpdateEntity.getRtx()
							.insertDataSource(key, map.get(key), true, true, 2,
									false);
					if (!result) {
						if (OrderMMUtil.isDebug) {
	
							OrderMMUtil.sendNotifyError(
									orderUpdateEntity.getRtx().getContext(), true,
									"本地更新数据源出错，ds:" + key);
						}
	
						return false;
					}
					break;
				case -1:
					if (OrderMMUtil.isDebug) {
	
						OrderMMUtil.sendNotifyError(
								orderUpdateEntity.getRtx().getContext(), true,
								"本地更新数据源出错，ds:" + key);
					}
	
					return false;
			}
		}
		
		return true;
		
	}
}
