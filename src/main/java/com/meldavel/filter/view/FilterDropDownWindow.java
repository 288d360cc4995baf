/*
 * Builds and shows a full-screen popup panel below a FilterDropDownView, filled with rows of
 * choice grids, each backed by a single- or multi-choice adapter. The constructor inflates the
 * root layout once. Callers then append rows with addSingleChoiceData or addMultiChoiceData, wire
 * the submit and reset buttons, and call showDropDownPopWindow. Adapters are kept in the order
 * added, and getValue merges their selections into one map. By default, dismissing the popup,
 * including by a touch below the button bar, restores the calling view's arrow drawable according
 * to its type code.
 */
package com.meldavel.filter.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.meldavel.filter.R;
import com.meldavel.filter.adapter.FilterBaseChoiceApapter;
import com.meldavel.filter.adapter.FilterMultiChoiceAdapter;
import com.meldavel.filter.adapter.FilterSingleChoiceAdapter;
import com.meldavel.filter.bean.constructor.DropDownSpinnerConstructParams;
import com.ixrenix.quarora.util.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DropDownView的PopupWindow
 */

public class FilterDropDownWindow {

    /**
     * 滑动部分所在容器
     */
    protected LinearLayout contentView;
    protected Context mContext;
    private PopupWindow popupWindow;
    /**
     * 此参数表示, 该popupWindow显示与该position下 (仅适用于有Spinner调用此Window)
     * popupWindow会在该position以下显示
     */
    private int locationY = 0;
    /**
     * PopupWindow的根布局
     */
    private ViewGroup sub_view;
    /**
     * 调用该PopupWindow的View
     */
    private FilterDropDownView calledView;
    /**
     * Holds one adapter per added row, in the same order as the rows in contentView; getValue and
     * getAdapters read it.
     */
    private List<FilterBaseChoiceApapter> adapters;
    /**
     * Type codes compared with calledView.getTypeCode(); they pick the arrow drawable on dismiss
     * and decide whether single-choice grids handle their own clicks.
     */
    final static int TEXT_SPINNER = 0;
    final static int CASCADING_SPINNER = 1;

    /**
     * Takes its context from the calling view, and the popup and root layout exist before any data
     * is added.
     */
    FilterDropDownWindow(FilterDropDownView calledView) {
        this.mContext = calledView.getContext();
        this.calledView = calledView;
        adapters = new ArrayList<>();
        initPopWindow();
    }

    private void initPopWindow() {
        //初始化
        popupWindow = new PopupWindow(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sub_view = (ViewGroup) inflater.inflate(R.layout.view_filter_drop_down, null);
        contentView = (LinearLayout) sub_view.findViewById(R.id.drop_down_content);
        sub_view.setFocusableInTouchMode(true);
        popupWindow.setContentView(sub_view);
        // The window fills the parent, so touches below the button bar still land on sub_view,
        // where the touch listener below turns them into a dismiss.
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);

        // A background drawable is set, transparent here; PopupWindow on older platforms needs one
        // before outside touches and the back key dismiss it.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(dw);
        //动画效果
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.update();

        //关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Any type code other than these two leaves the current right drawable in place.
                switch (calledView.getTypeCode()) {
                    case TEXT_SPINNER:
                        /** 设置成 向下的三角*/
                        Drawable downImg = ContextCompat.getDrawable(mContext, R.drawable.filter_more_down);
                        // Bounds are set to the drawable's own minimum size because
                        // setCompoundDrawables draws nothing without bounds.
                        downImg.setBounds(0, 0, downImg.getMinimumWidth(), downImg.getMinimumHeight());
                        calledView.setCompoundDrawables(null, null, downImg, null);
                        break;

                    case CASCADING_SPINNER:
                        Drawable downImage = ContextCompat.getDrawable(mContext, R.drawable.filter_drop_down);
                        downImage.setBounds(0, 0, downImage.getMinimumWidth(), downImage.getMinimumHeight());
                        calledView.setCompoundDrawables(null, null, downImage, null);
                        break;
                }
            }
        });

        //按钮事件 外部点击
        sub_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int touchY = (int) event.getY();

                View view = sub_view.findViewById(R.id.btn_container);
                //判断出按钮容器的底部位置
                int viewBottom = view.getBottom();
                // Touches at or above the bottom of the button container do not dismiss; only
                // touches further down close the popup.
                if (touchY > viewBottom) {
                    dissmissPopWondow();
                }
                // Returning true consumes every touch that reaches sub_view, whether or not it
                // dismissed.
                return true;
            }
        });
    }


    /**
     * 添加一个单选的数据
     *
     * @param params SpinnerConstructParams的构造器
     */
    public void addSingleChoiceData(DropDownSpinnerConstructParams params) {
        LayoutInflater inflater;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final LinearLayout contentLayout =
                (LinearLayout) inflater.inflate(R.layout.item_filter_drop_down_grid, sub_view, false);
        GridView gridView = (GridView) contentLayout.findViewById(R.id.drop_down_grid);
        final FilterSingleChoiceAdapter adapter =
                new FilterSingleChoiceAdapter(mContext, params.getKey(), params.getTextValueMap());
        // A default position is applied only when it indexes the map; with three entries, 0 to 2
        // preselect an item, while -1 or 3 leave nothing selected.
        if (params.getDefPosition() >= 0
                && params.getDefPosition() < params.getTextValueMap().size()) {
            adapter.initDefSelection(params.getDefPosition());
        }
        gridView.setAdapter(adapter);

        final TextView goodsTypeText = (TextView) contentLayout.findViewById(R.id.drop_down_goods_type);
        // A null or empty title hides the heading row instead of showing blank text.
        if (TextUtils.isEmpty(params.getTitle())) {
            goodsTypeText.setVisibility(View.GONE);
        } else {
            goodsTypeText.setText(params.getTitle());
        }

        // Only cascading spinners let the single-choice grid toggle its own selection here; for
        // other types the first grid's click listener comes from setOnItemClickListener.
        if (calledView.getTypeCode() == CASCADING_SPINNER) {
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    VdsAgent.onItemClick(this, parent, v, position, id);
                    adapter.addSelection(position);
                    adapter.notifyDataSetChanged();

                }
            });
        }

        // Adapter and row are appended together, so an adapter's index matches its row's index in
        // contentView.
        adapters.add(adapter);
        contentView.addView(contentLayout);

    }

    /**
     * 添加一个多选的数据
     *
     * @param params SpinnerConstructParams的构造器
     */
    public void addMultiChoiceData(DropDownSpinnerConstructParams params) {
        LayoutInflater inflater;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final LinearLayout contentLayout = (LinearLayout) inflater.inflate(R.layout.item_filter_drop_down_grid, sub_view, false);

        TextView goodsTypeText = (TextView) contentLayout.findViewById(R.id.drop_down_goods_type);
        // Multi-choice rows never show a title, whatever the params hold.
        goodsTypeText.setVisibility(View.GONE);

        GridView gridView = (GridView) contentLayout.findViewById(R.id.drop_down_grid);
        final FilterMultiChoiceAdapter adapter =
                new FilterMultiChoiceAdapter(mContext, params.getKey(), params.getTextValueMap());
        // Defaults apply only when a non-empty list is given; null or empty leaves every item
        // unselected.
        if (params.getDefPosList() != null && params.getDefPosList().size() > 0) {
            adapter.initDefSelection(params.getDefPosList());
        }
        gridView.setAdapter(adapter);

        // Unlike the single-choice grid, this click handler is attached for every type code.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                adapter.addSelection(position);
                adapter.notifyDataSetChanged();
            }
        });

        adapters.add(adapter);
        contentView.addView(contentLayout);

    }

    /**
     * PopuWindow dismiss的Listener
     *
     * @param onDismissListener 事件
     */
    public void setDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        // Replaces the listener set in initPopWindow, so the calling view's arrow is reset on
        // dismiss only if the new listener does it.
        popupWindow.setOnDismissListener(onDismissListener);
    }

    /**
     * The submit and reset buttons live in the root layout, so these setters work before or after
     * any row is added.
     */
    public void setSubmitClickListener(View.OnClickListener listener) {
        sub_view.findViewById(R.id.drop_down_submit_bt).setOnClickListener(listener);
    }


    public void setResetClickListener(View.OnClickListener listener) {
        sub_view.findViewById(R.id.drop_down_reset_bt).setOnClickListener(listener);
    }

    void setResetVisibility(int visibility) {
        sub_view.findViewById(R.id.drop_down_reset_bt).setVisibility(visibility);
    }

    void setShowSubmitVisibility(int visibility) {
        sub_view.findViewById(R.id.drop_down_submit_bt).setVisibility(visibility);
    }


    /**
     * 显示该PopupWindow
     */
    public void showDropDownPopWindow() {
        // Calling this while the popup is already showing does nothing.
        if (!popupWindow.isShowing()) {
            // dropDownPopWindow出现位置的下边距
            if (locationY == 0) {
                int[] location = new int[2];
                calledView.getLocationOnScreen(location);
                locationY = location[1];

                // Example: a 1920 screen, a view top of 300 and a view height of 120 give
                // maxHeight 1500. A scroll area of 1400 plus a 200 button bar exceeds that, so the
                // scroll height becomes 1300.
                int maxHeight = DisplayUtils.getScreenHeight(mContext) - locationY - calledView.getHeight();
                ScrollView scrollView = (ScrollView) sub_view.findViewById(R.id.scroll_drop_down);

                int scrollHeight = getViewHeight(scrollView);
                int submitContainerHeight = getViewHeight(sub_view.findViewById(R.id.btn_container));

                //超过屏幕， 则让ScrollView的高度设置成最高可显示的高度
                if (scrollHeight + submitContainerHeight > maxHeight) {
                    ViewGroup.LayoutParams scrollParams = scrollView.getLayoutParams();
                    scrollParams.height = maxHeight - submitContainerHeight;

                }
            }

            // A grid shown again counts its data changed, and takes no touch, until it is laid out again.
            for (int i = 0; i < contentView.getChildCount(); i++) {
                contentView.getChildAt(i).findViewById(R.id.drop_down_grid).requestLayout();
            }

            // Before API 24 the popup is anchored with showAsDropDown; from API 24 on, its height
            // is set to the space below the calling view and it is placed at that screen position.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                VdsAgent.showAsDropDown(popupWindow, calledView);
            } else {
                popupWindow.setHeight(DisplayUtils.getScreenHeight(mContext) - locationY - calledView.getHeight());
                VdsAgent.showAtLocation(popupWindow, calledView, Gravity.NO_GRAVITY, 0, locationY + calledView.getHeight());
            }
        }
    }

    /**
     * Measures with no size limit in either direction, giving the view's natural height; a null or
     * non-VISIBLE view counts as 0, so it takes no share of the height budget.
     */
    private static int getViewHeight(View v) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return 0;
        }
        // 测量View高度
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
        return v.getMeasuredHeight();
    }

    /**
     * 手动关闭该PopuWindow
     */
    public void dissmissPopWondow() {
        // Does nothing when the popup is not showing.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        // Cascading spinners ignore the listener. Other types attach it to the first grid only,
        // and only if a row has already been added, so call this after adding data.
        switch (calledView.getTypeCode()) {
            case CASCADING_SPINNER:
                break;
            default:    //单独只有一个GridView
                if (contentView.getChildAt(0) != null) {
                    GridView gridView = (GridView) contentView.getChildAt(0).findViewById(R.id.drop_down_grid);
                    gridView.setOnItemClickListener(onItemClickListener);
                }
                break;
        }
    }

    public List<FilterBaseChoiceApapter> getAdapters() {
        return adapters;
    }

    /**
     * Adapters are merged in insertion order, so a key returned by several adapters keeps the last
     * one's value; adapters returning null add nothing, and with no values the map is empty.
     */
    public Map<String, String> getValue() {
        Map<String, String> values = new HashMap<>();
        for (FilterBaseChoiceApapter adapter : adapters) {
            if (adapter.getValue() != null)
                values.putAll(adapter.getValue());
        }
        return values;
    }
}
