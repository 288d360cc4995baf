package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RichTextFragment;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.widget.views.NormalListView;
import com.ixrenix.quarora.widget.views.PeriodView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.UUID;

/**
 * Normal list (ls) of the promotions form (促销活动 tile): the stand-in's rows show; a tapped row opens
 * the promotion form with the row's values; the menu's whole-form refresh (op 7, pr 0) reloads the
 * form with the region typed and runs the steps after it on the reloaded form.
 */
@RunWith(RobolectricTestRunner.class)
public class DataListTest {

    static final UUID PROMO_STORES = UUID.fromString("6f1c2a10-0000-4000-8000-000000002603");

    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = FormEngineTest.startServer(10300);
    }

    @After
    public void stop() {
        server.stop();
        FormEngineTest.logout();
    }

    /** Logs in, taps the home tile and returns the form screen once its form is laid out. */
    static RtxFragmentActivity openTile(String tile) throws Exception {
        RtxFragmentActivity form = Robolectric.buildActivity(RtxFragmentActivity.class,
                FormEngineTest.tapHomeTile(FormEngineTest.login(), tile)).setup().get();
        awaitForm(form, (UUID) form.getIntent().getSerializableExtra("workflowid"));
        return form;
    }

    /** Waits until the form screen shows the form of this workflow. */
    static RichTextFragment awaitForm(RtxFragmentActivity form, UUID workflow) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            RichTextFragment f = form.getCurrentFragment();
            if (f != null && workflow.equals(f.workflowid) && f.rtx != null && f.rtx.rtxLinearLayout != null
                    && f.rtx.rtxLinearLayout.isShown() && f.rtx.rtxLinearLayout.getChildCount() > 0) {
                return f;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("form " + workflow + " did not show");
    }

    static <T extends android.widget.AbsListView> T awaitRows(T list, int count, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (list.getAdapter() != null && list.getAdapter().getCount() == count) {
                return list;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("rows: " + (list.getAdapter() == null ? "none" : list.getAdapter().getCount()));
    }

    /** Taps the list's row at this position (headers counted) by touch at its centre, the list scrolled first to show it whole. */
    static void tapRow(android.widget.AbsListView list, int position) {
        com.ixrenix.quarora.host.Touch.settle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position + " is not laid out", row);
        row.requestRectangleOnScreen(new android.graphics.Rect(0, 0, row.getWidth(), row.getHeight()), true);
        com.ixrenix.quarora.host.Touch.tap(row);
    }

    /** Asserts that the list's row at this position (headers counted) shows each of these texts whole on the screen. */
    static void assertRowShows(android.widget.AbsListView list, int position, String... texts) {
        com.ixrenix.quarora.host.Touch.settle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position + " is not laid out", row);
        for (String text : texts) {
            TextView shown = null;
            for (TextView t : FormEngineTest.views(row, TextView.class)) {
                shown = text.equals(t.getText().toString()) ? t : shown;
            }
            assertNotNull("row " + position + " shows no " + text, shown);
            com.ixrenix.quarora.ui.base.AddressListTest.assertOnScreen(shown);
        }
    }

    static ListView rows(RtxFragmentActivity form, int count) throws InterruptedException {
        View content = form.getCurrentFragment().rtx.rtxLinearLayout;
        return awaitRows(DataMultiLinkTest.await(content, NormalListView.class, 10000).getListView(), count, 10000);
    }

    @Test
    public void listShowsTheRowsAndATappedRowOpensItsFormWithTheRowsValues() throws Exception {
        RtxFragmentActivity form = openTile("促销活动");
        ListView rows = rows(form, 12);
        assertRowShows(rows, 1, "年货节", "2027-01-10至2027-01-31");

        tapRow(rows, 1);
        RichTextFragment target = awaitForm(form, PROMO_STORES);
        View content = target.rtx.rtxLinearLayout;
        assertEquals("年货节", FormEngineTest.editTexts(content).get(0).getText().toString());
        // the period (before the multi-select) spans the promotion's days by default
        PeriodView span = DataMultiLinkTest.find(content, PeriodView.class);
        assertEquals("2027-01-10", span.getStartDateValue().getText().toString());
        assertEquals("2027-01-31", span.getEndDateValue().getText().toString());
    }

    @Test
    public void wholeFormRefreshReloadsWithTheTypedValuesAndRunsTheNextStepsOnTheReloadedForm() throws Exception {
        RtxFragmentActivity form = openTile("促销活动");
        rows(form, 12);
        Object before = form.getCurrentFragment().rtx;
        EditText region = FormEngineTest.editTexts(form.getCurrentFragment().rtx.rtxLinearLayout).get(0);
        region.setText("华南");

        FormEngineTest.runMenu(form, "刷新", 1500);
        android.app.AlertDialog told = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(told);
        assertEquals("已刷新华南的活动", ((TextView) told.findViewById(android.R.id.message)).getText().toString());
        com.ixrenix.quarora.host.Touch.tap(told.getButton(android.app.AlertDialog.BUTTON_POSITIVE));

        org.junit.Assert.assertNotSame(before, form.getCurrentFragment().rtx);
        ListView rows = rows(form, 1);
        assertRowShows(rows, 0, "年货节");
        java.util.List<EditText> fields = FormEngineTest.editTexts(form.getCurrentFragment().rtx.rtxLinearLayout);
        assertEquals("华南", fields.get(0).getText().toString());
        // the set-field step after the refresh (shown=region) filled the reloaded form's field
        assertEquals("华南", fields.get(1).getText().toString());
    }
}
