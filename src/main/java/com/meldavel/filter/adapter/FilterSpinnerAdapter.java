/*
 * Feeds a list of strings to a spinner, drawing each entry as one inflated TextView that is
 * centered at text size 14. The closed view and the drop-down rows use the same layout resource.
 * The list passed in is kept by reference and answers getItem, getPosition and getCount. A
 * positive type turns the text black, and drop-down rows also get padding and a background
 * drawable. Each inflated view stores a holder in its tag, so a recycled view skips inflation and
 * the lookup.
 */
package com.meldavel.filter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meldavel.filter.R;

import java.util.List;

public class FilterSpinnerAdapter extends ArrayAdapter<String> {

    private List<String> itemList;
    private int textViewResourceId;
    private int type;

    public FilterSpinnerAdapter(Context context, int textViewResourceId, List<String> objects, int type) {
        super(context, textViewResourceId, objects);
        this.itemList = objects;
        this.textViewResourceId = textViewResourceId;
        this.type = type;
    }

    @Override
    public String getItem(int position) {
        // Returns null for a position past the end instead of throwing.
        return position >= itemList.size() ? null : itemList.get(position);
    }

    @Override
    public int getPosition(String item) {
        return itemList.indexOf(item);
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull final ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(textViewResourceId, parent, false);
            // The cast requires the layout's root view to be a TextView; any other root throws
            // ClassCastException here.
            viewHolder.text = (TextView) convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.text.setTextSize(14);
        viewHolder.text.setGravity(Gravity.CENTER);
        // With a type of 0 or less, the color the layout defines is kept.
        if (type > 0) {
            viewHolder.text.setTextColor(Color.rgb(0, 0, 0));
        }
        viewHolder.text.setText(itemList.get(position));
        // The holder's TextView is the inflated or recycled view itself, so this returns
        // convertView.
        return viewHolder.text;
    }

    @NonNull
    @Override
    public View getDropDownView(final int position, View convertView, @NonNull final ViewGroup parent) {
        DropViewHolder  viewHolder;
        if (convertView == null) {
            viewHolder = new DropViewHolder ();
            convertView = LayoutInflater.from(getContext()).inflate(textViewResourceId, parent, false);
            viewHolder.text = (TextView) convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DropViewHolder ) convertView.getTag();
        }

        viewHolder.text.setTextSize(14);
        viewHolder.text.setGravity(Gravity.CENTER);
        // Padding values are in pixels, not dp.
        viewHolder.text.setPadding(60, 20, 60, 20);
        if (type > 0) {
            viewHolder.text.setTextColor(Color.rgb(0, 0, 0));
        }
        viewHolder.text.setBackgroundResource(R.drawable.spinner_item_backgroud);
        viewHolder.text.setText(itemList.get(position));

        return convertView;
    }

    private static class ViewHolder {
        TextView text;
    }

    private static class DropViewHolder {
        TextView text;
    }
}
