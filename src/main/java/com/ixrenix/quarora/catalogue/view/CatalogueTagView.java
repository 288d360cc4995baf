package com.ixrenix.quarora.catalogue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 目录条目图片上的标签(例如"无货")，由CatalogueAdapter设置文字与可见性。
 */
public class CatalogueTagView extends TextView {

    public CatalogueTagView(Context context) {
        super(context);
    }

    public CatalogueTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CatalogueTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
