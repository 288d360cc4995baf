/*
 * A callback that takes a quantity and a list price when a product's checked state changes.
 */
package com.ixrenix.quarora.dms.interfaces;

public interface OnProductDetailChangeListener {
	
	public void onProductCheckedChange(int quantity, double listPrice);

}
