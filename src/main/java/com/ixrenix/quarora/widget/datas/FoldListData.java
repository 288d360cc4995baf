/*
 * Holds the rows of a foldable list as TreeNodes and converts them into the field arrays sent to
 * the server. backupOriginData takes a deep snapshot of the rows. checkDataChanged compares the
 * current rows with that snapshot and records the positions of changed or added rows in editRow.
 * translateDataToDictionaryObj reads editRow when pa is "2" or "3", so checkDataChanged must run
 * before it for those modes. Both translateDataToDictionaryObj and checkRequiredData cast the
 * presenter to FoldListPresenter, then look up each cell's child presenter by field code.
 */
package com.ixrenix.quarora.widget.datas;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.util.Util;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.presenters.CpimagePresenter;
import com.ixrenix.quarora.widget.presenters.DatePresenter;
import com.ixrenix.quarora.widget.presenters.FoldListPresenter;
import com.ixrenix.quarora.widget.presenters.IPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**折叠列表数据类
 */
public class FoldListData extends BaseData<Vector<TreeNode>> {
    /**
     * Positions of the rows that the last checkDataChanged call found changed or new. Until that
     * call it is empty, so translating with pa "2" or "3" before any check sends no rows.
     */
    List<Integer> editRow = new ArrayList<>();

    /**将折叠列表转换成服务端调用需要的格式
     */
    @Override
    public List<Entity.DictionaryObj[]> translateDataToDictionaryObj(Rtx rtx, IPresenter presenter, String[] incomingCodes, String pa) {
        List<Entity.DictionaryObj[]> tempRow = new ArrayList<>();
        Map<String, String> formKeyValueMap = new HashMap<>(); // 大写字段code -> 原字段code
        Map<String, String> formContentValueMap = new HashMap<>(); // 大写字段code -> 字段值
        boolean needSendData = true;
        // pa selects the send mode. Values "2" to "5" produce rows. "1" and any other value
        // produce null, which the IData contract reads as nothing to send.
        switch (pa) {
            case "1":
                needSendData = false;
                break;
            case "2":
            case "3":
            case "4":
            case "5":
                break;
            default:
                needSendData = false;
                break;
        }
        if (!needSendData) {
            tempRow = null;
        } else {
            // Rows are visited in order, so the output keeps row order. In modes "2" and "3"
            // unchanged rows are skipped. In modes "4" and "5" every row with a non-null field
            // array is sent.
            for (int position = 0; position < value.size(); position++) {
                TreeNode rowData = value.get(position);
                if (pa.equals("2") || pa.equals("3")) {
                    if (!editRow.contains(position))
                        continue; // pa为2或3时，只处理已更改的行
                }
                // 取到每一次的数据
                Entity.DictionaryObj[] formKeyValue = rowData.getField();
                if (formKeyValue != null) {
                    for (Entity.DictionaryObj aFormKeyValue : formKeyValue) {
                        if (aFormKeyValue == null) continue;

                        // 特殊类型控件字段处理
                        addSpecWidget(rtx, aFormKeyValue, ((FoldListPresenter) presenter).getChildPresenterMap());
                        // Keys are upper-cased so incoming codes match regardless of case, and the
                        // original code is kept for the output. If two cells differ only in case,
                        // the later cell wins.
                        formKeyValueMap.put(aFormKeyValue.Itemcode.toUpperCase(), aFormKeyValue.Itemcode);
                        formContentValueMap.put(aFormKeyValue.Itemcode.toUpperCase(), aFormKeyValue.Itemname);
                    }
                    // One slot per input code. Each code goes to slot icell, and
                    // missing ones are filled with an empty value there.
                    Entity.DictionaryObj[] tempobj = new Entity.DictionaryObj[incomingCodes.length];
                    for (int icell = 0; icell < incomingCodes.length; icell++) {
                        boolean isFind = false;

                        // Example: with incomingCodes {"a", "Qty"} and a row holding only QTY="5",
                        // the output is [{a, ""}, {QTY, "5"}]. The code in the output comes from
                        // the row, not from the input.
                        if (formKeyValueMap.containsKey(incomingCodes[icell].toUpperCase())) {
                            Entity.DictionaryObj dtemp = new Entity.DictionaryObj();
                            dtemp.Itemcode = formKeyValueMap.get(incomingCodes[icell].toUpperCase());
                            dtemp.Itemname = formContentValueMap.get(incomingCodes[icell].toUpperCase());
                            tempobj[icell] = dtemp;
                            isFind = true;
                        }
                        if (!isFind) {
                            Entity.DictionaryObj dtemp = new Entity.DictionaryObj();
                            dtemp.Itemcode = incomingCodes[icell];
                            dtemp.Itemname = "";
                            tempobj[icell] = dtemp;
                        }
                    }
                    tempRow.add(tempobj);
                    // Both maps are cleared after each row so one row's fields cannot fill another
                    // row's slots.
                    formKeyValueMap.clear();
                    formContentValueMap.clear();
                }
            }
        }
        return tempRow;
    }

    @Override
    public void backupOriginData() {
        // The deep copy keeps later edits to value from also changing the snapshot that
        // checkDataChanged compares against.
        backupValue = Util.deepCopyTreeNodeVector(value);
    }

    @Override
    public boolean checkDataChanged(IPresenter presenter, String[] incomingCodes) {
        boolean isChange = false;
        // Arrays.toString never gives null or "", even for a null array it gives "null", so these
        // guards never return. Matching below is exact membership of the field code in incomingCodes.
        String incomingCode = Arrays.toString(incomingCodes);
        if (incomingCode == null || incomingCode.equals(""))
            return false; // 入参为空，直接返回
        // A new list is created on every call, so positions from an earlier check do not carry
        // over.
        editRow = new ArrayList<>();// 每次传参时刷新数据
        for (int pos = 0; pos < value.size(); pos++) {
            Entity.DictionaryObj[] newData = value.get(pos).getField();
            Entity.DictionaryObj[] oldData = null;
            // A row at a position past the end of the backup has no old data and is counted as
            // new.
            if (pos < backupValue.size()) oldData = backupValue.get(pos).getField();

            if (oldData != null) {
                // 比较当前值是否被修改过
                for (Entity.DictionaryObj obj : newData) {
                    // Unlike translateDataToDictionaryObj, this matches codes exactly and is
                    // case-sensitive. Only fields named in incomingCodes are compared.
                    if (incomingCodes != null && Arrays.asList(incomingCodes).contains(obj.Itemcode)) {
                        for (Entity.DictionaryObj oldObj : oldData) {
                            if (obj.Itemcode.equals(oldObj.Itemcode)) {
                                // A null new value counts as unchanged. An old null is compared as
                                // "". So old null with new "" is unchanged, while old null with
                                // new "x" records the row. One row can be added more than once if
                                // several of its fields changed.
                                if (obj.Itemname == null || obj.Itemname
                                        .equals(oldObj.Itemname == null ? "" : oldObj.Itemname))
                                    break;
                                // 入参字段被修改，记录该行
                                editRow.add(pos);
                                isChange = true;
                                break;
                            }
                        }
                    }
                }
            } else {
                // 第pos项为新增的
                editRow.add(pos);
                isChange = true;
            }
        }
        return isChange;
    }

    @Override
    public boolean checkDataMapping(String[] incomingCodes) {
        boolean isIn = false;
        String incomingCode = Arrays.toString(incomingCodes);
        // Example: if the first row has fields {a, b} and incomingCodes is {"b"}, the result is
        // true. An empty value list gives false.
        if (incomingCode == null || incomingCode.equals(""))
            return false;
        else {
            if (value.size() != 0) {
                // Only the first row's fields are checked. The result turns true at the first
                // field whose code exactly equals an entry in incomingCodes.
                for (Entity.DictionaryObj obj : value.get(0).getField()) {
                    if (incomingCodes != null && Arrays.asList(incomingCodes).contains(obj.Itemcode)) {
                        isIn = true;
                        break;
                    }
                }
            }
        }
        return isIn;
    }

    @Override
    public boolean checkRequiredData(IPresenter presenter, String[] incomingCodes) {
        // Returns false at the first required field with an empty value, checking every row.
        // Otherwise it returns true, including when value is empty.
        String incomingCode = Arrays.toString(incomingCodes);
        if (incomingCode == null || incomingCode.equals(""))
            return false;// 入参为空，直接返回false
        else {
            if (value.size() != 0) {
                for (TreeNode node : value) {
                    for (Entity.DictionaryObj obj : node.getField()) {
                        if (incomingCodes != null && Arrays.asList(incomingCodes).contains(obj.Itemcode)) {
                            // 规则一，是必填的;规则二，值为空，不通过
                            if (((FoldListPresenter) presenter).getChildPresenterMap().get(obj.Itemcode) != null
                                    && (((FoldListPresenter) presenter).getChildPresenterMap().get(obj.Itemcode).getNa() == 1)) {
                                // For date fields, "0" counts as empty as well as "" and null.
                                if (((FoldListPresenter) presenter).getChildPresenterMap().get(obj.Itemcode) instanceof DatePresenter) {
                                    if (obj.Itemname == null || obj.Itemname.equals("0") || obj.Itemname.equals(""))
                                        return false;
                                } else {
                                    if (obj.Itemname == null || obj.Itemname.equals(""))
                                        return false;
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**特殊类型控件处理
     * @param rtx           当前应用rtx
     * @param obj           折叠列表单元格在服务端请求的参数对应值
     * @param presenterMap  子控件列表
     */
    private void addSpecWidget(Rtx rtx, Entity.DictionaryObj obj, Map<String, IPresenter> presenterMap) {
        IPresenter instance = presenterMap.get(obj.Itemcode);
        if (instance != null && instance instanceof CpimagePresenter) {
            if (obj.Itemname == null || obj.Itemname.equals(""))
                return;
            if (obj.Itemname.indexOf("|") != -1) {
                String[] itemnames = obj.Itemname.split("\\|");
                for (int k = 0; k < itemnames.length; k++) {
                    String uuid = itemnames[k].split(",")[0].replace("img://", "").replace(".jpeg", "");
                    rtx.mImageID.add(uuid);
                    rtx.mImageID.add(instance.getId() + "," + uuid);
                }
            } else {
                String uuid = obj.Itemname.split(",")[0].replace("img://", "").replace(".jpeg", "");
                rtx.mImageID.add(uuid);
                rtx.mImageID.add(instance.getId() + "," + uuid);
            }
        }
    }
}
