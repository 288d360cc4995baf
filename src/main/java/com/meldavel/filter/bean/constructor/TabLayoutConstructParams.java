/*
 * Holds parallel lists of match keys and display items for a tab-style filter, plus the default
 * item text. The constructor reorders both lists in place so that a null key, and then an
 * empty-string key, come first, each with its item moved alongside. getDefPosition then finds the
 * default item by its text in the reordered list.
 */
package com.meldavel.filter.bean.constructor;

import android.content.Context;

import java.util.List;

public class TabLayoutConstructParams extends BaseConstructParams {

    private List<String> items;
    private List<String> matchKey;
    private String defValue;

    /**
     * @param context  上下文
     * @param matchKey 匹配的Key
     * @param items     显示的Text
     * @param defValue 默认Text
     */
    public TabLayoutConstructParams(Context context, List<String> matchKey, List<String> items, String defValue) {
        super(context);
        this.matchKey = matchKey;
        this.items = items;
        this.defValue = defValue;

        // Both lists are changed in place, so they must be modifiable, and items needs an entry at
        // each moved key's index.
        sortKeysItems(matchKey, items);
    }

    /**
     * 将null,"",移动到Item和key首位
     *
     * @param matchKeys key
     */
    private void sortKeysItems(List<String> matchKeys, List<String> items) {
        // The empty key is moved second, so it ends up ahead of the null key. Example: keys [a,
        // null, ""] become [null, a, ""] and then ["", null, a].
        moveKeyItemToFront(matchKeys, items, null);
        moveKeyItemToFront(matchKeys, items, "");
    }

    private void moveKeyItemToFront(List<String> matchKeys, List<String> items, String comparator) {
        // Only the first matching key is moved.
        int totalIndex = matchKeys.indexOf(comparator);
        if (totalIndex != -1) {
            // key
            String totalKey = matchKeys.get(totalIndex);
            matchKeys.remove(totalIndex);
            matchKeys.add(0, totalKey);

            // item
            String totalItem = items.get(totalIndex);
            items.remove(totalIndex);
            items.add(0, totalItem);
        }
    }

    /**
     * defValue不在items中时返回0
     * @return 默认位置
     */
    public int getDefPosition() {
        int defIndex;
        if (items == null || items.size() == 0) {
            defIndex = 0;
        } else {
            defIndex = items.indexOf(defValue);
            defIndex = defIndex == -1 ? 0 : defIndex;
        }
        return defIndex;
    }

    public List<String> getMatchKey() {
        return matchKey;
    }

    public List<String> getItems() {
        return items;
    }

    public String getDefValue() {
        return defValue;
    }
}
