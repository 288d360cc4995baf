/*
 * Holds one queued push task as PushMsgDALEx reads it back: the account number, the ds type
 * string, the task uuid and the deserialized DictionaryObj array.
 */
package com.ixrenix.quarora.dalex;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class PushTaskObj {

    private String uuid, userNumber, ds;
    /**
     * setDic stores the array reference it is given and getDic returns that same reference, so
     * changes made through either one show in this object.
     */
    private Entity.DictionaryObj[] dic;

    public PushTaskObj() {

    }

    public Entity.DictionaryObj[] getDic() {
        return dic;
    }

    public void setDic(Entity.DictionaryObj[] dic) {
        this.dic = dic;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public String getDs() {
        return ds;
    }

    public void setDs(String ds) {
        this.ds = ds;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
