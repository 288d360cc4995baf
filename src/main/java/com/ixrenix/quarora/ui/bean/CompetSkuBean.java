package com.ixrenix.quarora.ui.bean;

/**
 * One competitor row of the proportion result: sku name, count and rate.
 */
public class CompetSkuBean {
    private String skuName;
    private String skuCount;
    private String skuRate;

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public String getSkuCount() {
        return skuCount;
    }

    public void setSkuCount(String skuCount) {
        this.skuCount = skuCount;
    }

    public String getSkuRate() {
        return skuRate;
    }

    public void setSkuRate(String skuRate) {
        this.skuRate = skuRate;
    }
}
