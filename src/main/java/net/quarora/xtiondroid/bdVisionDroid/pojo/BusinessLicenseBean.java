/*
 * Holds one scanned business licence's extracted text as one StringBuilder per field, plus a table
 * of positions keyed by keyword label. The constructor seeds that table with an entry for every
 * KeywordType label. Each entry is a three-slot int array filled with -1, so a lookup by any label
 * finds an array rather than null. toString joins the fields as labelled lines for inspection.
 */
package net.quarora.xtiondroid.bdVisionDroid.pojo;

import java.util.HashMap;
import java.util.Map;

public class BusinessLicenseBean {

    /**
     * Keyword labels; the ten strings are all distinct, so each becomes its own entry in
     * titleResult.
     */
    public enum KeywordType {
        //注册号
        RegisteredNum("注册号"),
        //名称
        StoreName("名称"),
        //字号
        StoreName2("字号"),
        //类型
        BusinessType("类型"),
        //场所
        BusinessAddr("场所"),
        //经营者
        OwnerName("经营者"),
        //组成形式
        BuildType("组成形式"),
        //日期
        RegisteredDate("日期"),
        //经营范围
        Category("经营范围"),
        Category2("经营范围及方式");

       private String name;

       KeywordType(String n) {
           this.name = n;
       }
       public String get() {
           return this.name;
       }
    }

    /**
     * Seed value for every slot of the titleResult arrays.
     */
    private static final int BASE_POSITION = -1;
    /**
     * The values 0, 1 and 2 match the three slots of each titleResult array.
     */
    public static final int START_POS = 0,
            LCL = 1;
    public static final int WORD_POS = 2;

    public Map<String, int[]> titleResult;

    /**
     * Each starts as an empty builder; a layout bean's returnData replaces it with a matched
     * content's builder or a new empty one.
     */
    public StringBuilder registNum,
            storeName,
            businessType,
            businessAddr,
            ownerName,
            buildType,
            registDate,
            category;

    public BusinessLicenseBean() {
        titleResult = new HashMap<>();
        registNum = new StringBuilder();
        storeName = new StringBuilder();
        businessType = new StringBuilder();
        businessAddr = new StringBuilder();
        ownerName = new StringBuilder();
        buildType = new StringBuilder();
        registDate = new StringBuilder();
        category = new StringBuilder();

        // Each label gets its own array, so writing one label's slots leaves the others at -1.
        for (KeywordType item : KeywordType.values()) {
            titleResult.put(item.get(), new int[]{BASE_POSITION, BASE_POSITION, BASE_POSITION});
        }
    }

    @Override
    public String toString() {
        StringBuilder debugContent = new StringBuilder();

        debugContent.append("registNum: ").append(registNum.toString());
        debugContent.append("\nstoreName: ").append(storeName.toString());
        debugContent.append("\nbusinessType: ").append(businessType.toString());
        debugContent.append("\nbusinessAddr: ").append(businessAddr.toString());
        debugContent.append("\nownerName: ").append(ownerName.toString());
        debugContent.append("\nbuildType: ").append(buildType.toString());
        debugContent.append("\nregistDate: ").append(registDate.toString());
        debugContent.append("\ncategory: ").append(category.toString());
        debugContent.append("\n");
        return debugContent.toString();
    }
}
