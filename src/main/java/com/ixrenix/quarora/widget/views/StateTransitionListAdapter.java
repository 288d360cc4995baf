/*
 * Shows StateTransitionListView.ViewNode rows in a RecyclerView, each with four texts and action
 * buttons taken from the node's button list. onCreateViewHolder inflates a row and ListItemHolder
 * looks up its views once; onBindViewHolder fills them from the node at that position and wires
 * the clicks. A tap on the row body calls mainListener with a null action, and a tap on a button
 * calls listener with that button's action; both pass the node's key. refreshData swaps in a new
 * list and addMoreData appends to the current one, each followed by a full notifyDataSetChanged.
 */
package com.ixrenix.quarora.widget.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.quarora.R;

import java.util.ArrayList;
import java.util.List;

public class StateTransitionListAdapter extends RecyclerView.Adapter<StateTransitionListAdapter.ListItemHolder> {

    private Context mContext;
    /**
     * Holds the caller's list itself rather than a copy; refreshData may set it to null, which
     * getItemCount counts as zero rows.
     */
    private List<StateTransitionListView.ViewNode> dataArray;

    /**
     * Receives action-button taps with the button's action string.
     */
    private ItemButtonClickListener listener;
    /**
     * Receives row-body taps, always with a null action.
     */
    private ItemButtonClickListener mainListener;

    public StateTransitionListAdapter(Context context, List<StateTransitionListView.ViewNode> data, ItemButtonClickListener listener,
                                      ItemButtonClickListener mainListener) {
        mContext = context;
        this.listener = listener;
        this.mainListener = mainListener;
        // A null list becomes an empty ArrayList, so getItemCount and addMoreData have a list to
        // work on.
        if (data != null) {
            this.dataArray = data;
        } else {
            this.dataArray = new ArrayList<>();
        }
    }

    @Override
    public ListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.state_transition_list_item, parent, false);
        return new ListItemHolder(v);
    }

    @Override
    public void onBindViewHolder(ListItemHolder holder, final int position) {

        final StateTransitionListView.ViewNode currentNode = dataArray.get(position);

        holder.title.setText(currentNode.title);
        holder.status.setText(currentNode.status);
        holder.detailTitle.setText(currentNode.content);
        holder.detailSubContent.setText(currentNode.detailSubContent);

        // Holders are recycled, so every button is hidden first; otherwise a row with one button
        // could still show buttons left over from a row that had three.
        for (Button button : holder.actionBtns) {
            button.setVisibility(View.GONE);
        }

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                mainListener.clickAction(null, currentNode.key);
            }
        });


        // The node's button i goes to item_btn_i, in list order; a node without buttons keeps all
        // four hidden.
        if (currentNode.itemButtons != null) {
            int btnCounter=0;
            for (; btnCounter < currentNode.itemButtons.size(); btnCounter++) {

                holder.actionBtns.get(btnCounter).setVisibility(View.VISIBLE);
                holder.actionBtns.get(btnCounter).setText(currentNode.itemButtons.get(btnCounter).btnName);

                // Only the two style constants set a background and text colour; any other value
                // leaves whatever the recycled button showed before.
                switch (currentNode.itemButtons.get(btnCounter).style){
                    case StateTransitionListView.ViewNode.BTN_STYLE_BRIGHT:
                        holder.actionBtns.get(btnCounter).setBackgroundResource(R.drawable.bg_texttag_icon_selected_item);
                        holder.actionBtns.get(btnCounter).setTextColor(mContext.getResources().getColor(R.color.state_change_list_item_bright_text_color));
                        break;
                    case StateTransitionListView.ViewNode.BTN_STYLE_DARK:
                        holder.actionBtns.get(btnCounter).setBackgroundResource(R.drawable.bg_texttag_icon_unselected_item);
                        holder.actionBtns.get(btnCounter).setTextColor(mContext.getResources().getColor(R.color.state_change_list_item_dark_text_color));
                        break;
                }


                // The anonymous listener needs a final copy of the loop index; the action is read
                // from the node when the button is clicked, not when it is bound.
                final int finalBtnCounter = btnCounter;
                holder.actionBtns.get(btnCounter).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        listener.clickAction(currentNode.itemButtons.get(finalBtnCounter).action, currentNode.key);
                    }
                });

            }
        }

    }

    @Override
    public int getItemCount() {
        return dataArray != null ? dataArray.size() : 0;
    }

    /**
     * Keeps the given reference, which may be null, and redraws every row.
     */
    public void refreshData(List<StateTransitionListView.ViewNode> data) {
        this.dataArray = data;
        notifyDataSetChanged();
    }

    public void addMoreData(List<StateTransitionListView.ViewNode> data) {
        dataArray.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Looks up a row's views once per inflated layout; actionBtns always holds the four buttons in
     * id order 0 to 3.
     */
    static class ListItemHolder extends RecyclerView.ViewHolder {

        RelativeLayout contentLayout;
        TextView title;
        TextView status;
        TextView detailTitle;
        TextView detailContent;
        TextView detailSubContent;

        List<Button> actionBtns=new ArrayList<>();

        public ListItemHolder(View itemView) {
            super(itemView);

            contentLayout = (RelativeLayout) itemView.findViewById(R.id.order_description_layout);
            title = (TextView) itemView.findViewById(R.id.item_title);
            status = (TextView) itemView.findViewById(R.id.item_status);
            detailTitle = (TextView) itemView.findViewById(R.id.detail_title);
            detailContent = (TextView) itemView.findViewById(R.id.detail_content);
            detailSubContent = (TextView) itemView.findViewById(R.id.detail_sub_content);
            actionBtns.add((Button) itemView.findViewById(R.id.item_btn_0));
            actionBtns.add((Button) itemView.findViewById(R.id.item_btn_1));
            actionBtns.add((Button) itemView.findViewById(R.id.item_btn_2));
            actionBtns.add((Button) itemView.findViewById(R.id.item_btn_3));


        }
    }

    /**
     * One callback type serves both adapter listeners; action is null for row-body taps.
     */
    public interface ItemButtonClickListener {
        void clickAction(String action, String key);
    }
}
