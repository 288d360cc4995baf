/*
 * Filters a Vector<TreeNode> in memory. getResults takes the instance lock, reads condition groups
 * from getMapList and returns presenter.getAllData() unchanged when there are none. Otherwise it
 * builds a new Vector of the nodes whose getField() passes the inherited matches check.
 * TreeNodeFilterViewGenerator supplies the views.
 */
package com.ixrenix.quarora.widget.filter.middle.presenter;

import com.meldavel.filter.bean.value.FilterValueMap;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.filter.middle.abs.IFilterPresenter;
import com.ixrenix.quarora.widget.filter.middle.base.BaseLocalFilterPresenter;
import com.ixrenix.quarora.widget.filter.middle.viewgenerator.BaseFilterViewGenerator;
import com.ixrenix.quarora.widget.filter.middle.viewgenerator.TreeNodeFilterViewGenerator;

import java.util.List;
import java.util.Vector;

public class TreeNodeLocalFilterPresenter extends BaseLocalFilterPresenter<Vector<TreeNode>> {
    public TreeNodeLocalFilterPresenter(IFilterPresenter<Vector<TreeNode>> presenter) {
        super(presenter);
    }

    @Override
    protected BaseFilterViewGenerator<Vector<TreeNode>> getViewGenerator(IFilterPresenter<Vector<TreeNode>> presenter) {
        return new TreeNodeFilterViewGenerator(presenter);
    }

    @Override
    protected Vector<TreeNode> getResults(boolean ifDefSearch) {
        // The lock keeps concurrent filter runs on one presenter from overlapping.
        synchronized (this){
            List<List<FilterValueMap>> valueMapList = getMapList(ifDefSearch);
            if(valueMapList.size() == 0){
                // This branch returns getAllData unchanged, while the loop below requires allData
                // to be non-null.
                return presenter.getAllData();
            }else{
                Vector<TreeNode> allData = presenter.getAllData();
                Vector<TreeNode> results = new Vector<>();
                for(TreeNode treeNode : allData){
                    // Only the node's own field values are tested, and each node is kept or
                    // dropped as a whole.
                    if(matches(valueMapList, treeNode.getField())) {
                        results.add(treeNode);
                    }
                }
                // The result is a new Vector in source order, and it is empty when nothing
                // matches.
                return results;
            }
        }

    }
}
