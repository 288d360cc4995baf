/*
 * Lists row maps as a main and a sub title with a checkbox and tracks which rows are checked.
 * Binding reads the two title keys from ItemDescriptor, shows empty text for missing values and
 * sets the box from selectedList; the box listener then adds or removes the row and reports the
 * new size to ViewCreator.
 */
package com.quarora.switchlist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quarora.switchlist.R;
import com.quarora.switchlist.ViewCreator;
import com.quarora.switchlist.data.ItemDescriptor;

import java.util.ArrayList;
import java.util.HashMap;

public class GlanceAdapter extends RecyclerView.Adapter<GlanceAdapter.ViewHolder> {

    private static final String TAG = GlanceAdapter.class.getSimpleName();
    private static final boolean DEBUG = false;
    private ItemDescriptor itemDescriptor;

    private ArrayList<HashMap> dataList;
    private ViewCreator viewCreator;
    private ArrayList<HashMap> selectedList ;//多选时，被选择的item保存在这里


    /**
     * Returns the default, so every row shares the one my_text_view layout.
     */
    @Override
    public int getItemViewType(int position) {

        return super.getItemViewType(position);
    }

    public GlanceAdapter(ArrayList<HashMap> dataList,ItemDescriptor itemDescriptor, ViewCreator viewCreator) {
        this.itemDescriptor = itemDescriptor;
        this.dataList = dataList;
        this.viewCreator = viewCreator;
        selectedList = new ArrayList<>();
    }

    @Override
    public GlanceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_text_view, parent, false);
        // set the view's size, margins, paddings and layout parameters
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Width fills the parent while height follows the content.
        v.setLayoutParams(params);
        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (dataList != null) {
            HashMap hashMap = dataList.get(position);
            String mainKey = itemDescriptor.getGlanceMainTitleKey();
            String subKey = itemDescriptor.getGlanceSubTitleKey();
            String content = (String) hashMap.get(mainKey);
            String content2 = (String)hashMap.get(subKey);
            if (content == null) {
                content = "";
            }
            if (content2 == null) {
                content2 = "";
            }
            holder.mainTitle.setText(content);
            holder.subTitle.setText(content2);
            //重要的一个步骤：释放业务listener,避免业务错乱
            holder.checkBox.setOnCheckedChangeListener(null);
            if (selectedList.contains(hashMap)) {//先判断是否已经被选定过，若是，则显示选中状态
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @Instrumented
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                    // The position is read when the box changes, so a moved row maps to its
                    // current data; HashMap equality by content means rows with equal maps share
                    // one selection.
                    int pos = holder.getAdapterPosition();
                    HashMap hashMap = dataList.get(pos);
                    if (isChecked) {
                        if (!selectedList.contains(hashMap)) {
                            selectedList.add(hashMap);
                            // The count is reported only when the list actually changes, so a
                            // repeated event for the same state sends no update.
                            viewCreator.updateSelectedCount(selectedList.size());
                        }
                    } else {
                        if (selectedList.contains(hashMap)) {
                            selectedList.remove(hashMap);
                            viewCreator.updateSelectedCount(selectedList.size());
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return dataList != null ? dataList.size() : 0;
    }

    /**
     * Returns the field itself, so callers see later check changes.
     */
    public ArrayList<HashMap> getSelectedList() {
        return selectedList;
    }

    /**
     * Holds the two title views and the checkbox, found by id once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mainTitle;
        private TextView subTitle;
        private CheckBox checkBox;

        public ViewHolder(View v) {
            super(v);
            mainTitle = (TextView) v.findViewById(R.id.textview);
            subTitle = (TextView) v.findViewById(R.id.textview2);
            checkBox = (CheckBox) v.findViewById(R.id.checkBox);
        }
    }
}
