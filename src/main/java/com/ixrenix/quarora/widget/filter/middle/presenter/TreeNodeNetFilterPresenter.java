/*
 * Filters Vector<TreeNode> data by asking the server, and it is the base that
 * StateTransitionListNetFilterPresenter extends. getResults passes the filter map from
 * getFilterMap to presenter.getDataFromServer under the instance lock. getFilterData filters
 * current nodes in memory by their field values. Unlike the HashMap and sheet server presenters,
 * getFilterData is public.
 */
package com.ixrenix.quarora.widget.filter.middle.presenter;

import com.meldavel.filter.bean.value.FilterValueMap;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.filter.middle.abs.IFilterPresenter;
import com.ixrenix.quarora.widget.filter.middle.base.BaseNetFilterPresenter;
import com.ixrenix.quarora.widget.filter.middle.viewgenerator.BaseFilterViewGenerator;
import com.ixrenix.quarora.widget.filter.middle.viewgenerator.TreeNodeFilterViewGenerator;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class TreeNodeNetFilterPresenter extends BaseNetFilterPresenter<Vector<TreeNode>> {
    public TreeNodeNetFilterPresenter(IFilterPresenter<Vector<TreeNode>> presenter) {
        super(presenter);
    }

    @Override
    protected BaseFilterViewGenerator<Vector<TreeNode>> getViewGenerator(IFilterPresenter<Vector<TreeNode>> presenter) {
        return new TreeNodeFilterViewGenerator(presenter);
    }

    @Override
    protected Vector<TreeNode> getResults(boolean ifDefSearch) {
        // Server requests from one presenter are serialized by this lock.
        synchronized (this){
            Map<String, String> valueMapList = getFilterMap();
            // Unlike the HashMap and sheet server presenters, a missing filter map yields an empty
            // Vector instead of null.
            if(valueMapList==null) return new Vector<TreeNode>();
            return presenter.getDataFromServer(valueMapList);
        }

    }

    @Override
    public Vector<TreeNode> getFilterData(List<List<FilterValueMap>> valueMapList) {

        Vector<TreeNode> allDatas = presenter.getAllData();
        Vector<TreeNode> results = new Vector<TreeNode>();
        // Nodes are tested by getField() with matches, and kept nodes stay in their original order
        // in a fresh Vector.
        for(TreeNode treeNode : allDatas) {
            if(matches(valueMapList, treeNode.getField())) {
                results.add(treeNode);
            }
        }

        return results;
    }
}
