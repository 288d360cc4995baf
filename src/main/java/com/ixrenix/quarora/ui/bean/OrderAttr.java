/*
 * Holds one order line for display as six strings (terminal, product name, quantity, unit price,
 * total price, status) that are set once in the constructor and then only read.
 */
package com.ixrenix.quarora.ui.bean;

public class OrderAttr {

	private String order_terminal;
	private String order_productname;
	private String order_quantity;
	private String order_unitprice;
	private String order_totalprice;
	private String order_status;

	/**
	 * All six arguments are Strings, so swapping two of them still compiles; keep this order.
	 * Quantity and prices are kept as text, so callers must parse them before doing arithmetic.
	 */
	public OrderAttr(String order_terminal, String order_productname, String order_quantity, String order_unitprice, String order_totalprice, String order_status) {
		super();
		this.order_terminal = order_terminal;
		this.order_productname = order_productname;
		this.order_quantity = order_quantity;
		this.order_unitprice = order_unitprice;
		this.order_totalprice = order_totalprice;
		this.order_status = order_status;
	}

	public String getOrder_terminal() {
		return order_terminal;
	}

	public String getOrder_status() {
		return order_status;
	}

	public String getOrder_productname() {
		return order_productname;
	}

	public String getOrder_quantity() {
		return order_quantity;
	}

	public String getOrder_unitprice() {
		return order_unitprice;
	}

	public String getOrder_totalprice() {
		return order_totalprice;
	}
}
