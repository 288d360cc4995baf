/*
 * Request payload for starting a process. Gson writes the m-prefixed fields under the keys bizId,
 * processDefineKey and roleName, and under default Gson settings a field left null is omitted from
 * the JSON rather than sent as null.
 */
package com.ixrenix.quarora.approvalguidelines.entity;

import com.google.gson.annotations.SerializedName;

public class StartProcessBody {
    @SerializedName("bizId")
    private String mBizId;

    @SerializedName("processDefineKey")
    private String mProcessDefineKey;

    @SerializedName("roleName")
    private String mRoleName;

    public String getBizId() {
        return mBizId;
    }

    public void setBizId(String bizId) {
        mBizId = bizId;
    }

    public String getProcessDefineKey() {
        return mProcessDefineKey;
    }

    public void setProcessDefineKey(String processDefineKey) {
        mProcessDefineKey = processDefineKey;
    }

    public String getRoleName() {
        return mRoleName;
    }

    public void setRoleName(String roleName) {
        mRoleName = roleName;
    }
}
