/*
 * Prepares the pieces of a table screen: a centred loading placeholder with an image and a text,
 * plus a search bar and a group-filter bar inflated from layout resources. The constructor only
 * builds these pieces and adds none of them to this frame. Callers fetch them through the getters
 * and place them. rtx is stored before initSearchView runs because inflation uses its context.
 */
package com.ixrenix.quarora.widget.views;

import android.annotation.TargetApi;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.widget.presenters.IPresenter;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * <p>Description: <TableFramLayoutView组件>
 * </p>
 */
@TargetApi(8)
public class TableFramLayoutView extends FrameLayout implements IView {
    private EditText filterView;
    private Rtx rtx;
    private Button buttonView;
    private Spinner groupView2;
    private Spinner groupView3;
    private LinearLayout spinnerLayout;
    private LinearLayout searchLayout;
    private LinearLayout layout;
    private ImageView image;
    private TextView text;
    public TableFramLayoutView(Rtx rtx) {
        super(rtx.getContext());
        this.rtx = rtx;
        // Fills the frame and stacks its children vertically in the centre, so the loading image
        // sits above the loading text in the middle.
        layout = new LinearLayout(getContext());
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        image = new ImageView(getContext());
        image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        image.setBackgroundResource(R.drawable.ic_loading);
        text = new TextView(getContext());
        text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        text.setText("数据正在加载...");
        text.setTextSize(14);
        layout.addView(image);
        layout.addView(text);
        initSearchView();
    }

    @Override
    public IPresenter getPresenter() {
        return null;
    }

    /**
     * Inflates both bars with a null parent, so neither is attached and any layout params on their
     * root elements are not applied until a caller adds them. The casts on the findViewById
     * results throw if the layout resources declare those ids with other view types. Both bars
     * start GONE.
     */
    private void initSearchView() {
        searchLayout = (LinearLayout) LayoutInflater.from(rtx.getContext()).inflate(R.layout.foldllist_item, null);
        filterView = (EditText) searchLayout.findViewById(R.id.foldlist_search_view);
        buttonView = (Button) searchLayout.findViewById(R.id.foldlist_barcode_view);
        searchLayout.setVisibility(View.GONE);
        spinnerLayout = (LinearLayout) LayoutInflater.from(rtx.getContext()).inflate(R.layout.groupsearch, null);
        groupView2 = (Spinner) spinnerLayout.findViewById(R.id.groupview2);
        groupView3 = (Spinner) spinnerLayout.findViewById(R.id.groupview3);
        spinnerLayout.setVisibility(View.GONE);
    }

    public LinearLayout getSearchLayout() {
        return searchLayout;
    }

    public LinearLayout getSpinnerLayout() {
        return spinnerLayout;
    }

    public EditText getFilterView() {
        return filterView;
    }

    public Button getButtonView() {
        return buttonView;
    }

    public Spinner getGroupView2() {
        return groupView2;
    }

    public Spinner getGroupView3() {
        return groupView3;
    }

    public LinearLayout getLayout() {
        return layout;
    }

    public ImageView getImage() {
        return image;
    }

    public TextView getText() {
        return text;
    }
}
