/*
 * Splits a flat TileWallData list into pages of numOfColumns × numOfRows tiles, each page a new
 * TileWallLayout with a TileWallAdapter over that page's slice. setData copies the items and the
 * grid size, then refreshes; removeAllData empties the list. Because getItemPosition returns
 * POSITION_NONE, each refresh discards the existing pages, and instantiateItem rebuilds them from
 * the current list.
 */
package com.ixrenix.quarora.widget.tilewall;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class TileWallPagerAdapter extends PagerAdapter {

    private List<TileWallData> tileWallDataList = new ArrayList<TileWallData>();
    private TileWallPager.OnTileWallItemClickListener onItemClickListener;
    /**
     * Tiles per page; it stays 0 until setData runs, so getCount reports no pages before then.
     */
    private int pageNodesSize;
    private int numOfColumns;
    private int numOfRows;

    public TileWallPagerAdapter() {
    }

    public void setData(List<TileWallData> tileWallDataList,
                        TileWallPager.OnTileWallItemClickListener onItemClickListener, int numOfColumns,
                        int numOfRows) {
        this.onItemClickListener = onItemClickListener;
        this.numOfColumns = numOfColumns;
        this.numOfRows = numOfRows;
        pageNodesSize = numOfColumns * numOfRows;
        this.tileWallDataList.clear();
        this.tileWallDataList.addAll(tileWallDataList);
        notifyDataSetChanged();
    }

    public void removeAllData() {
        tileWallDataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Ceiling division: 10 items at 9 per page give 1 full page plus 1 partial page, so 2
        // pages.
        int count = 0;
        if (pageNodesSize != 0) {
            count = tileWallDataList.size() / pageNodesSize + (tileWallDataList.size()
                    % pageNodesSize != 0 ? 1 : 0);
        }
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the ViewPager treat each existing page as gone on notifyDataSetChanged, so pages
        // built from an older list are replaced.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        Context context = container.getContext();

        // The slice runs from this page's start to the next page's start, cut at the list end;
        // with 10 items and 9 per page, page 1 holds only index 9.
        final int startIndex = position * pageNodesSize;
        int endIndex = (position + 1) * pageNodesSize;
        int nodesSize = tileWallDataList.size();
        if (endIndex > nodesSize) {
            endIndex = nodesSize;
        }

        TileWallLayout mTileWallLayout = new TileWallLayout(context).setNumColumns(numOfColumns)
                .setNumRows(numOfRows)
                .setForceDividing(true);
        mTileWallLayout.setBackgroundColor(Color.WHITE);

        final List<TileWallData> subTileWallDataList = tileWallDataList.subList(startIndex, endIndex);
        TileWallAdapter adapter = new TileWallAdapter(context, subTileWallDataList,false);
        mTileWallLayout.setAdapter(adapter);
        mTileWallLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A NullPointerException during dispatch is reported through CrashReport instead
                // of crashing. Its message names the first null found, checked in the order
                // listener, item, rawData.
                try{
                    onItemClickListener.onItemClick(subTileWallDataList.get(position).rawData);
                }catch (NullPointerException e){
                    String msg;
                    if(onItemClickListener == null){
                        msg = "onItemClickListener null";
                    }else if(subTileWallDataList.get(position) == null){
                        msg = "subTileWallDataList.get(position) null";
                    }else if(subTileWallDataList.get(position).rawData == null){
                        msg = "subTileWallDataList.get(position).rawData null";
                    }else{
                        msg = "onItemClick crash";
                    }
                    CrashReport.postCatchedException(new NullPointerException(msg+e.getMessage()), Thread.currentThread());
                }
            }
        });
        // As TileWallPager configures it, rows differ from columns only in multi-link mode
        // (columns plus one), so only those pages animate their cells.
        if (numOfRows != numOfColumns) {
            adapter.setNeedAnimation(true);
        }
        mTileWallLayout.setTag(position);
        container.addView(mTileWallLayout);
        return mTileWallLayout;
    }

}
