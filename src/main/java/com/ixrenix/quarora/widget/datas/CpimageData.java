/*
 * Stores the image list of an image widget. Its file map is refreshed from that list on every
 * read, while the conversion and check methods return null or false without looking at the data.
 */
package com.ixrenix.quarora.widget.datas;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.widget.datas.files.FileInfo;
import com.ixrenix.quarora.widget.datas.files.ImageInfo;
import com.ixrenix.quarora.widget.presenters.IPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**图片功能数据存储
 */
public class CpimageData extends BaseData<List<ImageInfo>> {
    /**
     * Each call copies every image in the current list into the shared map, keyed by its mUUID.
     * Entries added through putFile stay, and an image with the same UUID replaces the earlier
     * entry. A null or empty list leaves the map unchanged.
     */
    @Override
    public Map<UUID, FileInfo> getFileInfoMap() {
        if (fileInfoMap == null) fileInfoMap = new HashMap<>();
        List<ImageInfo> info = getValue();
        if (info != null && info.size() > 0) {
            for (FileInfo i : info) {
                fileInfoMap.put(i.mUUID, i);
            }
        }
        return fileInfoMap;
    }

    /**
     * Under the IData contract, a null result means this widget has nothing to send.
     */
    @Override
    public List<Entity.DictionaryObj[]> translateDataToDictionaryObj(Rtx rtx, IPresenter presenter, String[] incomingCodes, String pa) {
        return null;
    }

    @Override
    public boolean checkDataMapping(String[] maps) {
        return false;
    }

    @Override
    public boolean checkRequiredData(IPresenter presenter, String[] incomingCodes) {
        return false;
    }

    @Override
    public void backupOriginData() {

    }

    @Override
    public boolean checkDataChanged(IPresenter presenter, String[] incomingCodes) {
        return false;
    }
}
