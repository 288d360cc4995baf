/*
 * Owns the popup behind one filter header. It builds a PopupWindow from layout_filter_drop_down
 * once, then stacks one grid row per add*ChoiceData call into the drop_down_content container and
 * keeps a parallel list of adapters in the same order. The anchor TextView supplies the context,
 * the drop-down position, and the view whose arrow icon the dismiss handler restores according to
 * type. Showing and dismissing report to an optional visibility listener. getValue and
 * clearAllSelection walk the adapter list, while the setters find views by id, some only in the
 * first row and some in every row.
 */
package com.ixrenix.quarora.catalogue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.quarora.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p> 下拉筛选弹窗 controller
 */

public class FilterDropDownWindow {


    /**
     * sub_view is the whole popup layout and holds the window-level submit and reset buttons;
     * contentView is the container that rows are added to.
     */
    private LinearLayout contentView, sub_view;

    private Context mContext;
    private PopupWindow popupWindow;

    /**
     * One adapter per row; index i matches contentView child i because both are appended together.
     */
    private List<FilterDropDownAdapter> adapters;
    private FilterDropDownPopupWindowVisibilityListener popWinVisibilityListener;
    private TextView calledView;
    /**
     * TEXT_SPINNER or CASCADING_SPINNER; it selects the icon restored on dismiss and whether
     * single-choice rows toggle when tapped.
     */
    private  int type;

    public FilterDropDownWindow(TextView v) {
        this(v,DropDownGroupView.TEXT_SPINNER);
    }

    /**
     * Context, type and anchor are all assigned before initPopWindow, which reads them, and the
     * adapter list exists before any row can be added.
     */
    public FilterDropDownWindow(TextView filterTv, int type) {
        calledView = filterTv;
        this.type = type;
        this.mContext = calledView.getContext();
        adapters = new ArrayList<>();
        initPopWindow();

    }

    /**
     * 初始化popWin控件
     */
    private void initPopWindow() {

        popupWindow = new PopupWindow(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sub_view = (LinearLayout) inflater.inflate(R.layout.layout_filter_drop_down, null);
        contentView = (LinearLayout) sub_view.findViewById(R.id.drop_down_content);
        sub_view.setFocusableInTouchMode(true);
        popupWindow.setContentView(sub_view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Outside-touchable plus focusable lets a tap outside the popup or the back key close it;
        // older Android versions also need the background drawable set below before outside
        // touches dismiss the popup.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext,R.color.main_background_color)));
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.update();
        // Default dismiss handler: it reports false and puts back the down arrow, undoing the up
        // arrow the header set on click; setDismissListener replaces it.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(popWinVisibilityListener != null) {
                    popWinVisibilityListener.getWindowVisibility(false);
                }
                if (type == DropDownGroupView.TEXT_SPINNER) {
                Drawable rightDrawable = ContextCompat.getDrawable(mContext, R.drawable.catalogue_black_triangle_down);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());

                calledView.setCompoundDrawables(null, null, rightDrawable, null);
                }else if(type == DropDownGroupView.CASCADING_SPINNER){
                    Drawable rightDrawable = ContextCompat.getDrawable(mContext, R.drawable.catalogue_arrow_down);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                    calledView.setCompoundDrawables(null, null, rightDrawable, null);
                }
            }
        });

    }

    /**
     * Replaces the handler installed in initPopWindow rather than adding to it.
     */
    public void setDismissListener(PopupWindow.OnDismissListener listener){
        popupWindow.setOnDismissListener(listener);
    }

    /**
     * The window-level submit and reset buttons sit in sub_view, outside every row.
     */
    public void setSubmitClickListener(View.OnClickListener listener){

        sub_view.findViewById(R.id.drop_down_submit_bt).setOnClickListener(listener);
    }

    public void setShowSubmitVisibility(int visibility){
        sub_view.findViewById(R.id.drop_down_submit_bt).setVisibility(visibility);
    }

    public void setResetClickListener(View.OnClickListener listener){

        sub_view.findViewById(R.id.drop_down_reset_bt).setOnClickListener(listener);
    }
    public void setShowResetVisibility(int visibility){
        sub_view.findViewById(R.id.drop_down_reset_bt).setVisibility(visibility);
    }
    public void addSingleChoiceData(String key,String value,Map<String,String> map){
       addSingleChoiceData(key, value, map,0);
    }
    /**
     * An out-of-range index, e.g. 3 for a three-entry map, falls back to 0 and logs an error;
     * whichever index is chosen also becomes the adapter's default for clearAllSelection.
     */
    public void addSingleChoiceData(String key,String value,Map<String,String> map,int index) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against sub_view for its layout params but not attached yet; it is added to
        // contentView at the end.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.item_filter_drop_down_grid, sub_view,false);
        final GridView gridView = (GridView) view.findViewById(R.id.drop_down_grid);
        final FilterDropDownAdapter adapter = new FilterDropDownAdapter(mContext, key,map,false);
        adapter.setDefaultBackgroundColor(ContextCompat.getColor(mContext,R.color.cl_e_orange));
        gridView.setAdapter(adapter);
        if (index >= 0 && index < map.size()) {
            adapter.addSelection(index);
        } else {
            adapter.addSelection(0);
            Log.e("默认值的index异常","position <0 or position is larger than data szie");
        }
        TextView labTv = (TextView) view.findViewById(R.id.drop_down_goods_type);
        // An empty label hides the caption entirely.
        if (TextUtils.isEmpty(value)) {
            labTv.setVisibility(View.GONE);
        }else {
            labTv.setText(value);
        }
        // In a text spinner no item listener is set here, so taps change no selection unless
        // setOnItemClickListener later sets one on the first row.
        if (type == DropDownGroupView.CASCADING_SPINNER) {
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    VdsAgent.onItemClick(this, adapterView, view, position, id);
                    adapter.addSelection(position);
                    adapter.notifyDataSetChanged();
                }
            });
        }

        adapters.add(adapter);
        contentView.addView(view);

    }

    /**
     * Adds a multi-choice row whose taps toggle items. index picks what the row shows: below 4 it
     * hides the caption and shows the row's buttons, otherwise the reverse; e.g. index 2 gives
     * buttons and 5 gives the caption.
     */
    public void addMultiChoiceData(String key,String value,Map<String,String> map,int index){

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.item_filter_drop_down_grid, sub_view,false);
        LinearLayout buttonLayout = (LinearLayout) view.findViewById(R.id.button_layout);
        TextView labTV = (TextView) view.findViewById(R.id.drop_down_goods_type);
        labTV.setText(value);
        if (index < 4) {
            labTV.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
        } else {
            labTV.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.GONE);
        }

        final GridView gridView = (GridView) view.findViewById(R.id.drop_down_grid);
        final FilterDropDownAdapter adapter = new FilterDropDownAdapter(mContext, key,map,true);
        adapter.setDefaultBackgroundColor(ContextCompat.getColor(mContext,R.color.cl_e_orange));
        gridView.setAdapter(adapter);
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
        contentView.addView(view);
    }


    /**
     * 清空所有的已选项
     */
    public void clearAllSelection() {
        for(FilterDropDownAdapter adapter:adapters){
            adapter.clearAllSelection();
        }
    }

    /**
     * Does nothing when the popup is already open, so the listener is told true once per opening;
     * the popup drops down from calledView.
     */
    public void showDropDownPopWindow() {
        if (!popupWindow.isShowing()) {
            VdsAgent.showAsDropDown(popupWindow, calledView);
            if (popWinVisibilityListener != null) {
                popWinVisibilityListener.getWindowVisibility(true);
            }
        }
    }

    public void dissmissPopWondow(){
      if (popupWindow.isShowing()){
          // dismiss() also runs whichever dismiss handler is currently set.
          popupWindow.dismiss();
          if (popWinVisibilityListener != null) {
              popWinVisibilityListener.getWindowVisibility(false);
          }
          }
      }

    /**
     * Rows with no selection are skipped, so positions in the returned list need not match row
     * positions; getValues builds a new map on each call.
     */
    public List<Map<String,List<String>>> getValue(){

        List<Map<String,List<String>>> list = new ArrayList<>();
        for (FilterDropDownAdapter adapter : adapters) {
            if (adapter.getValues() != null) {
                list.add(adapter.getValues());
            }
        }
        return list;
    }

    /**
     * Only the first row's grid gets the listener, and nothing happens if no row has been added
     * yet.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
        if (contentView.getChildAt(0) != null) {
            GridView gridView = (GridView)contentView.getChildAt(0).findViewById(R.id.drop_down_grid);
            gridView.setOnItemClickListener(onItemClickListener);
        }
    }
    /**
     * Row-level buttons, set on the first row only.
     */
    public void setMultiSubmitClickListener(View.OnClickListener listener){
        if (contentView.getChildAt(0) != null) {
            Button btnSubmit = (Button) contentView.getChildAt(0).findViewById(R.id.btn_submit);
            btnSubmit.setOnClickListener(listener);
        }
    }
    public void setMultiResetClickListener(View.OnClickListener listener){
        if (contentView.getChildAt(0) != null) {
            Button btnReset = (Button) contentView.getChildAt(0).findViewById(R.id.btn_reset);
            btnReset.setOnClickListener(listener);
        }
    }
    public int getContentViewChildCount(){
        return contentView.getChildCount();
    }

    /**
     * Changes every row, whichever add method created it.
     */
    public void setSubmitClickVisibility(int visibility){
        for (int i=0;i<contentView.getChildCount();i++) {
            Button btnSubmit = (Button) contentView.getChildAt(i).findViewById(R.id.btn_submit);
            btnSubmit.setVisibility(visibility);
        }
    }
    public void setResetClickVisibility(int visibility){
        for (int i=0;i<contentView.getChildCount();i++) {
            Button btnReset = (Button) contentView.getChildAt(i).findViewById(R.id.btn_reset);
            btnReset.setVisibility(visibility);
        }
    }

    /**
     * Returns the window's own list, which DropDownGroupView.reset() walks directly.
     */
    public List<FilterDropDownAdapter> getAdapters() {
        return adapters;
    }
    public void setPopWinVisibilityListener(FilterDropDownPopupWindowVisibilityListener popWinVisibilityListener) {
        this.popWinVisibilityListener = popWinVisibilityListener;
    }
}
