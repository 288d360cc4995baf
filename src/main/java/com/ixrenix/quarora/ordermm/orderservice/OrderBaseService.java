/*
 * Supplies a default for every IOrderBinder operation, each returning null, so a concrete service
 * overrides only the one operation it handles and the others answer null. Subclasses also call
 * these methods through super to produce their null "no result" answer.
 */
package com.ixrenix.quarora.ordermm.orderservice;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ordermm.entity.OrderGetDataEntity;
import com.ixrenix.quarora.ordermm.entity.OrderStateEntity;
import com.ixrenix.quarora.ordermm.entity.OrderUpdateEntity;
import com.ixrenix.quarora.ordermm.entity.OrderUploadLocalSelectDataEntity;
import com.ixrenix.quarora.ordermm.poxy.IOrderBinder;

public abstract class OrderBaseService implements IOrderBinder{

	@Override
	public Entity.RowObj[] getRemoteData(OrderGetDataEntity orderGetDataEntity) {
		return null;
	}

	@Override
	public Entity.RowObj[] updateLocalData(OrderUpdateEntity orderUpdateEntity) {
		return null;
	}

	@Override
	public Entity.RowObj[] statictisData(OrderStateEntity orderStateEntity) {
		return null;
	}

	@Override
	public Entity.RowObj[] localSelectUploadData(
			OrderUploadLocalSelectDataEntity orderUploadLocalSelectDataEntity) {
		return null;
	}
}
