/*
 * Copies fetched rows into each local data source named as a key in the request's dsDic map,
 * checking each key first with execPriorSQL.
 */
package com.ixrenix.quarora.ordermm.orderservice;

import android.util.Log;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ordermm.entity.OrderGetDataEntity;
import com.ixrenix.quarora.ordermm.util.OrderMMUtil;

import java.util.Map;

public class OrderLocalInsertDataOperation {
	
	
	public boolean insertLocalData(Entity.RowObj[] rowObjs,
			OrderGetDataEntity orderGetDataEntity){
		
		
		Map<String, Entity.RowObj[]> dsMap = orderGetDataEntity.getDsDic();
		
		for(String key : dsMap.keySet()){
			
			int resultCode = -1;
			// The check uses the first fetched row's values, or, when there are no rows, the key
			// values from getQueryKeyValueByIO.
			if (rowObjs != null && rowObjs.length > 0) {
				resultCode = orderGetDataEntity.getRtx()
						.execPriorSQL(key, "3", true, 2,
								false, rowObjs[0].Values);
			} else {
				resultCode = orderGetDataEntity.getRtx()
						.execPriorSQL(key, "3", true, 2,
								false,
								orderGetDataEntity.getRtx().getQueryKeyValueByIO(key));
			}
			switch (resultCode) {
			// Code 0 inserts every row and returns true for the whole call, so keys after this one
			// are not visited; a failed row insert is only logged.
			case 0:
				// without network rows there is nothing to insert
				if (rowObjs != null) {
					for (Entity.RowObj rowObj : rowObjs) {
						
						Entity.DictionaryObj[] dictionaryObjs = rowObj.Values;
						boolean result = orderGetDataEntity.getRtx().insertDataSource(key,
								dictionaryObjs, false, false, 0, false);
						
						if (!result) {
							
							Log.i("OrderLocalInsertData", "本地插入数据失败");
						}
					}
				}
				return true;
			case -1:
				if(OrderMMUtil.isDebug){
					
					OrderMMUtil.sendNotifyError(
							orderGetDataEntity.getRtx().getContext(), true,
							"本地插入数据源插入出错，ds:" + key);
				}
				
				return false;
			// Any other code moves on to the next key; reaching the end returns true.
			default:
				break;
			}
			
		}
		return true;
	}

}
