package com.ixrenix.quarora.ui.base.richtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.host.Touch;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * The fragment form host (RtxSeparate/Container/Element/DialogFragment): nothing in the app opens it, so the entry
 * page (stubs/server/data/form/rtxfrag) is put into the form screen the way its dispatcher adds a page; its links
 * then go on through the host itself.
 */
@RunWith(RobolectricTestRunner.class)
public class RtxFragmentFormTest {

    static final UUID ENTRY = UUID.fromString("6b1f6f0e-0c11-4a61-9a51-0d5f6f2b1717");

    private StandInServer server;
    private RtxFragmentActivity form;
    private RtxSeparateFragment entry;

    @Before
    public void openEntryPage() throws Exception {
        server = FormEngineTest.startLoggedIn();
        form = FormEngineTest.openForm(server, ENTRY, "巡检入口");
        entry = RtxSeparateFragment.newInstance(ENTRY, FormEngineTest.ENTERPRISE, "巡检入口");
        form.getSupportFragmentManager().beginTransaction().replace(R.id.rtx_main, entry).addToBackStack(ENTRY.toString()).commit();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return entry.getView() != null && textView(entry.getView(), "开始巡检") != null;
            }
        });
    }

    @After
    public void leave() {
        FormEngineTest.stopLoggedIn(server);
    }

    @Test
    public void linkOpensTheTabFormWhosePagesAreFilledMarkedDoneAndLeftWithBack() throws Exception {
        FormEngineTest.editTexts(entry.getView()).get(0).setText("万家店");
        Touch.tap(textView(entry.getView(), "开始巡检"));
        // insptabs holds a tab element: the dispatcher opens it in a container, one page per visible row of its data source
        final Fragment[] top = new Fragment[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                top[0] = form.getSupportFragmentManager().findFragmentById(R.id.rtx_main);
                return top[0] instanceof RtxContainerFragment && ((RtxContainerFragment) top[0]).getIndicator().getTabCount() == 2;
            }
        });
        final RtxContainerFragment tabs = (RtxContainerFragment) top[0];
        assertEquals("陈列", tabs.getIndicator().getTab(0).getTextView().getText().toString());
        assertEquals("价格", tabs.getIndicator().getTab(1).getTextView().getText().toString());
        final RtxElementFragment first = (RtxElementFragment) tabs.getChildFragmentManager().getFragments().get(0);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return first.getView() != null && textView(first.getView(), "陈列得分") != null;
            }
        });

        // the page's own menu: 本页完成 marks its tab done, 下一页 shows the second page
        tapMenu(first, "本页完成");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return tabs.getIndicator().getTab(0).isFinish();
            }
        });
        tapMenu(first, "下一页");
        await(new Callable<Boolean>() {
            public Boolean call() {
                Fragment second = ((RtxItemAdapter) ((android.support.v4.view.ViewPager) tabs.getView().findViewById(R.id.pager)).getAdapter()).getItem(1);
                return tabs.getIndicator().getCurrentIndex() == 1 && second.getView() != null && textView(second.getView(), "价格得分") != null;
            }
        });

        // back leaves the tab form for the entry page, which shows its form again
        form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return form.getSupportFragmentManager().findFragmentById(R.id.rtx_main) == entry && entry.getView() != null
                        && textView(entry.getView(), "开始巡检") != null;
            }
        });
        assertFalse(form.isFinishing());
    }

    @Test
    public void aLinkToAFormTheServerLacksStaysAndATs1LinkOpensOverThePage() throws Exception {
        Touch.tap(textView(entry.getView(), "旧巡检"));
        final String fail = RuntimeEnvironment.getApplication().getString(R.string.ui_n_get_form_fail);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return fail.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertSame(entry, form.getSupportFragmentManager().findFragmentById(R.id.rtx_main));

        // the dispatcher takes one jump per two seconds
        Thread.sleep(2100);
        Touch.tap(textView(entry.getView(), "价格速记"));
        await(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && textView(d.getWindow().getDecorView(), "价格得分") != null;
            }
        });
        assertTrue(entry.getChildFragmentManager().getFragments().get(0) instanceof RtxDialogFragment);
        assertSame(entry, form.getSupportFragmentManager().findFragmentById(R.id.rtx_main));
    }

    // not by touch: the page's menu (android.view.Menu) never reaches the top bar, whose Sherlock menu goes only to Sherlock fragments
    private static void tapMenu(Fragment page, String title) {
        RoboMenu menu = new RoboMenu(RuntimeEnvironment.getApplication());
        page.onCreateOptionsMenu(menu, null);
        MenuItem item = null;
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) item = menu.getItem(i);
        }
        assertNotNull("menu item " + title, item);
        page.onOptionsItemSelected(item);
    }

    static TextView textView(View root, String text) {
        List<TextView> all = FormEngineTest.views(root, TextView.class);
        for (TextView t : all) {
            if (text.equals(t.getText().toString())) return t;
        }
        return null;
    }

    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("not shown in time");
    }
}
