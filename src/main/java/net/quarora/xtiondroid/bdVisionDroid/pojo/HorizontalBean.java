/*
 * Keyword layout with six labels under keys 0 to 5, in reading order, whose matched contents
 * returnData copies into a BusinessLicenseBean.
 */
package net.quarora.xtiondroid.bdVisionDroid.pojo;

public class HorizontalBean extends LicenseKeywordBean {

    public HorizontalBean() {
        keys.put(0, "注册号");
        keys.put(1, "字号名称");
        keys.put(2, "场所");
        keys.put(3, "姓名");
        keys.put(4, "组成形式");
        keys.put(5, "经营范围及方式");
    }

    /**
     * Fields share the matched content's builder, or get a new empty one when a label has nothing.
     * businessType and registDate stay empty, as no label here feeds them.
     */
    @Override
    public BusinessLicenseBean returnData() {
        BusinessLicenseBean result = new BusinessLicenseBean();
        result.registNum = keyValues.get(keys.get(0)) != null ? keyValues.get(keys.get(0)).getWords() : new StringBuilder();
        result.storeName = keyValues.get(keys.get(1)) != null ? keyValues.get(keys.get(1)).getWords() : new StringBuilder();
        result.businessAddr = keyValues.get(keys.get(2)) != null ? keyValues.get(keys.get(2)).getWords() : new StringBuilder();
        result.ownerName = keyValues.get(keys.get(3)) != null ? keyValues.get(keys.get(3)).getWords() : new StringBuilder();
        result.buildType = keyValues.get(keys.get(4)) != null ? keyValues.get(keys.get(4)).getWords() : new StringBuilder();
        result.category = keyValues.get(keys.get(5)) != null ? keyValues.get(keys.get(5)).getWords() : new StringBuilder();
        return result;
    }
}
