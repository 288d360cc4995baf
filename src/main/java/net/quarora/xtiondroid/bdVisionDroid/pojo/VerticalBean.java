/*
 * Keyword layout with eight labels under keys 0 to 7. returnData fills every BusinessLicenseBean
 * field from the matched contents, businessType and registDate included.
 */
package net.quarora.xtiondroid.bdVisionDroid.pojo;

public class VerticalBean extends LicenseKeywordBean {

    /**
     * The label under key 7 is last, so judgeLineKey's proximity check decides which later lines
     * join it.
     */
    public VerticalBean() {
        keys.put(0, "注册号");
        keys.put(1, "名称");
        keys.put(2, "类型");
        keys.put(3, "场所");
        keys.put(4, "经营者");
        keys.put(5, "组成形式");
        keys.put(6, "日期");
        keys.put(7, "经营范围");
    }

    /**
     * Shares each matched content's builder and uses a new empty one for any label without
     * content.
     */
    @Override
    public BusinessLicenseBean returnData() {
        BusinessLicenseBean result = new BusinessLicenseBean();
        result.registNum = keyValues.get(keys.get(0)) != null ? keyValues.get(keys.get(0)).getWords() : new StringBuilder();
        result.storeName = keyValues.get(keys.get(1)) != null ? keyValues.get(keys.get(1)).getWords() : new StringBuilder();
        result.businessType = keyValues.get(keys.get(2)) != null ? keyValues.get(keys.get(2)).getWords() : new StringBuilder();
        result.businessAddr = keyValues.get(keys.get(3)) != null ? keyValues.get(keys.get(3)).getWords() : new StringBuilder();
        result.ownerName = keyValues.get(keys.get(4)) != null ? keyValues.get(keys.get(4)).getWords() : new StringBuilder();
        result.buildType = keyValues.get(keys.get(5)) != null ? keyValues.get(keys.get(5)).getWords() : new StringBuilder();
        result.registDate = keyValues.get(keys.get(6)) != null ? keyValues.get(keys.get(6)).getWords() : new StringBuilder();
        result.category = keyValues.get(keys.get(7)) != null ? keyValues.get(keys.get(7)).getWords() : new StringBuilder();
        return result;
    }
}
