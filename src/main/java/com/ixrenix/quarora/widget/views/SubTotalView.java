/*
 * Shows subtotal statistics as a vertical list on a grey background: a RelativeLayout filling this
 * view wraps a RecyclerView driven by SubTotalAdapter. Callers pass data through setData, which
 * hands the summary items and the per-entry detail maps to the adapter. The adapter can also be
 * reached directly through getSubTotalAdapter.
 */
package com.ixrenix.quarora.widget.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.data.SubTotalAdapter;
import com.ixrenix.quarora.widget.models.SubTotalAttributes;
import com.ixrenix.quarora.widget.presenters.IPresenter;

import java.util.ArrayList;
import java.util.Map;

public class SubTotalView extends LinearLayout implements IView {
    private RecyclerView subTotalRv;
    private SubTotalAdapter subTotalAdapter;
    private RelativeLayout relativeLayout;

    public SubTotalView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.grey_100));
        relativeLayout = new RelativeLayout(context);
        subTotalRv = new RecyclerView(context);
        subTotalAdapter = new SubTotalAdapter(context);
        subTotalRv.setAdapter(subTotalAdapter);
        subTotalRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        subTotalRv.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        // These parameters replace the WRAP_CONTENT height set just above, so the list fills the
        // wrapper, and the wrapper in turn fills this view.
        relativeLayout.addView(subTotalRv, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(relativeLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public IPresenter getPresenter() {
        return null;
    }

    public SubTotalAdapter getSubTotalAdapter() {
        return subTotalAdapter;
    }

    /**
     * Stats are set before details; this view does no other work on the data.
     */
    public void setData(ArrayList<SubTotalAttributes.StatsItem> statsItems, ArrayList<Map<String, ArrayList<SubTotalAttributes.DetailItem>>> detailList) {
        subTotalAdapter.setStatsItems(statsItems);
        subTotalAdapter.setResultList(detailList);

    }
}
