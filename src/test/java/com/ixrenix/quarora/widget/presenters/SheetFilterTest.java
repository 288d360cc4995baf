package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.client.android.Intents;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.ToolbarCaptureActivity;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.sheet.adapter.VerticalAdapter;
import com.meldavel.filter.view.FilterSearchView;
import com.meldavel.filter.view.FilterTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** A sheet's filter bar (net filter): the search box narrows the data source query, a scanned
 *  barcode fills it, a cancelled scan changes nothing, and clearing it restores every row. */
@RunWith(RobolectricTestRunner.class)
public class SheetFilterTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = FormEngineTest.startServer(10300);
    }

    @After
    public void stopServer() {
        server.stop();
        FormEngineTest.logout();
    }

    /** The codes of the sheet's rows: its frozen column, each row bound by the sheet's own adapter. */
    static List<String> codes(Activity a) {
        List<String> out = new ArrayList<String>();
        for (android.support.v7.widget.RecyclerView frozen : FormEngineTest.views(a.getWindow().getDecorView(), android.support.v7.widget.RecyclerView.class)) {
            if (!(frozen.getAdapter() instanceof VerticalAdapter)) {
                continue;
            }
            VerticalAdapter adapter = (VerticalAdapter) frozen.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                VerticalAdapter.ViewHolder holder = (VerticalAdapter.ViewHolder) adapter.onCreateViewHolder(frozen, adapter.getItemViewType(i));
                adapter.onBindViewHolder(holder, i);
                out.add(holder.mTextView.getText().toString());
            }
        }
        return out;
    }

    static void awaitCodes(Activity a, String expected) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!codes(a).toString().equals(expected) && System.currentTimeMillis() < end) {
            FormEngineTest.idle(50);
        }
        assertEquals(expected, codes(a).toString());
    }

    /** Waits for the sheet's rows, then checks their codes show on the screen beside their rows. */
    private static void awaitShown(RtxFragmentActivity form, String codes) throws Exception {
        ListFilterTest.awaitShown(form, DataMultiLinkTest.find(form.getWindow().getDecorView(), com.ixrenix.quarora.sheet.view.SheetView.class), codes);
    }

    @Test
    public void searchAndScanNarrowTheSheetAndClearingRestoresIt() throws Exception {
        RtxFragmentActivity form = FormEngineTest.openForm(server, FormEngineTest.tapHomeTile(FormEngineTest.login(), "客户筛选"));
        awaitShown(form, "[C001, C002, C003]");

        FilterSearchView search = DataMultiLinkTest.await(form.getWindow().getDecorView(), FilterSearchView.class, 5000);
        search.setQuery("西湖便利店", true);
        awaitShown(form, "[C002]");

        // the scan button opens the capture screen; the camera is the device, so its result is handed back
        com.ixrenix.quarora.host.Touch.tap(search.getScanButton());
        ShadowActivity shadow = shadowOf(form);
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ToolbarCaptureActivity.class.getName(), capture.getComponent().getClassName());
        shadow.receiveResult(capture, Activity.RESULT_CANCELED, null); // backing out of the scanner: no data, as Android hands it
        FormEngineTest.idle(300);
        assertEquals("西湖便利店", search.getQuery().toString());
        awaitShown(form, "[C002]");

        com.ixrenix.quarora.host.Touch.tap(search.getScanButton());
        capture = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "珠江百货"));
        awaitShown(form, "[C003]");
        assertEquals("珠江百货", search.getQuery().toString());

        // a name no customer has leaves the sheet empty; the box's clear button restores every row
        search.setQuery("南京路商店", true);
        awaitCodes(form, "[]");
        com.ixrenix.quarora.host.Touch.tap(search.findViewById(com.ixrenix.quarora.R.id.search_close_btn));
        awaitShown(form, "[C001, C002, C003]");
        assertEquals("", search.getQuery().toString());
    }

    /** Region tabs (single choice): a tab narrows the sheet's data source query to its region; another tab switches it. */
    @Test
    public void regionTabsNarrowTheSheet() throws Exception {
        RtxFragmentActivity form = DataListTest.openTile("门店筛选");
        FilterTabLayout tabs = DataMultiLinkTest.await(form.getWindow().getDecorView(), FilterTabLayout.class, 15000);
        awaitShown(form, "[S01, S02, S03]");
        // the condition's "all" tab (totalable, named by its title 大区) comes first and is chosen at the start: every region
        assertEquals("大区", tabs.getTabAt(0).getText().toString());
        assertEquals("华南", tabs.getTabAt(2).getText().toString());
        ListFilterTest.tapTab(tabs, 2);
        awaitShown(form, "[S03]");
        ListFilterTest.tapTab(tabs, 1);
        awaitShown(form, "[S01, S02]");
    }
}
