/*
 * A vertical container that shows tiles as a fixed top row above a swipeable paged grid, with a
 * dot indicator below. The constructor runs initView, which sizes the grid and creates the
 * children, before initData, which wires the pager to its adapter and the indicator. loadData
 * gives the first numOfColumns items to the top row and pages the rest; in multi-link mode there
 * is no top row, and loadMultiLinks pages every item. Clicks in either part forward the item's
 * TreeNode to the registered listener.
 */
package com.ixrenix.quarora.widget.tilewall;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.widget.DepthPageTransformer;
import com.ixrenix.quarora.widget.MyCirclePageIndicator;
import com.ixrenix.quarora.widget.TreeNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import net.quarora.baseutils.ImageUtils;

public class TileWallPager extends LinearLayout {
    private int currentPage;
    /**
     * In multi-link mode the top row is not created, each page gets one extra row, and initData
     * leaves tileWallDataList unset.
     */
    private boolean isMultiLink = false;
    private TileWallLayout mTileWallLayout;
    private ViewPager mPager;
    private MyCirclePageIndicator mIndicator;
    private TileWallPagerAdapter pagerAdapter;
    private List<TileWallData> tileWallDataList;
    private Context mContext;
    private int numOfColumns;
    private int numOfRows;

    public TileWallPager(Context context) {
        this(context,false,0);
    }

    public TileWallPager(Context context, int numOfColumns) {
        this(context,false,numOfColumns);
    }

    /**
     * The top row reads this field at click time, but the pager receives the value held when data
     * is loaded, so it should be set before loading.
     */
    private OnTileWallItemClickListener onItemClickListener;

    public interface OnTileWallItemClickListener {
        public void onItemClick(TreeNode treeNode);
    }

    public enum MultiLinkType {
        NINE_GRID(),
        TREE_LIST();
    }

    /**
     * A requested count of 0 becomes 3 columns, and a screen height below 1024 forces 2 columns
     * regardless of the request. Rows equal columns, or columns plus one in multi-link mode, so 3
     * columns give a 3×3 page, or 3×4 with multi-link.
     */
    public void initView() {
        int iScreenHeight = ImageUtils.getScreenHeight(mContext);
        if (numOfColumns == 0) {
            numOfColumns = 3;
        }
        if (iScreenHeight < 1024) {
            numOfColumns = 2;
        }
        if (isMultiLink) {
            numOfRows = numOfColumns + 1;
        } else {
            numOfRows = numOfColumns;
        }

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        setOrientation(LinearLayout.VERTICAL);

        if (!isMultiLink) {
            mTileWallLayout = new TileWallLayout(mContext).setNumColumns(numOfColumns).setNumRows(1).setDividerWidth(0).setForceDividing(true);
            mTileWallLayout.setBackgroundResource(R.drawable.business_bkg);
            // The top row has weight 1 and the pager has weight numOfColumns, so with 3 columns
            // the row gets a quarter of the height left after the indicator.
            params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
            params.weight = 1;
            addView(mTileWallLayout, params);
        }

        mPager = new ViewPager(mContext);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                //若要重构isMultiLink=true的分页，要在这里修改相应逻辑
                currentPage = position;

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        params2.weight = numOfColumns;
        params2.setMargins(0, 0, 0, 0);
        addView(mPager, params2);

        //创建底下的页面指示器
        mIndicator = new MyCirclePageIndicator(mContext);
        mIndicator.setBackgroundColor(Color.WHITE);
        LayoutParams params3 = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.tile_wall_indicator_height));
        addView(mIndicator, params3);
    }

    private void initData() {
        if (!isMultiLink) {
            // Giving the non-multi-link path an empty list lets loadData compare sizes on its
            // first call.
            tileWallDataList = new Vector<TileWallData>();
        }
        pagerAdapter = new TileWallPagerAdapter();
        mPager.setPageTransformer(true, new DepthPageTransformer());
        mPager.setAdapter(pagerAdapter);
        mIndicator.setViewPager(mPager);
        mIndicator.setFillColor(getResources().getColor(R.color.blue));
        mIndicator.setCentered(true);
    }

    /**
     * Returns to the first page only when the item count changes; otherwise the current page
     * survives the reload.
     */
    public void loadData(List<TileWallData> tileWallDataList) {
        if (this.tileWallDataList.size() != tileWallDataList.size()) {
            currentPage = 0;
        }
        this.tileWallDataList = tileWallDataList;
        updateBusiness();
        setCurrentPage(currentPage);
    }

    public void updateBusiness() {
        loadBusinessPart1(tileWallDataList);
        loadBusinessPart2(tileWallDataList);
    }

    /**
     * 根据numOfColumns加载首行Business
     */
    private void loadBusinessPart1(List<TileWallData> tileWallDataList) {
        // Takes min(size, numOfColumns) items from the front: 5 items with 3 columns put items 0
        // to 2 here and leave 3 and 4 for the pager. This list is a subList view, and the click
        // handler resolves positions against it.
        final List<TileWallData> firstPartNodes;
        int iLoop = tileWallDataList.size();
        if (iLoop >= 0) {
            if (iLoop >= numOfColumns) {
                iLoop = numOfColumns;
            }

            firstPartNodes = tileWallDataList.subList(0, iLoop);

            TileWallAdapter mAdapter = new TileWallAdapter(getContext(), firstPartNodes,true);
            mTileWallLayout.setAdapter(mAdapter);
            mTileWallLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onItemClickListener.onItemClick(firstPartNodes.get(position).rawData);
                }
            });
        }
    }

    /**
     * 根据numOfColumns加载剩余Business
     *
     * @param tileWallDataList 结点集合
     */
    private void loadBusinessPart2(List<TileWallData> tileWallDataList) {
        int iSize = tileWallDataList.size();
        //如果除去首行，还有剩余expend节点则加载,否则移除所有
        if (numOfColumns < iSize) {
            List<TileWallData> subList = tileWallDataList.subList(numOfColumns, tileWallDataList.size());
            pagerAdapter.setData(subList, onItemClickListener, numOfColumns, numOfRows);
        } else {
            pagerAdapter.removeAllData();
        }
    }

    /**
     * Pages a copy of the whole list with no top-row split.
     */
    public void loadMultiLinks(List<TileWallData> tileWallDataList) {
        pagerAdapter.setData(new ArrayList<TileWallData>(tileWallDataList),
                onItemClickListener, numOfColumns, numOfRows);
    }

    /**
     * 设置当前页
     */
    public void setCurrentPage(int index) {
        // setCurrentItem is skipped when there are no pages, but the indicator is refreshed either
        // way so its dots match the page count.
        if (mPager != null && pagerAdapter.getCount() > 0) {
            mPager.setCurrentItem(index);
        }
        mIndicator.notifyDataSetChanged();
    }

    public void setOnTileWallItemClickListener(OnTileWallItemClickListener itemClickListener) {
        onItemClickListener = itemClickListener;
    }

    public TileWallPager(Context context, boolean isMultiLink, int numOfColumns) {
        super(context);
        this.mContext = context;
        this.isMultiLink = isMultiLink;
        this.numOfColumns = numOfColumns;
        initView();
        initData();
    }

}
