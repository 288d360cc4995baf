/*
 * Holds the settings for a search box filter: a hint title, the match key, a default value, and
 * flags for showing history and offering a scan. The constructor always overwrites the field
 * initializers, so passing null for title or defValue leaves them null.
 */
package com.meldavel.filter.bean.constructor;

import android.content.Context;

public class SearchViewConstructParams extends BaseConstructParams {

    private String title = "输入内容搜索";
    private String matchKey;
    private String defValue = "";
    private boolean isScan;
    private boolean isShowHistory;

    public SearchViewConstructParams(Context context, String title, String matchKey, String defValue, boolean isShowHistory, boolean isScan) {
        super(context);
        this.title = title;
        this.matchKey = matchKey;
        this.defValue = defValue;
        this.isShowHistory = isShowHistory;
        this.isScan = isScan;
    }

    public String getTitle() {
        return title;
    }

    public String getMatchKey() {
        return matchKey;
    }

    public String getDefValue() {
        return defValue;
    }

    public boolean isShowHistory() {
        return isShowHistory;
    }

    public boolean isScan() {
        return isScan;
    }
}
