package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrenix.quarora.host.Touch;
import com.ixrenix.quarora.standin.FormCommands;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.LoginFlowTest;
import com.ixrenix.quarora.ui.WebViewerActivity;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.widget.views.PeriodView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The promotion notice form (period, SMS view and web page link). */
@RunWith(RobolectricTestRunner.class)
public class PromoNoticeTest {

    private StandInServer server;
    private RtxFragmentActivity form;
    private View content;

    @Before
    public void start() throws Exception {
        server = FormEngineTest.startLoggedIn();
        form = FormEngineTest.openTile(server, "促销通知");
        content = form.findViewById(android.R.id.content);
    }

    @After
    public void stop() {
        FormEngineTest.stopLoggedIn(server);
    }

    /** Opens the period dialog by touch, sets the start day, taps 结束 and sets the end day, and confirms. */
    private void pickPeriod(PeriodView period, int y1, int m1, int d1, int y2, int m2, int d2) throws Exception {
        Touch.tap(period.getContentLayout());
        FormEngineTest.idle(100);
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View window = dialog.getWindow().getDecorView();
        TextView begin = window.findViewById(com.ixrenix.quarora.R.id.beginTitle);
        TextView end = window.findViewById(com.ixrenix.quarora.R.id.endTitle);
        assertEquals("开始", begin.getText().toString());
        assertEquals("结束", end.getText().toString());
        Touch.tap(begin);
        List<android.widget.DatePicker> pickers = FormEngineTest.views(window, android.widget.DatePicker.class);
        assertTrue(pickers.get(0).isShown());
        pickers.get(0).updateDate(y1, m1, d1);
        Touch.tap(end);
        assertTrue(pickers.get(1).isShown());
        pickers.get(1).updateDate(y2, m2, d2);
        Touch.tap(dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        FormEngineTest.idle(100);
    }

    /** At 360x640: a period longer than its limit shows an error; a valid one is submitted. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void periodLongerThanItsLimitShowsAnErrorAndAValidOneIsSubmitted() throws Exception {
        FormEngineTest.editTexts(content).get(0).setText("双十二促销");
        PeriodView period = FormEngineTest.views(content, PeriodView.class).get(0);
        pickPeriod(period, 2026, 11, 1, 2026, 11, 20);
        com.ixrenix.quarora.ui.base.AddressListTest.assertOnScreen(period.getError());
        assertTrue(period.getError().getText().toString(), period.getError().getText().toString().contains("7"));

        pickPeriod(period, 2026, 11, 1, 2026, 11, 5);
        assertEquals(View.GONE, period.getError().getVisibility());
        assertEquals("2026-12-01", period.getStartDateValue().getText().toString());
        assertEquals("2026-12-05", period.getEndDateValue().getText().toString());
        com.ixrenix.quarora.ui.base.AddressListTest.assertOnScreen(period.getStartDateValue());
        com.ixrenix.quarora.ui.base.AddressListTest.assertOnScreen(period.getEndDateValue());

        FormEngineTest.runMenu(form, "提交", 200);
        FormCommands.FormStore store = FormCommands.store(server);
        long end = System.currentTimeMillis() + 30000;
        while (store.submissions.isEmpty() && System.currentTimeMillis() < end) {
            FormEngineTest.idle(50);
        }
        assertEquals(1, store.submissions.size());
        assertEquals("双十二促销", FormCommands.FormStore.value(store.submissions.get(0), "title"));
        assertEquals("2026-12-01,2026-12-05", FormCommands.FormStore.value(store.submissions.get(0), "span"));
    }

    /** At 360x640: the period's dates cannot go before the form's first day (mindate 2026-01-01). */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void periodKeepsWithinTheFormsDates() throws Exception {
        PeriodView period = FormEngineTest.views(content, PeriodView.class).get(0);
        pickPeriod(period, 2025, 11, 1, 2025, 11, 3);
        assertEquals("2026-01-01", period.getStartDateValue().getText().toString());
        assertEquals("2026-01-01", period.getEndDateValue().getText().toString());
        com.ixrenix.quarora.ui.base.AddressListTest.assertOnScreen(period.getStartDateValue());
    }

    @Test
    public void smsShowsTheDataSourceRowsAndIsSentFromTheMenu() throws Exception {
        com.ixrenix.quarora.widget.views.SmsView sms = FormEngineTest.views(content, com.ixrenix.quarora.widget.views.SmsView.class).get(0);
        String body = "拜访:华东超市,拜访:西湖便利店,拜访:珠江百货";
        long end = System.currentTimeMillis() + 10000;
        while (!body.equals(sms.getContentView().getText().toString()) && System.currentTimeMillis() < end) {
            FormEngineTest.idle(50);
        }
        assertEquals(body, sms.getContentView().getText().toString());
        assertEquals("13900000001", sms.getNumberView().getText().toString());
        // the ten-line body shows once the user scrolls the form to it
        sms.getContentView().requestRectangleOnScreen(new android.graphics.Rect(0, 0, sms.getContentView().getWidth(), sms.getContentView().getHeight()), true);
        Touch.settle();
        com.ixrenix.quarora.ui.base.AddressListTest.assertOnScreen(sms.getContentView());
        com.ixrenix.quarora.ui.base.AddressListTest.assertOnScreen(sms.getNumberView());

        FormEngineTest.runMenu(form, "发短信", 500);
        org.robolectric.shadows.ShadowSmsManager.TextSmsParams sent = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        assertNotNull(sent);
        assertEquals("13900000001", sent.getDestinationAddress());
        assertEquals(body, sent.getText());
    }

    @Test
    public void webPageLinkOpensTheViewerWithTheUsersParameters() throws Exception {
        com.ixrenix.quarora.widget.views.WebViewerView page = FormEngineTest.views(content, com.ixrenix.quarora.widget.views.WebViewerView.class).get(0);
        com.ixrenix.quarora.ui.base.MediaFormTest.tapOnScreen(page.getTextLink());
        Intent viewer = LoginFlowTest.awaitStart(WebViewerActivity.class, 2000);
        assertEquals("http://127.0.0.1:10380/promo?user=20001&ent=10001", viewer.getStringExtra("url"));
        WebViewerActivity activity = Robolectric.buildActivity(WebViewerActivity.class, viewer).setup().get();
        android.webkit.WebView web = FormEngineTest.views(activity.findViewById(android.R.id.content), android.webkit.WebView.class).get(0);
        assertEquals("http://127.0.0.1:10380/promo?user=20001&ent=10001", shadowOf(web).getLastLoadedUrl());
    }
}
