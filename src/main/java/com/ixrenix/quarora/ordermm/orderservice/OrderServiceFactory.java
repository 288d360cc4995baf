/*
 * Hands out the shared order services: each static create method returns that service's lazily
 * built single instance. getInstance returns the factory's own instance, created on first use by
 * the holder class ServiceFactory.
 */
package com.ixrenix.quarora.ordermm.orderservice;

public class OrderServiceFactory {

	
	public static OrderServiceFactory getInstance(){
		
		return ServiceFactory.INSTANCE;
		
	}
	
	private static class ServiceFactory{
		
		private static final OrderServiceFactory INSTANCE = new OrderServiceFactory();
		
	}
	
	public static OrderBaseService createOrderGetDataService(){
		
		return OrderGetDataService.getInstance();
	}
	
	public static OrderBaseService createOrderUpdateService(){
		
		return OrderUpdateService.getInstance();
	}
	
	public static OrderBaseService createOrderStateService(){
		
		return OrderStateService.getInstance();
	}
	
	public static OrderBaseService createOrderUploadLocalSelectDataService(){
		
		return OrderUploadLocalSelectDataService.getInstance();
	}
}
