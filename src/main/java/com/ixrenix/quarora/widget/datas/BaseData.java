/*
 * Holds a widget's current value and a backup copy of it, plus a map from UUID to file info.
 * Subclasses supply the server conversion and the checks declared by IData, and fill backupValue
 * through backupOriginData or setBackupValue.
 */
package com.ixrenix.quarora.widget.datas;

import com.ixrenix.quarora.widget.datas.files.FileInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**抽象数据，提供最基本的操作
 * @param <T> 入参数据
 */
public abstract class BaseData<T> implements IData<T> {
    T value; // 界面容器中的数据
    T backupValue; // 界面容器的备份数据
    /**
     * Stays null until putFile or getFileInfoMap first needs it. Both then create an empty
     * HashMap, so the getter never returns null.
     */
    Map<UUID, FileInfo> fileInfoMap;

    @Override
    public T getValue() {
        return value;
    }

    @Override
    public void setValue(T value) {
        this.value = value;
    }

    public void setBackupValue(T backupValue) {
        this.backupValue = backupValue;
    }

    @Override
    public T getBackupValue() {
        return this.backupValue;
    }

    public void putFile(UUID key, FileInfo info) {
        if (fileInfoMap == null) fileInfoMap = new HashMap<>();
        fileInfoMap.put(key, info);
    }

    @Override
    public Map<UUID, FileInfo> getFileInfoMap() {
        if (fileInfoMap == null) fileInfoMap = new HashMap<>();
        return fileInfoMap;
    }
}
