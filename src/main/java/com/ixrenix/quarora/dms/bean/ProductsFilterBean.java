package com.ixrenix.quarora.dms.bean;

/**
 * Filter and paging of the product catalogue query.
 */
public class ProductsFilterBean {
    private int pageindex;
    private String pagecount;
    private String distributorGuid;
    private String productName;
    private String productType;
    private String brandid;
    private String productCode;
    private String isNew;
    private String isKey;
    private String inFavorites;
    private ExtensionAttrs extensionAttrs;

    public int getPageindex() {
        return pageindex;
    }

    public void setPageindex(int pageindex) {
        this.pageindex = pageindex;
    }

    public String getPagecount() {
        return pagecount;
    }

    public void setPagecount(String pagecount) {
        this.pagecount = pagecount;
    }

    public String getDistributorGuid() {
        return distributorGuid;
    }

    public void setDistributorGuid(String distributorGuid) {
        this.distributorGuid = distributorGuid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getBrandid() {
        return brandid;
    }

    public void setBrandid(String brandid) {
        this.brandid = brandid;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getIsKey() {
        return isKey;
    }

    public void setIsKey(String isKey) {
        this.isKey = isKey;
    }

    public String getInFavorites() {
        return inFavorites;
    }

    public void setInFavorites(String inFavorites) {
        this.inFavorites = inFavorites;
    }

    public ExtensionAttrs getExtensionAttrs() {
        return extensionAttrs;
    }

    public void setExtensionAttrs(ExtensionAttrs extensionAttrs) {
        this.extensionAttrs = extensionAttrs;
    }

}
