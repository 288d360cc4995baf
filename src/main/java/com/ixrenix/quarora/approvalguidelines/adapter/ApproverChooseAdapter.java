/*
 * Shows approvers in a RecyclerView grouped by initial, with one checkbox per row and at most one
 * approver selected. The adapter keeps the passed list itself and maps each initial to its first
 * position, so an index bar can jump to a letter through getAlphaPostion. After the list's
 * contents change, updateAlphaLetters must run before positions are read again. A checkbox click
 * rewrites the shared selection that getSelectLists returns, then redraws every row.
 */
package com.ixrenix.quarora.approvalguidelines.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.approvalguidelines.entity.ApproversResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApproverChooseAdapter extends RecyclerView.Adapter<ApproverChooseAdapter.AdapterViewHolder> {

    private Context mContext;
    /**
     * Membership is tested with contains, and Data defines no equals, so this holds the very Data
     * objects bound to rows.
     */
    private List<ApproversResponse.Data> mSelectedLists = null;
    private List<ApproversResponse.Data> mApproverEntityList;
    /**
     * Initial to first row index, e.g. initials A, A, B, C give {A=0, B=2, C=3}.
     */
    private Map<String, Integer> mAlphasLetters;

    public ApproverChooseAdapter(Context context, List<ApproversResponse.Data> approverEntities) {
        this.mContext = context;
        this.mApproverEntityList = approverEntities;
        mSelectedLists = new ArrayList<>();
        mAlphasLetters = new HashMap<>();
        initAlphaLetters();
    }

    public List<ApproversResponse.Data> getSelectLists() {
        return mSelectedLists;
    }

    private void initAlphaLetters() {
        if (!mAlphasLetters.isEmpty()) {
            mAlphasLetters.clear();
        }
        String curLetter;
        int position = 0;
        for (ApproversResponse.Data approver : mApproverEntityList) {
            curLetter = approver.getInitial();
            // Only the first occurrence is kept, so each letter points at the top of its group.
            if (!mAlphasLetters.containsKey(curLetter)) {
                mAlphasLetters.put(curLetter, position);
            }
            position++;
        }
    }

    public void updateAlphaLetters() {
        initAlphaLetters();
    }

    /**
     * Returns -1 when no row has that initial.
     */
    public int getAlphaPostion(String alphaLetter) {
        if (mAlphasLetters.containsKey(alphaLetter)) {
            return mAlphasLetters.get(alphaLetter);
        } else {
            return -1;
        }
    }

    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_approver_choose_item, parent, false);
        return new AdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterViewHolder holder, int position) {
        if (mApproverEntityList != null && mApproverEntityList.size() > 0) {
            ApproversResponse.Data approverEntity = mApproverEntityList.get(position);
            String curLetter = approverEntity.getInitial();
            String perLetter;
            // Row 0 compares against an empty string; later rows show a header only where the
            // initial changes, e.g. A, A, B gets headers on rows 0 and 2.
            if (position - 1 >= 0) {
                perLetter = mApproverEntityList.get(position - 1).getInitial();
            } else {
                perLetter = "";
            }
            if (perLetter.equals(curLetter)) {
                holder.tvAlpha.setVisibility(View.GONE);
            } else {
                holder.tvAlpha.setVisibility(View.VISIBLE);
                holder.tvAlpha.setText(curLetter);
            }
            holder.tvUserName.setText(approverEntity.getUsername());
            holder.tvArea.setText(approverEntity.getSaleareaName());
            // The tag tells the listener which entity this reused holder shows now.
            holder.cbSelect.setTag(approverEntity);
            // Set on every bind because a reused holder keeps the previous row's checked state.
            if (mSelectedLists.contains(approverEntity)) {
                holder.cbSelect.setChecked(true);
            } else {
                holder.cbSelect.setChecked(false);
            }
            holder.cbSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    ApproversResponse.Data selectedEntity = (ApproversResponse.Data) v.getTag();
                    // isChecked already reflects this click, so true means the box was just
                    // ticked.
                    boolean isCheck = holder.cbSelect.isChecked();
                    if (isCheck) {
                        if (mSelectedLists.size() > 0) { // 只能单选
                            // Dropping the earlier choice keeps the selection at one entry.
                            mSelectedLists.clear();
                        }
                        mSelectedLists.add(selectedEntity);
                    } else {
                        if (mSelectedLists.contains(selectedEntity)) {
                            mSelectedLists.remove(selectedEntity);
                        }
                    }
                    // Redraws all rows so a box ticked earlier on another row shows cleared.
                    updateAdapter();
                }
            });
        }
    }

    private void updateAdapter() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return mApproverEntityList != null ? mApproverEntityList.size() : 0;
    }

    public class AdapterViewHolder extends RecyclerView.ViewHolder {

        private CheckBox cbSelect;
        private TextView tvAlpha;
        private TextView tvUserName;
        private TextView tvArea;
        private TextView tvMobile;

        public AdapterViewHolder(View itemView) {
            super(itemView);
            cbSelect = itemView.findViewById(R.id.cb_select);
            tvAlpha = itemView.findViewById(R.id.tv_alpha);
            tvUserName = itemView.findViewById(R.id.tv_username);
            tvArea = itemView.findViewById(R.id.tv_area);
        }
    }
}
