/*
 * Declares the events reported to a host: an image button click, item changes carrying two lists
 * of maps, glance and detail display requests, glance list changes, and quantity input for a
 * single item.
 */
package com.quarora.switchlist;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

public interface Callback {
    public void onImageButtonClick();

    public void onItemChanged(ArrayList<HashMap> triplex_multi_depth_treeList,
                              ArrayList<HashMap> triplex_multi_table_EntrylList);

    public void onShowGlance(ViewGroup contentView);

    public void onShowDetail();

    public void onGlanceListChanged(ArrayList<HashMap> targetListView);

    public void onInputQuantity(HashMap<String, String> item, String viewControlTag,String from);

    /**
     * A no-op implementation of every method, so a caller can pass it where no handling is needed
     * or subclass it to override only some events.
     */
    public class EmptyCallback implements Callback {

        @Override
        public void onItemChanged(ArrayList<HashMap> triplex_multi_depth_treeList, ArrayList<HashMap> triplex_multi_table_EntrylList) {

        }

        @Override
        public void onGlanceListChanged(ArrayList<HashMap> targetListView) {

        }

        @Override
        public void onInputQuantity(HashMap<String, String> item, String viewControlTag,String from) {

        }

        @Override
        public void onImageButtonClick() {

        }

        @Override
        public void onShowGlance(ViewGroup contentView) {

        }

        @Override
        public void onShowDetail() {

        }
    }
}
