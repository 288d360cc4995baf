package com.ixrenix.quarora.data;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.base.UILogicHelper;
import com.ixrenix.quarora.util.CaseInsensitiveHashMap;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import java.util.ArrayList;
import java.util.List;

import ixrenix.software.easyinfo.dc.FileOperation;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 小计控件的数据集：保存详细视图(ds2)取回的每行数据，上传时按输出数据源的字段把每行组成一条记录
 */
public class SubTotalDataSet {

    private Rtx rtx;
    private ArrayList<CaseInsensitiveHashMap> mAllDataHashMapList;//每行数据，字段编码(不分大小写) -> 值

    public SubTotalDataSet(Rtx rtx, ArrayList<CaseInsensitiveHashMap> allDataHashMapList) {
        this.rtx = rtx;
        this.mAllDataHashMapList = allDataHashMapList;
    }

    /**
     * 上传或保存全部行，与表格控件的上传相同：st为0时写入本地(SD卡)，否则须在线；se为0或1时不提示
     */
    public boolean uploadData(String c_id, int st, String dm, String ds2, boolean tip, int se, String vt) {
        if (!rtx.checkSubmitValue(se)) {
            return false;
        } else if ("ds2".equals(ds2)) {
            if (1 != se && se != 0) {
                rtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.cannot_perform_operation));
            }
            return false;
        }

        Rtx.IOMap ioMap = rtx.getIOMap(ds2, tip, se, new int[]{1, 5});
        if (ioMap == null) {
            return false;
        }
        String[] keys = ioMap.dataI;
        if (keys == null || keys.length == 0) {
            if (1 != se && se != 0) {
                rtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.cannot_perform_operations_supreme_fields));
            }
            return false;
        }

        // 页面上的关键值和用户编号，行中没有的字段取这里的值
        CaseInsensitiveHashMap initHashMap = new CaseInsensitiveHashMap();
        Entity.DictionaryObj[] keyValues = rtx.addUserNumber(rtx.generateKeyValues(true));
        for (Entity.DictionaryObj keyValue : keyValues) {
            initHashMap.put(keyValue.Itemcode, keyValue);
        }

        List<Entity.DictionaryObj> backupfields = new ArrayList<Entity.DictionaryObj>();
        for (CaseInsensitiveHashMap row : mAllDataHashMapList) {
            Entity.DictionaryObj[] fields = new Entity.DictionaryObj[keys.length];
            for (int i = 0; i < keys.length; i++) {
                Entity.DictionaryObj value = row.get(keys[i]);
                if (value == null) {
                    value = initHashMap.get(keys[i]);
                }
                fields[i] = new Entity.DictionaryObj(value == null || value.Itemname == null ? "" : value.Itemname, keys[i]);
            }
            Entity.DictionaryObj backupfield = new Entity.DictionaryObj();
            backupfield.backupfields = fields;
            backupfields.add(backupfield);
        }

        if (backupfields.size() == 0) {
            if (1 != se && se != 0) {
                rtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.no_data_upload));
            }
            return false;
        }

        Entity.DatasourceMessageInputObj dsmi = new Entity.DatasourceMessageInputObj();
        dsmi.DataSourceID = ds2;
        dsmi.Values = null;
        dsmi.OperateType = 0;
        dsmi.Conditions = "";
        dsmi.Relations = null;
        dsmi.backupfields = backupfields.toArray(new Entity.DictionaryObj[0]);

        rtx.mImageID = rtx.getFileNames();

        if (st == 0) {
            if (!FileOperation.checkSDcard()) {
                if (1 != se && se != 0) {
                    rtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.cannot_upload_insert_SDka));
                }
                ((UILogicHelper) rtx.getContext()).waitAlertIsShow();
                return false;
            }
        } else if (!AppContext.getInstance().isOnLine()) {
            rtx.showSysMes(QuaroraApplication.getInstance().getString(R.string.offline_alert));
            return false;
        }

        return rtx.saveOrsendCurrQueue(dsmi, ioMap.tableName, st, false, false, se);
    }
}
