/*
 * Holds the rows of a read-only list as TreeNodes. It sends nothing (conversion returns null),
 * reports no changes, and always passes the required check. The field-mapping check looks only at
 * the first row's fields.
 */
package com.ixrenix.quarora.widget.datas;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.util.Util;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.presenters.IPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**展示列表数据类，不可编辑
 */
public class NormalListData extends BaseData<Vector<TreeNode>> {
    List<Integer> editRow = new ArrayList<>();

    @Override
    public List<Entity.DictionaryObj[]> translateDataToDictionaryObj(Rtx rtx, IPresenter presenter, String[] incomingCodes, String pa) {
        return null;
    }

    @Override
    public void backupOriginData() {
        // A deep copy, so edits made later to value leave the snapshot unchanged.
        backupValue = Util.deepCopyTreeNodeVector(value);
    }

    @Override
    public boolean checkDataChanged(IPresenter presenter, String[] incomingCodes) {
        return false;
    }

    @Override
    public boolean checkDataMapping(String[] codes) {
        boolean isIn = false;
        String incomingCode = Arrays.toString(codes);
        // Arrays.toString gives "null" for a null array, so a null codes passes this guard. The
        // codes != null test below then keeps the result false.
        if (incomingCode == null || incomingCode.equals(""))
            return false;
        else {
            if (value.size() != 0) {
                // Example: if the first row has {a, b} and codes is {"a"}, the result is true.
                // Matching is exact and case-sensitive, and an empty value list gives false.
                for (Entity.DictionaryObj obj : value.get(0).getField()) {
                    if (codes != null && Arrays.asList(codes).contains(obj.Itemcode)) {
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
        // Returns true regardless of incomingCodes, so this list passes the required-data check.
        return true;
    }
}
