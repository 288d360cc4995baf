/*
 * Declares four order-data operations, each taking its own request entity and returning an array
 * of Entity.RowObj rows. OrderMMPoxy implements it by handing each call to a separate service, so
 * callers depend only on these four signatures.
 */
package com.ixrenix.quarora.ordermm.poxy;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ordermm.entity.OrderGetDataEntity;
import com.ixrenix.quarora.ordermm.entity.OrderStateEntity;
import com.ixrenix.quarora.ordermm.entity.OrderUpdateEntity;
import com.ixrenix.quarora.ordermm.entity.OrderUploadLocalSelectDataEntity;

public interface IOrderBinder {
	/**
	 * 获取所有参数列表
	 * @param getDataEntity
	 */
	Entity.RowObj[] getRemoteData(OrderGetDataEntity getDataEntity);
	/**
	 * 追加所有参数列表
	 * @param updateEntity
	 */
	Entity.RowObj[] updateLocalData(OrderUpdateEntity updateEntity);
	/**
	 * 统计所有参数列表
	 * @param getDataEntity
	 */
	Entity.RowObj[] statictisData(OrderStateEntity getDataEntity);
	/**
	 * 获得所有本地需要上传数据的参数列表
	 * @param getDataEntity
	 */
	Entity.RowObj[] localSelectUploadData(OrderUploadLocalSelectDataEntity getDataEntity);
}
