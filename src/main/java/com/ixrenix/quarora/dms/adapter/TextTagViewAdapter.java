package com.ixrenix.quarora.dms.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a TextTagView: one selectable text tag per item, exactly one selected at a time.
 */
public class TextTagViewAdapter extends RecyclerView.Adapter<TextTagViewAdapter.TagHolder> {

    /** Told the position of the tag the user selects. */
    public interface OnSelectedChangedListener {
        void onSelectedChanged(int position);
    }

    private final Context context;
    private List<String> data = new ArrayList<String>();
    private int selectedPosition = -1;
    private OnSelectedChangedListener onSelectedChangedListener;

    public TextTagViewAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<String> data) {
        this.data = data == null ? new ArrayList<String>() : data;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setOnSelectedChangedListener(OnSelectedChangedListener listener) {
        this.onSelectedChangedListener = listener;
    }

    @Override
    public TagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TagHolder(textView);
    }

    @Override
    public void onBindViewHolder(final TagHolder holder, int position) {
        holder.textView.setText(data.get(position));
        holder.textView.setSelected(position == selectedPosition);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION || pos == selectedPosition) {
                    return;
                }
                selectedPosition = pos;
                notifyDataSetChanged();
                if (onSelectedChangedListener != null) {
                    onSelectedChangedListener.onSelectedChanged(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class TagHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        TagHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }
}
