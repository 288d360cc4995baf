/*
 * Implements IOrderBinder by pure delegation: each of the four methods passes its entity unchanged
 * to one OrderBaseService and returns that service's rows as they come back. The four services are
 * obtained from OrderServiceFactory in field initializers, so they exist as soon as the proxy is
 * constructed and are kept for its lifetime.
 */
package com.ixrenix.quarora.ordermm.poxy;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ordermm.entity.OrderGetDataEntity;
import com.ixrenix.quarora.ordermm.entity.OrderStateEntity;
import com.ixrenix.quarora.ordermm.entity.OrderUpdateEntity;
import com.ixrenix.quarora.ordermm.entity.OrderUploadLocalSelectDataEntity;
import com.ixrenix.quarora.ordermm.orderservice.OrderBaseService;
import com.ixrenix.quarora.ordermm.orderservice.OrderServiceFactory;

public class OrderMMPoxy implements IOrderBinder {

	/**
	 * All four fields share the type OrderBaseService, so only the factory method that filled a
	 * field decides which implementation handles a call. Each interface method must use its
	 * matching field.
	 */
	private OrderBaseService orderGetDataService =OrderServiceFactory.createOrderGetDataService();
	
	private OrderBaseService orderStateService =OrderServiceFactory.createOrderStateService();
	
	private OrderBaseService orderUpdateService =OrderServiceFactory.createOrderUpdateService();
	
	private OrderBaseService localUploadSelectService =OrderServiceFactory.createOrderUploadLocalSelectDataService();
	@Override
	public Entity.RowObj[] getRemoteData(OrderGetDataEntity getDataEntity) {

		return orderGetDataService.getRemoteData(getDataEntity);
	}


	@Override
	public Entity.RowObj[] updateLocalData(OrderUpdateEntity updateEntity) {

		return orderUpdateService.updateLocalData(updateEntity);
	}

	@Override
	public Entity.RowObj[] statictisData(OrderStateEntity getDataEntity) {
		return orderStateService.statictisData(getDataEntity);
	}

	@Override
	public Entity.RowObj[] localSelectUploadData(
			OrderUploadLocalSelectDataEntity getDataEntity) {
		// Local upload selection goes to the service from createOrderUploadLocalSelectDataService,
		// not to the get-data service.
		return localUploadSelectService.localSelectUploadData(getDataEntity);
	}

}
