/*
 * Holds one check outcome: an error flag kept as a String, an int index and a tip message, each
 * changed through its setter.
 */
package com.ixrenix.quarora.ordermm.entity;

public class OrderMMCheckData {

    private String hasError;
    private int index;
    private String tip;

    /**
     * Sets only the flag; index stays 0 and tip stays null until their setters run.
     */
    public OrderMMCheckData(String hasError) {
        this.hasError = hasError;
    }

    public OrderMMCheckData() {

    }

    public String getHasError() {
        return hasError;
    }

    public void setHasError(String hasError) {
        this.hasError = hasError;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
