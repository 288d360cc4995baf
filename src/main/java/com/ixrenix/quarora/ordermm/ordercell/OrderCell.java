/*
 * Base for one row of the order list: a subclass inflates its view in buildItemView, then fills it
 * from the row data in bindData, and both return this so the two calls chain. bindData in a
 * subclass reads view fields that buildItemView sets, so it must run second. A cell is made for
 * either an EditItemData or a CSItemData, and the other one stays null; all cells share the whole
 * OrderMMData and report edits through the listener's onUpdate. The base methods do nothing, so
 * itemView stays null unless a subclass sets it.
 */
package com.ixrenix.quarora.ordermm.ordercell;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.ixrenix.quarora.ordermm.adater.OrderMMAdater;
import com.ixrenix.quarora.ordermm.entity.OrderMMData;

public abstract class OrderCell {

    protected View itemView;
    protected OrderMMData.EditItemData editItemData;
    protected OrderMMData.CSItemData csItemData;
    protected OrderMMData orderMMData;
    protected Handler handler;
    /**
     * Input type tags for subclasses: "all" marks the string kind and "num" the number kind.
     */
    protected static final String STRING_INPUT_TYPE = "all";
    protected static final String NUMBER_INPUT_TYPE = "num";

    protected OrderMMAdater.OnOrderItemUpdateListener onOrderItemUpdateListener;

    public OrderCell(OrderMMData.EditItemData editItemData, OrderMMAdater.OnOrderItemUpdateListener onOrderItemUpdateListener, OrderMMData orderMMData) {
        this.editItemData = editItemData;
        this.onOrderItemUpdateListener = onOrderItemUpdateListener;
        this.orderMMData = orderMMData;
    }

    public OrderCell(OrderMMData.CSItemData csItemData, OrderMMAdater.OnOrderItemUpdateListener onOrderItemUpdateListener, OrderMMData orderMMData) {
        this.csItemData = csItemData;
        this.onOrderItemUpdateListener = onOrderItemUpdateListener;
        this.orderMMData = orderMMData;
    }

    /**
     * These variants also keep a Handler for subclasses; the other constructors leave it null.
     */
    public OrderCell(OrderMMData.EditItemData editItemData, OrderMMAdater.OnOrderItemUpdateListener onOrderItemUpdateListener, OrderMMData orderMMData, Handler handler) {
        this.editItemData = editItemData;
        this.onOrderItemUpdateListener = onOrderItemUpdateListener;
        this.orderMMData = orderMMData;
        this.handler = handler;
    }

    public OrderCell(OrderMMData.CSItemData csItemData, OrderMMAdater.OnOrderItemUpdateListener onOrderItemUpdateListener, OrderMMData orderMMData, Handler handler) {
        this.csItemData = csItemData;
        this.onOrderItemUpdateListener = onOrderItemUpdateListener;
        this.orderMMData = orderMMData;
        this.handler = handler;
    }

    /**
     * Hook for subclasses to inflate itemView and look up its child views; returns this so
     * bindData can be chained.
     */
    public OrderCell buildItemView(Context context) {
        return this;
    }

    public OrderCell bindData(Context context) {
        return this;
    }

    public View getItemView() {
        return itemView;
    }

    public void setItemView(View itemView) {
        this.itemView = itemView;
    }

    public OrderMMData.EditItemData getEditItemData() {
        return editItemData;
    }

    public void setEditItemData(OrderMMData.EditItemData editItemData) {
        this.editItemData = editItemData;
    }

    public OrderMMData.CSItemData getCsItemData() {
        return csItemData;
    }

    public void setCsItemData(OrderMMData.CSItemData csItemData) {
        this.csItemData = csItemData;
    }

    public OrderMMData getOrderMMData() {
        return orderMMData;
    }

    public void setOrderMMData(OrderMMData orderMMData) {
        this.orderMMData = orderMMData;
    }

}
