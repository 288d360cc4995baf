package com.ixrenix.quarora.message;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;

import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Without a network the message box's online service row tells so in a Snackbar on the main frame. */
@RunWith(RobolectricTestRunner.class)
public class OnlineServiceSnackbarTest {

	private StandInServer server;

	@After
	public void stop() {
		if (server != null) server.stop();
		FormEngineTest.logout();
		com.ixrenix.quarora.ui.HomeSendQueueTest.leaveSession();
		ixrenix.software.easyinfo.logic.AppContext.setAppContextNULL();
		com.ixrenix.basedatabase.user.UserProxy.destroy();
	}

	@Test
	public void onlineServiceWithoutNetworkShowsTheNetworkErrorOnTheMainFrame() throws Exception {
		server = FormEngineTest.startServer(10300);
		ViewPagerIndicatorActivity frame = FormEngineTest.login();
		RecyclerView rows = MessageBoxScreensTest.boxRows(frame);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		com.ixrenix.quarora.host.Touch.tap(MessageBoxScreensTest.row(rows, 6));
		String error = frame.getString(com.ixrenix.quarora.R.string.ui_osa_network_error);
		android.view.View shown = FormEngineTest.views(frame.getWindow().getDecorView(), android.widget.TextView.class).stream()
				.filter(t -> error.contentEquals(t.getText())).findFirst().orElseThrow(() -> new AssertionError(MessageBoxScreensTest.texts(frame.getWindow().getDecorView())));
		com.ixrenix.quarora.ui.base.AddressListTest.assertOnScreen(shown);
	}
}
