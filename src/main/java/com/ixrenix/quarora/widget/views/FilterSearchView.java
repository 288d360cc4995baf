/*
 * Turns the support SearchView into an always-expanded, unfocused filter box with its own
 * background, hint, magnifier icon and margins. Callers can append a scan button inside the search
 * plate or reach the text field directly. The layout changes work by looking up the SearchView's
 * own inner views through the support-library ids.
 */
package com.ixrenix.quarora.widget.views;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.util.DisplayUtils;

public class FilterSearchView extends SearchView {

    public FilterSearchView(Context context) {
        super(context);
        init();
    }


    public void init() {

        int boxSize = DisplayUtils.dip2px(getContext(), 2);

        // Turning off iconify and expanding the action view keeps the text field showing, and the
        // clearFocus call that follows stops the field from holding focus at creation.
        this.setIconifiedByDefault(false);
        this.onActionViewExpanded();
        this.clearFocus();
        this.setQueryHint("在这里输入搜索内容");
        this.setBackgroundResource(R.drawable.filter_edit);

        LinearLayout searchEditFrame = (LinearLayout) findViewById(R.id.search_edit_frame);
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        frameParams.setMargins(0, boxSize, 0, boxSize);
        searchEditFrame.setLayoutParams(frameParams);
        searchEditFrame.setOrientation(LinearLayout.HORIZONTAL);
        // The gravity is set after setLayoutParams, but on the same params object the frame now
        // holds, so it still takes effect at the next layout.
        frameParams.gravity = Gravity.CENTER_VERTICAL;

        ImageView search_mag_icon = (ImageView) findViewById(R.id.search_mag_icon);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(boxSize, 0, 0, boxSize);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        search_mag_icon.setLayoutParams(layoutParams);
        search_mag_icon.setImageResource(R.drawable.filter_search);
        search_mag_icon.setScaleType(ImageView.ScaleType.FIT_CENTER);

    }

    /**
     * Each call appends a new ImageView after the existing children of the search plate. The
     * padding values of 8 are raw pixels and are not scaled by density.
     */
    public ImageView generateScanButton() {
        LinearLayout search_plateLayout = (LinearLayout) findViewById(R.id.search_plate);
        ImageView scanButton = new ImageView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scanButton.setLayoutParams(params);
        scanButton.setImageResource(R.drawable.filter_scan);
        scanButton.setPadding(8, 0, 8, 0);
        search_plateLayout.addView(scanButton);
        return scanButton;
    }

    public SearchAutoComplete getSearchPlate() {
        return (SearchAutoComplete) findViewById(R.id.search_src_text);
    }
}
