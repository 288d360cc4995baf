/*
 * Holds the parameters of one data-source request as a plain serializable bean: an enterprise
 * number, a form id, a single input object and a separate multi-input DataObj, flags for download
 * encryption, upload encryption and compression, and a slot for an AppException. There are only
 * getters and setters with no checks, so any object field may be null and the booleans default to
 * false until set.
 */
package ixrenix.software.easyinfo.logic;

import java.io.Serializable;
import java.util.UUID;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

/**
 * 该类可序列化
 */
public class DataSourceParams implements Serializable {
    /**
     * Fixed at 1 so Java serialization does not derive a UID from the class shape; changing it
     * makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;
    private int enterprisenumber;
    private UUID formid;
    /**
     * Kept apart from multilinputobject; nothing here stops both inputs from being set at the same
     * time.
     */
    private Entity.DatasourceMessageInputObj inputobject;
    /**
     * An error travels with the parameters and is written out with the rest of the object when it
     * is serialized.
     */
    private AppException appException;
    private boolean isDownloadEnc;
    private boolean isUpoladEnc;
    private boolean datacompress;
    private Entity.DataObj multilinputobject;

    public int getEnterprisenumber() {
        return enterprisenumber;
    }

    public void setEnterprisenumber(int enterprisenumber) {
        this.enterprisenumber = enterprisenumber;
    }

    public UUID getFormid() {
        return formid;
    }

    public void setFormid(UUID formid) {
        this.formid = formid;
    }

    public Entity.DatasourceMessageInputObj getInputobject() {
        return inputobject;
    }

    public void setInputobject(Entity.DatasourceMessageInputObj inputobject) {
        this.inputobject = inputobject;
    }

    public AppException getAppException() {
        return appException;
    }

    public void setAppException(AppException appException) {
        this.appException = appException;
    }

    public boolean isDownloadEnc() {
        return isDownloadEnc;
    }

    /**
     * The accessors are named isDownloadEnc and setDownloadEnc, so the bean property is
     * downloadEnc even though the field is isDownloadEnc.
     */
    public void setDownloadEnc(boolean isDownloadEnc) {
        this.isDownloadEnc = isDownloadEnc;
    }

    public boolean isUpoladEnc() {
        return isUpoladEnc;
    }

    public void setUpoladEnc(boolean isUpoladEnc) {
        this.isUpoladEnc = isUpoladEnc;
    }

    public boolean isDatacompress() {
        return datacompress;
    }

    public void setDatacompress(boolean datacompress) {
        this.datacompress = datacompress;
    }

    public Entity.DataObj getMultilinputobject() {
        return multilinputobject;
    }

    public void setMultilinputobject(Entity.DataObj multilinputobject) {
        this.multilinputobject = multilinputobject;
    }
}
