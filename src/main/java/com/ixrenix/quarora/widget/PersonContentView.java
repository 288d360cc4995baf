/*
 * Compound view for picking contacts. It inflates a layout holding a vertical pull-to-refresh
 * list, a fast-position button and a SideBar, and it gives these to callers through getters so
 * that adapters and listeners are attached from outside.
 */
package com.ixrenix.quarora.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;

import net.quarora.baseutils.xrecyclerview.XRecyclerView;

public class PersonContentView extends FrameLayout {
    private XRecyclerView mXRecyclerView;
    private Button posBtn;
    private SideBar sidrBar;

    /**
     * There is only this two-argument constructor, so the view is built from XML or with an
     * explicit AttributeSet.
     */
    public PersonContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.content_person_select_layout, this);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.pst_contact_xrecyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(linearLayoutManager);
        mXRecyclerView.setRefreshProgressStyle(22);
        // Pulling down to refresh is enabled and loading more at the end is turned off, so the
        // whole list is loaded at once.
        mXRecyclerView.setPullRefreshEnabled(true);
        mXRecyclerView.setLoadingMoreEnabled(false);

        posBtn = (Button)findViewById(R.id.fast_position);
        sidrBar = (SideBar)findViewById(R.id.sidrbar);
        // The context must be a BasicSherlockActivity, because the cast below throws
        // ClassCastException for any other context.
        DisplayMetrics dm = new DisplayMetrics();
        ((BasicSherlockActivity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The SideBar gets the full screen width in pixels and uses posBtn as its text view, so
        // both must exist in the inflated layout.
        sidrBar.setWidthPixelsOfPhone(dm.widthPixels);
        sidrBar.setTextView(posBtn);
    }

    public XRecyclerView getmXRecyclerView() {
        return mXRecyclerView;
    }

    public Button getPosBtn() {
        return posBtn;
    }

    public SideBar getSidrBar() {
        return sidrBar;
    }

}
