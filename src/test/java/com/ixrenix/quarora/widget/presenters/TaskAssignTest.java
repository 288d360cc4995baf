package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixrenix.quarora.standin.FormCommands;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.widget.views.PersonPopupView;
import com.ixrenix.quarora.widget.views.PersonSelectView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The task assignment form, whose person select (pst) picks a member from the staff data source. */
@RunWith(RobolectricTestRunner.class)
public class TaskAssignTest {

    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = FormEngineTest.startLoggedIn();
    }

    @After
    public void stop() {
        FormEngineTest.stopLoggedIn(server);
    }

    @Test
    public void ownerPickedFromTheStaffListIsSubmittedByNumberAndNoneIsRefused() throws Exception {
        RtxFragmentActivity form = FormEngineTest.openTile(server, "任务指派");
        View content = form.findViewById(android.R.id.content);
        FormEngineTest.editTexts(content).get(0).setText("月末盘点");

        FormEngineTest.runMenu(form, "提交", 1000);
        android.app.AlertDialog tip = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(tip);
        assertEquals("请填写完整必填项", org.robolectric.Shadows.shadowOf(tip).getMessage().toString());
        com.ixrenix.quarora.host.Touch.tap(tip.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        FormCommands.FormStore store = FormCommands.store(server);
        assertTrue(store.submissions.isEmpty());

        // the popup lists the staff under the department; 李四 is picked
        PersonSelectView owner = FormEngineTest.views(content, PersonSelectView.class).get(0);
        com.ixrenix.quarora.ui.base.MediaFormTest.tapOnScreen(owner.content);
        PersonPopupView popup = null;
        android.support.v7.widget.RecyclerView.Adapter list = null;
        long end = System.currentTimeMillis() + 15000;
        while ((list == null || list.getItemCount() == 0) && System.currentTimeMillis() < end) {
            FormEngineTest.idle(50);
            android.widget.PopupWindow pop = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (pop != null && pop.getContentView() instanceof PersonPopupView) {
                popup = (PersonPopupView) pop.getContentView();
                list = popup.contactView.getmXRecyclerView().getAdapter();
            }
        }
        assertNotNull(list);
        assertEquals(3, list.getItemCount());
        android.support.v7.widget.RecyclerView rv = popup.contactView.getmXRecyclerView();
        int lisi = -1;
        com.ixrenix.quarora.host.Touch.settle();
        for (int i = 0; i < rv.getChildCount(); i++) {
            for (android.widget.TextView t : FormEngineTest.views(rv.getChildAt(i), android.widget.TextView.class)) {
                if ("李四".equals(t.getText().toString()) && lisi < 0) {
                    lisi = i;
                    com.ixrenix.quarora.ui.base.AddressListTest.assertOnScreen(t);
                    com.ixrenix.quarora.host.Touch.tap(((com.ixrenix.quarora.data.PstItemViewHolder) rv.getChildViewHolder(rv.getChildAt(i))).itemLayout);
                }
            }
        }
        assertTrue("李四 is not listed", lisi >= 0);
        FormEngineTest.idle(100);
        assertEquals("李四", owner.content.getText().toString());
        com.ixrenix.quarora.ui.base.AddressListTest.assertOnScreen(owner); // the field has its own number, no resource, as its id

        FormEngineTest.runMenu(form, "提交", 200);
        end = System.currentTimeMillis() + 30000;
        while (store.submissions.isEmpty() && System.currentTimeMillis() < end) {
            FormEngineTest.idle(50);
        }
        assertEquals(1, store.submissions.size());
        assertEquals("月末盘点", FormCommands.FormStore.value(store.submissions.get(0), "task"));
        assertEquals("20002", FormCommands.FormStore.value(store.submissions.get(0), "owner"));
    }
}
