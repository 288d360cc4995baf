package com.ixrenix.quarora.widget.presenters;

import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.widget.EmptyLayout;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.models.ListSearchAttributes;
import com.ixrenix.quarora.widget.views.FilterView;

import java.util.Vector;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 可被ListFilterPresenter/StoreListFilterPresenter筛选的列表控件：提供全部行vList、
 * 筛选结果results、搜索栏所在的视图和搜索相关的状态
 */
public interface ListSearchPresenter {

    ListSearchAttributes getAttributes();

    Rtx getRtx();

    ConditionUtil getConditionUtil();

    ConditionUtil getLinkUtil();

    EmptyLayout getEmptyLayout();

    ListSearchView getView();

    Vector<TreeNode> getvList();

    Vector<TreeNode> getResults();

    void setResults(Vector<TreeNode> results);

    String getSearchContent();

    void setSearchContent(String searchContent);

    boolean isQrcodeNoValue();

    void setQrcodeNoValue(boolean qrcodeNoValue);

    /** 筛选完成后按results刷新列表 */
    void refreshViewAfterSearch();

    /** 列表的视图，其中含搜索栏 */
    interface ListSearchView {
        FilterView getFilterView();
    }
}
