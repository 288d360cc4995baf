/*
 * Reads filter choices from a vector of TreeNode rows, where each node holds an array of
 * DictionaryObj fields. The position of the key is found once, on the first node, and only that
 * position is read in every node; a value counts when its code equals the key, and duplicates and
 * empty entries are dropped.
 */
package com.ixrenix.quarora.widget.filter.middle.viewgenerator;

import android.text.TextUtils;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.filter.middle.abs.IFilterPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Function:   TreeNode数据集-筛选功能实现
 */
public class TreeNodeFilterViewGenerator extends BaseFilterViewGenerator<Vector<TreeNode>> {


    public TreeNodeFilterViewGenerator(IFilterPresenter<Vector<TreeNode>> filterPresenter) {
        super(filterPresenter);
    }

    @Override
    protected List<String> getFiltersByKey(String key) {
        List<String> filterValueList = new ArrayList<>();
        int index = -1;
        Vector<TreeNode> allData = filterPresenter.getAllData();
        if (allData == null || allData.isEmpty()) return filterValueList;

        // index starts at -1 and getKeyIndexInFields never returns a negative number, so the
        // lookup runs only for the first node.
        for (TreeNode node : allData) {

            if (index == -1) {
                //key在Field[]中的下标只在第一个节点上查找
                index = getKeyIndexInFields(node, key);
            }
            // Skips nodes whose field array is missing or shorter than index+1.
            if (node.getField() == null || node.getField().length <= index) {
                continue;
            }
            Entity.DictionaryObj dic = node.getField()[index];
            if (dic == null || TextUtils.isEmpty(dic.Itemcode) || TextUtils.isEmpty(dic.Itemname)) {
                continue;
            }
            // The code is checked again here because index falls back to 0 when the key is absent;
            // a node whose key sits at another position contributes nothing.
            if (dic.Itemcode.equals(key) && !filterValueList.contains(dic.Itemname)) {
                filterValueList.add(dic.Itemname);
            }
        }
        return filterValueList;
    }

    /**
     * Returns the first position whose code equals filterKey, or 0 when the node, its fields or
     * the key is missing or no field matches; e.g. fields with codes [id, name] and key "name"
     * give 1.
     */
    private int getKeyIndexInFields(TreeNode node, String filterKey) {
        if (node == null || node.getField() == null || node.getField().length == 0 || filterKey == null) {
            return 0;
        }
        int length = node.getField().length;
        for (int i = 0; i < length; i++) {
            if (node.getField()[i] != null && filterKey.equals(node.getField()[i].Itemcode)) {
                return i;
            }
        }
        return 0;
    }

}
