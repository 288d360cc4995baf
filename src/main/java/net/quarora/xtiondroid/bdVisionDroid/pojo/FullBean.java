/*
 * Keyword layout with six labels stored under keys 0 to 5 in reading order. returnData copies
 * their matched contents into a BusinessLicenseBean.
 */
package net.quarora.xtiondroid.bdVisionDroid.pojo;

public class FullBean extends LicenseKeywordBean {

    public FullBean() {
        keys.put(0, "注册号");
        keys.put(1, "名称");
        keys.put(2, "场所");
        keys.put(3, "经营者姓名");
        keys.put(4, "组成形式");
        keys.put(5, "经营范围");
    }

    /**
     * Each field gets the matched KeyContent's own builder, not a copy, or an empty one when the
     * label has no content. businessType and registDate keep the empty builders from the bean's
     * constructor.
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
