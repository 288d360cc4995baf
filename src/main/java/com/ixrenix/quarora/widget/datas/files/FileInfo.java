package com.ixrenix.quarora.widget.datas.files;

import java.util.UUID;

/**
 * Base of the files a widget keeps (images, signatures, recordings): the file's name, id and size,
 * with the folder and suffix given by each kind.
 */
public abstract class FileInfo {

    public String fileName;
    public UUID mUUID;
    public int size;

    abstract String getPrefixedPath();

    abstract String getFileSuffix();

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Full path: the kind's folder, then the name, then the suffix.
     */
    public String getFilePath() {
        return getPrefixedPath() + fileName + getFileSuffix();
    }
}
