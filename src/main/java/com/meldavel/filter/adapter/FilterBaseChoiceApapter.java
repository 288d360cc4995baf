package com.meldavel.filter.adapter;

import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * Selection state is kept by list position, so positions must match the order of the text/value
 * map given to the subclass.
 */
public abstract class FilterBaseChoiceApapter extends BaseAdapter {

    /**
     * 设置默认选中项
     * @param defPosition 选中的position
     */
    public abstract void initDefSelection(int defPosition);

    /**
     * 设置默认选中项的集合
     * @param defPosList 选中的position的集合
     */
    public abstract void initDefSelection(List<Integer> defPosList);

    /**
     * 添加选中项
     * @param pos 选中的position
     */
    public abstract void addSelection(int pos);

    /**
     * 重置
     */
    public abstract void reset();

    /**
     * 获取选中的值的Map
     * @return 选中的值的Map
     */
    public abstract Map<String, String> getValue();
}
