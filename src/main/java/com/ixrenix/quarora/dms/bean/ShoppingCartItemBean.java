package com.ixrenix.quarora.dms.bean;

import java.util.List;

/**
 * One cart group: a store and its products.
 */
public class ShoppingCartItemBean {
    private StoreBean store;
    private List<Object> productList;

    public StoreBean getStore() {
        return store;
    }

    public void setStore(StoreBean store) {
        this.store = store;
    }

    public List<Object> getProductList() {
        return productList;
    }

    public void setProductList(List<Object> productList) {
        this.productList = productList;
    }

}
