package com.ixrenix.quarora.dms.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.ixrenix.quarora.dms.adapter.TextTagViewAdapter;

import java.util.List;

/**
 * A grid of text tags of which one is selected (pay type, delivery type, product choices).
 */
public class TextTagView extends RecyclerView {
    private final TextTagViewAdapter adapter;

    public TextTagView(Context context) {
        this(context, null);
    }

    public TextTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new TextTagViewAdapter(context);
        setLayoutManager(new GridLayoutManager(context, 3));
        setAdapter(adapter);
    }

    public void setData(List<String> data) {
        adapter.setData(data);
    }

    public void setSelectedPosition(int position) {
        adapter.setSelectedPosition(position);
    }

    public void setOnSelectedChangedListener(TextTagViewAdapter.OnSelectedChangedListener listener) {
        adapter.setOnSelectedChangedListener(listener);
    }
}
