/*
 * Matches a candidate value against a comma-separated list of picked options under one key, where
 * a hit on any single option counts.
 */
package com.meldavel.filter.bean.value;

import android.text.TextUtils;

public class FilterMultiSelectValueMap extends FilterValueMap {

    public FilterMultiSelectValueMap(String key, String value) {
        super(key, value);
    }

    @Override
    public boolean isMatch(String key, String value) {
        // An empty key or candidate never matches, and a different key falls through to false.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return false;
        } else {
            boolean isCheck = false;
            String[] realValues = this.value.split(",");
            boolean isKeyMatch = this.key.equals(key);
            if (isKeyMatch) {
                // Whole tokens are compared: with "a,b" stored, candidate "b" matches but "ab"
                // does not.
                for (String nowValue : realValues) {
                    if (nowValue.equals(value)) {
                        isCheck = true;
                        break;
                    }
                }
                return isCheck;
            }
        }
        return false;
    }
}
