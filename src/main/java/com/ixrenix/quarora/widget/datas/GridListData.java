/*
 * Holds grid rows as TreeNodes. Only the backup and the field-mapping check do work. Conversion
 * returns null, which means nothing to send under IData, and the change and required checks return
 * false.
 */
package com.ixrenix.quarora.widget.datas;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.util.Util;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.presenters.IPresenter;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class GridListData extends BaseData<Vector<TreeNode>> {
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
    public boolean checkDataMapping(String[] codes) {
        boolean isIn = false;
        String incomingCode = Arrays.toString(codes);
        // Arrays.toString gives "null" for a null array, so a null codes passes this guard. The
        // codes != null test below then keeps the result false.
        if (incomingCode == null || incomingCode.equals(""))
            return false;
        else {
            if (value.size() != 0) {
                // Only the first row's fields are compared, by exact membership in the input
                // codes.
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
        return false;
    }

    @Override
    public boolean checkDataChanged(IPresenter presenter, String[] incomingCodes) {
        return false;
    }
}
