package com.meldavel.filter.bean.value;

import android.text.TextUtils;

/**
 * Matches when the candidate equals the chosen value, so a longer item that only contains it does
 * not.
 */
public class FilterSingleSelectValueMap extends FilterValueMap {

    public FilterSingleSelectValueMap(String key, String value) {
        super(key, value);
    }

    @Override
    public boolean isMatch(String key, String value) {
        return !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && this.key.equals(key) && value.equals(this.value);
    }
}
