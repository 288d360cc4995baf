/*
 * Matches when the keys agree and the candidate text contains the stored search text, so "abc"
 * matches a search for "b".
 */
package com.meldavel.filter.bean.value;

import android.text.TextUtils;

public class FilterSearchValueMap extends FilterValueMap {

    public FilterSearchValueMap(String key, String value) {
        super(key, value);
    }

    @Override
    public boolean isMatch(String key, String value) {
        return !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && this.key.equals(key) && value.contains(this.value);
    }
}
