package com.ixrenix.quarora.widget.loginremind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.host.Touch;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.HomeBusinessTest;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.MyCompanyFrament;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** After login the home tab shows the reminders the stand-in's data source holds for the user and role. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LoginRemindTest {

    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = FormEngineTest.startServer(10300);
    }

    @After
    public void stop() {
        FormEngineTest.stopLoggedIn(server);
    }

    @Test
    public void remindersOfTheUsersRoleShowOnceADayAfterLogin() throws Exception {
        // the account's basic data from the stand-in's business config: remind once a day ("0")
        // from the data source loginremind
        ViewPagerIndicatorActivity frame = FormEngineTest.login();
        MyCompanyFrament home = HomeBusinessTest.homeOf(frame);
        HomeBusinessTest.awaitTiles(home, 30000);
        LoginRemindDialog dialog = awaitDialog(frame, 30000);

        View v = dialog.getView();
        assertEquals("今日提醒", ((TextView) v.findViewById(R.id.tv_title)).getText().toString());
        // the manager's reminders are not the demo user's; a reminder without a value shows its key alone
        assertEquals("[待拜访客户=3家, 未审核订单=2单, 请及时提交日报]", shown(v.<RecyclerView>findViewById(R.id.rc_content)).toString());

        // its close shows on the screen with its word, and a finger on it closes the dialog; it
        // does not come back the same day when the home tab shows again
        View close = v.findViewById(R.id.img_close);
        Touch.settle();
        int[] at = new int[2];
        close.getLocationOnScreen(at);
        assertTrue("close at " + at[1] + "+" + close.getHeight(), close.getHeight() > 0 && at[1] >= 0 && at[1] + close.getHeight() <= 640);
        assertEquals("关闭", ((TextView) ((android.view.ViewGroup) close.getParent()).getChildAt(1)).getText().toString());
        Touch.tap(close);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(frame.getSupportFragmentManager().findFragmentByTag(LoginRemindHelper.class.getSimpleName()));
        home.updateUI();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(frame.getSupportFragmentManager().findFragmentByTag(LoginRemindHelper.class.getSimpleName()));
    }

    @Test
    public void aDialogShowingWhenTheScreenTurnsKeepsItsTitleAndReminders() throws Exception {
        // the system recreates the home screen on a rotation and, through the default constructor, the dialog on it
        ViewPagerIndicatorActivity frame = FormEngineTest.login();
        HomeBusinessTest.awaitTiles(HomeBusinessTest.homeOf(frame), 30000);
        awaitDialog(frame, 30000);
        final ViewPagerIndicatorActivity[] again = new ViewPagerIndicatorActivity[1];
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle saved) { if (a instanceof ViewPagerIndicatorActivity && a != frame) again[0] = (ViewPagerIndicatorActivity) a; }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle out) { }
            public void onActivityDestroyed(Activity a) { }
        });
        RuntimeEnvironment.setQualifiers("+land");
        frame.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("home screen not recreated", again[0] != null && frame.isDestroyed());

        View v = awaitDialog(again[0], 30000).getView();
        assertEquals("今日提醒", ((TextView) v.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("[待拜访客户=3家, 未审核订单=2单, 请及时提交日报]", shown(v.<RecyclerView>findViewById(R.id.rc_content)).toString());
    }

    /** The rows of the reminder list as key=value, or the key alone for a reminder without a value. */
    private static List<String> shown(RecyclerView list) {
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(h, i);
            TextView value = h.itemView.findViewById(R.id.tv_remind_value);
            shown.add(((TextView) h.itemView.findViewById(R.id.tv_remind_key)).getText()
                    + (value.getVisibility() == View.VISIBLE ? "=" + value.getText() : ""));
        }
        return shown;
    }

    private static LoginRemindDialog awaitDialog(ViewPagerIndicatorActivity frame, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            LoginRemindDialog d = (LoginRemindDialog) frame.getSupportFragmentManager()
                    .findFragmentByTag(LoginRemindHelper.class.getSimpleName());
            if (d != null && d.getView() != null) {
                return d;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no login reminder shown");
    }
}
