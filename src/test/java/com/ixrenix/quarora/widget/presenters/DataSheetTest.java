package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.util.ExpressionParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/** Sheet (tb): the store's rows from the stand-in show in the sheet, the first column frozen. */
@RunWith(RobolectricTestRunner.class)
public class DataSheetTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(10300);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    static android.support.v7.widget.RecyclerView find(View v, Class<?> adapter) {
        if (v instanceof android.support.v7.widget.RecyclerView && adapter.isInstance(((android.support.v7.widget.RecyclerView) v).getAdapter())) {
            return (android.support.v7.widget.RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.support.v7.widget.RecyclerView r = find(((ViewGroup) v).getChildAt(i), adapter);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    @Test
    public void sheetShowsTheStoresRows() throws Exception {
        RtxFragmentActivity activity = DataMultiLinkTest.loginAndFormScreen();
        Rtx rtx = DataMultiLinkTest.parse(activity,
                "<m i=\"stock\" c=\"库存\" n=\"store;code;name;qty;price\" rd=\"store;code;name;qty;price\" io=\"i;o;o;o;o\" v=\"S01;;;;\"/>"
                + "<tb i=\"40\" k=\"stock\" ds=\"stock\" fz=\"0,1\" ec=\"1\">"
                + "<dc ci=\"name\" m=\"1\" value=\"商品\"/><dc ci=\"qty\" m=\"3\" value=\"库存\" na=\"1\"/><dc ci=\"price\" m=\"1\" value=\"单价\"/></tb>");
        SheetPresenter sheet = (SheetPresenter) rtx.getAllPrsenters().get(0);
        activity.setContentView(rtx.getView()); // the form engine initialises and lays out its presenters
        sheet.initSheetData();
        android.support.v7.widget.RecyclerView frozen = null;
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && frozen == null) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            frozen = find(activity.getWindow().getDecorView(), com.ixrenix.quarora.sheet.adapter.VerticalAdapter.class);
        }
        assertEquals(4, frozen.getAdapter().getItemCount()); // the four rows of store S01, one frozen column
        List<String> shown = new ArrayList<String>();
        texts(activity.getWindow().getDecorView(), shown);
        assertTrue(shown.contains("矿泉水"));
        assertTrue(shown.contains("绿茶"));
    }
}
