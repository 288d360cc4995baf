/*
 * Holds a vector of TreeNode objects as BaseData's value, plus a second vector of search results
 * that is only stored and returned. Taking a backup replaces backupValue with the result of
 * Util.deepCopyTreeNodeVector applied to the current value.
 */
package com.ixrenix.quarora.widget.datas;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.util.Util;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.presenters.IPresenter;

import java.util.List;
import java.util.Vector;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class StateTransitionListData extends BaseData<Vector<TreeNode>> {

    /**
     * Kept apart from value, so setting search results leaves both value and backupValue
     * untouched.
     */
    private Vector<TreeNode> searchResults;

    public Vector<TreeNode> getSearchResults() {
        return searchResults;
    }

    public void setSearchResults(Vector<TreeNode> searchResults) {
        this.searchResults = searchResults;
    }

    @Override
    public List<Entity.DictionaryObj[]> translateDataToDictionaryObj(Rtx rtx, IPresenter presenter, String[] parameters, String wflobjid) {
        return null;
    }

    @Override
    public void backupOriginData() {
        // backupValue is reassigned on every call, so only the latest backup survives.
        backupValue = Util.deepCopyTreeNodeVector(value);
    }

    @Override
    public boolean checkDataMapping(String[] fields) {
        return false;
    }

    @Override
    public boolean checkRequiredData(IPresenter presenter, String[] idnames) {
        return false;
    }

    @Override
    public boolean checkDataChanged(IPresenter presenter, String[] idnames) {
        return false;
    }
}
