package com.meldavel.filter.bean.value;

import android.text.TextUtils;

/**
 * Uses substring containment like the search filter, so a stored value that is part of a longer
 * item also matches.
 */
public class FilterSingleSelectValueMap extends FilterValueMap {

    public FilterSingleSelectValueMap(String key, String value) {
        super(key, value);
    }

    @Override
    public boolean isMatch(String key, String value) {
        return !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && this.key.equals(key) && value.contains(this.value);
    }
}
