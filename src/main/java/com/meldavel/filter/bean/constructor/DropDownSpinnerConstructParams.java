/*
 * Carries the settings for a drop-down filter: a title, the match key, a text-to-value map, and
 * either one default position for single choice or a list of positions for multi choice. Each
 * constructor fills only one of defPosition or defPosList, and the other stays 0 or null.
 * getDefTitle derives the label shown before a pick. It falls back to the title when the map is
 * null or empty, or when the default entry equals the shared "all" string resource.
 */
package com.meldavel.filter.bean.constructor;

import android.content.Context;

import com.meldavel.filter.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DropDownSpinnerConstructParams extends BaseConstructParams {
    private String title;
    private String key; //匹配的Key
    /**
     * Positions count along the map's key iteration order, so that order decides which text each
     * index means.
     */
    private Map<String, String> textValueMap; //<Text,Value>
    private int defPosition; //默认项目位置
    private List<Integer> defPosList;
    private boolean isMultiSelect; //是否多选

    /**
     * @param context         上下文
     * @param title           标题，不选时显示的默认名称
     * @param key             匹配的Key
     * @param textValueMap    <Text,Value>
     * @param defPosition     默认位置
     * @param isMultiSelect   是否多选：若为多选则不需要defPosition
     */
    public DropDownSpinnerConstructParams(Context context, String title, String key, Map<String, String> textValueMap, int defPosition, boolean isMultiSelect) {
        super(context);
        this.title = title;
        this.key = key;
        this.textValueMap = textValueMap;
        this.defPosition = defPosition;
        this.isMultiSelect = isMultiSelect;
    }

    /**
     * @param context       上下文
     * @param title         标题，不选时显示的默认名称
     * @param key           匹配的Key
     * @param textValueMap  <Text,Value>
     * @param defPosList    默认位置集合
     * @param isMultiSelect 是否多选：若为多选则不需要defPosition
     */
    public DropDownSpinnerConstructParams(Context context, String title, String key, Map<String, String> textValueMap, List<Integer> defPosList, boolean isMultiSelect) {
        // defPosition stays 0 here, so getDefTitle shows the first key for params built with this
        // constructor.
        super(context);
        this.title = title;
        this.key = key;
        this.textValueMap = textValueMap;
        this.defPosList = defPosList;
        this.isMultiSelect = isMultiSelect;
    }

    public String getDefTitle() {
        String showTitle;
        if (textValueMap == null || textValueMap.size() == 0) {
            showTitle = title;
        } else {
            int pos = getDefPosition();
            // A negative default position is treated as 0.
            pos = pos < 0 ? 0 : pos;
            List<String> textList = new ArrayList<>(getTextValueMap().keySet());
            // Example: keys [A, B, C] with defPosition 1 give B; a position past the last key
            // throws IndexOutOfBoundsException.
            showTitle = textList.get(pos);
            // If the default text equals the R.string.all resource, the title is shown instead.
            if (showTitle.equals(getContext().getResources().getString(R.string.all))) {
                showTitle = title;
            }
        }
        return showTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public Map<String, String> getTextValueMap() {
        return textValueMap;
    }

    public int getDefPosition() {
        return defPosition;
    }

    public boolean isMultiSelect() {
        return isMultiSelect;
    }

    /**
     * 多选默认位置集合
     */
    public List<Integer> getDefPosList() {
        return defPosList;
    }

    public void setDefPosList(List<Integer> defPosList) {
        this.defPosList = defPosList;
    }
}
