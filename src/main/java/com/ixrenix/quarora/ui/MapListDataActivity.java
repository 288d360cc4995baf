/*
 * Shows a list of map entries handed in through the intent, with the list view supplied by
 * AmapListPresenter and attached to this layout. The intent bundle carries the entries together
 * with a list of row maps. Tapping an entry either returns it to the caller with RESULT_BACKUP,
 * shows a no-form message, or starts a workflow activity seeded with that entry's row map. The
 * presenter's filter and load callbacks switch between the empty view and the list and then show
 * the presenter's message.
 */
package com.ixrenix.quarora.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.ui.map.maplist.AmapListData;
import com.ixrenix.quarora.ui.map.maplist.AmapListPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

public class MapListDataActivity extends BasicSherlockActivity implements AmapListPresenter.OnItemClickListener, AmapListPresenter.OnDataLoadedListener {
    private AmapListPresenter amapListPresenter;
    /**
     * Kept in the presenter's order; onItemClick indexes into it.
     */
    private ArrayList<AmapListData> mAmapListDataArrayList = new ArrayList<>();
    /**
     * Indexed by each entry's getPosition() value, not by its place in the displayed list.
     */
    private ArrayList<HashMap> visitStoreHashMapList = new ArrayList<>();

    private LinearLayout contentLayout;
    public static final String MAP_LIST_DATA_BUNDLE = "map_list_data_bundle";
    public static final String MAP_LIST_DATA = "map_list_data";
    public static final String MAP_ROWOBJ_DATA = "map_rowobj_data";
    public static final int REQUEST_BACKUP = 1;
    /**
     * Result code used when an entry without a link is returned to the caller.
     */
    public static final int RESULT_BACKUP = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityStyle(ACTIVITY_STYLE_CLOSE_ONLY);
        setActionBarStyle(132);
        setContentView(R.layout.map_list_activity);
        setTitle(R.string.map_list_title);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView();
        initData();
    }

    private void initView() {
        contentLayout = (LinearLayout) findViewById(R.id.map_list_layout);
        // The presenter must exist before initData, which hands it the list and refreshes it.
        amapListPresenter = new AmapListPresenter(this);
        amapListPresenter.setOnItemClickListener(this);
        amapListPresenter.setOnDataLoadedListener(this);
        contentLayout.addView(amapListPresenter.getAmapListView());
    }

    private void initData() {
        // The launching intent must carry this bundle with both keys; the casts are unchecked.
        Bundle bandle = getIntent().getBundleExtra(MAP_LIST_DATA_BUNDLE);
        mAmapListDataArrayList = (ArrayList<AmapListData>) bandle.getSerializable(MAP_LIST_DATA);
        visitStoreHashMapList = (ArrayList<HashMap>) bandle.getSerializable(MAP_ROWOBJ_DATA);
        amapListPresenter.setAmapListDataList(mAmapListDataArrayList);
        amapListPresenter.refleshUI();
    }

    private void hadMapListData() {
        amapListPresenter.getAmapListView().getEmptyLayout().setVisibility(View.GONE);
        amapListPresenter.getAmapListView().getxRecyclerView().setVisibility(View.VISIBLE);
    }

    private void hadNotMapListData() {
        amapListPresenter.getAmapListView().getEmptyLayout().setVisibility(View.VISIBLE);
        amapListPresenter.getAmapListView().getxRecyclerView().setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(int position) {
        // Click positions run one ahead of the list: position 1 reads element 0.
        itemClickEvent(mAmapListDataArrayList.get(position - 1));
    }

    // 无链接时返回所选项，有链接时打开表单
    public void itemClickEvent(AmapListData amapListData) {
        // A null link returns the entry to the caller and an empty link only shows a message. Any
        // other link must parse as a UUID, because UUID.fromString throws IllegalArgumentException
        // otherwise.
        if (amapListData.getLink() == null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable(MAP_LIST_DATA, amapListData);
            intent.putExtra(MAP_LIST_DATA_BUNDLE, bundle);
            setResult(RESULT_BACKUP, intent);
            finish();
            // Applies the exit animation pair right after finish.
            overridePendingTransition(R.anim.translate_left_out, R.anim.translate_right_out);
        } else if (amapListData.getLink().equals("")) {
            this.showSnackMsg(getResources().getString(R.string.non_form));
        } else {
            // The row map is looked up by the entry's own position value, so both lists must stay
            // aligned by that value.
            startNewWorkflow(UUID.fromString(amapListData.getLink()), visitStoreHashMapList.get(amapListData.getPosition()));
        }
    }

    /**
     * @param idOfFirstNodeInWorkflow 第一结点id
     * @param argsForFirstNode        第一结点参数
     */
    private void startNewWorkflow(UUID idOfFirstNodeInWorkflow,
                                  HashMap<String, String> argsForFirstNode) {
        if (idOfFirstNodeInWorkflow == null) {
            this.showSnackMsg(getResources().getString(R.string.non_form));

        } else {
            Intent intent = new Intent(this, RtxFragmentActivity.class);
            // The UUID is passed as a Serializable extra.
            intent.putExtra("workflowid", idOfFirstNodeInWorkflow);
            intent.putExtra("enterprisenumber",
                    UserProxy.getEnterpriseNumber());
            intent.putExtra("title", "");
            if (argsForFirstNode != null) {
                // Flattens the map into alternating key and value entries, for example {a=1, b=2}
                // becomes [a, 1, b, 2], in the map's iteration order, which HashMap does not fix.
                Iterator iterator = argsForFirstNode.keySet().iterator();
                ArrayList<String> params = new ArrayList<>();
                while (iterator.hasNext()) {
                    String key = iterator.next().toString();
                    String value = argsForFirstNode.get(key);
                    params.add(key);
                    params.add(value);
                }

                intent.putStringArrayListExtra("params", params);
            }
            startActivity(intent);
        }
    }


    @Override
    public void filterResult(String result, int size) {
        // A size of 0 shows the empty layout and hides the recycler view; any other size does the
        // opposite. getDataResult below does the same.
        if (size == 0) {
            hadNotMapListData();
        } else {
            hadMapListData();
        }
        this.showSnackMsg(result);
    }

    @Override
    public void getDataResult(String result, int size) {
        if (size == 0) {
            hadNotMapListData();
        } else {
            hadMapListData();
        }
        this.showSnackMsg(result);
    }
}
