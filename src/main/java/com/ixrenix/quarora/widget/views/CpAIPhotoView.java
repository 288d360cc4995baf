/*
 * Builds a white, vertically stacked card with a black 16sp title on top, a RelativeLayout holding
 * a vertical CpRecyclerView, and a one-pixel grey divider at the bottom. All spacing comes from
 * one dimension resource, so the card's outer padding, the title inset and the divider gap stay in
 * step. Callers fill the card through getTitle and getRecyclerView, and the class binds no data
 * itself.
 */
package com.ixrenix.quarora.widget.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.widget.CpRecyclerView;
import com.ixrenix.quarora.widget.presenters.IPresenter;

public class CpAIPhotoView extends LinearLayout implements IView {
    private TextView title = null;
    private TextView recoging = null;
    private RelativeLayout recyclerViewContainer;

    private CpAIRecognitionView recognitionView;
    private CpRecyclerView recyclerView;
    private LinearLayout container;


    public CpAIPhotoView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE) ;
        // The same pixel value is reused below as the card's top and bottom padding, the title's
        // left, right and bottom padding, the list's left padding and the divider's top margin.
        int padding = getResources().getDimensionPixelSize(R.dimen.text_field_padding);
        setPadding(0, padding, 0, padding);

        title = new TextView(context);
        title.setTextSize(16);
        title.setTextColor(Color.BLACK);
        title.setPadding(padding, 0, padding, padding);
        LayoutParams titleParam = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(title, titleParam);

        recyclerViewContainer = new RelativeLayout(context);
        recyclerView = new CpRecyclerView(context);
        recyclerView.setPadding(padding, 0, 0, 0) ;
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        // Auto-measure lets the list measure its items to get a content-based height, which
        // matches the WRAP_CONTENT height it is given inside the container below.
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerViewContainer.addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(recyclerViewContainer);

        View divider = new View(context);
        // A full width with a height of 1 pixel draws a thin horizontal rule, and 0xffdadada is an
        // opaque light grey.
        LayoutParams dividerLP = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        dividerLP.topMargin = padding;
        divider.setBackgroundColor(0xffdadada);
        addView(divider, dividerLP);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public IPresenter getPresenter() {
        return null;
    }

    public TextView getTitle() {
        return title;
    }

    public CpRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public TextView getRecoging() {
        return recoging;
    }

    public CpAIRecognitionView getRecognitionView() {
        return recognitionView;
    }
}
