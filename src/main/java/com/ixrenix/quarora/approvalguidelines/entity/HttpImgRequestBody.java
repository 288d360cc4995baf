/*
 * Request payload whose two fields Gson writes under the keys XWENTERPRISENUMBER and ExtField1.
 * Under default Gson settings, a field left null is omitted.
 */
package com.ixrenix.quarora.approvalguidelines.entity;

import com.google.gson.annotations.SerializedName;

public class HttpImgRequestBody {
    @SerializedName("XWENTERPRISENUMBER")
    private String XWENTERPRISENUMBER;
    @SerializedName("ExtField1")
    private String ExtField1;

    public String getExtField1() {
        return ExtField1;
    }

    public void setExtField1(String extField1) {
        // Assigned without this because the parameter differs from the field only in the case of
        // its first letter.
        ExtField1 = extField1;
    }

    public String getXWENTERPRISENUMBER() {
        return XWENTERPRISENUMBER;
    }

    public void setXWENTERPRISENUMBER(String XWENTERPRISENUMBER) {
        this.XWENTERPRISENUMBER = XWENTERPRISENUMBER;
    }
}
