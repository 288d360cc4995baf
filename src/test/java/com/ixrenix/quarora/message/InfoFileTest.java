package com.ixrenix.quarora.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.InfoFileObjDALEx;
import com.ixrenix.quarora.message.activity.FileManagementActivity;
import com.ixrenix.quarora.standin.HomeFileServer;
import com.ixrenix.quarora.standin.BusinessMessageCommands;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.util.DownloadManage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import ixrenix.software.easyinfo.dc.FileOperation;

/** Information files: the message box's files row opens the file screen, which lists the
 *  enterprise's files from the stand-in; a tapped file is downloaded from the stand-in's HTTP side
 *  and then opens; a file the HTTP side lacks fails; a ticked file is a favourite. */
@RunWith(RobolectricTestRunner.class)
public class InfoFileTest {

	private StandInServer server;
	private HomeFileServer files;

	@After
	public void stop() {
		DownloadManage.pauseAllTask();
		// the files leave the local store with this test
		for (InfoFileObjDALEx.InformationFileObj f : new InfoFileObjDALEx().getInformationList())
			new InfoFileObjDALEx().deleteInfoFile(f.infofileObj.infofileid);
		if (files != null) files.stop();
		if (server != null) server.stop();
		FormEngineTest.logout();
		com.ixrenix.quarora.ui.HomeSendQueueTest.leaveSession();
		ixrenix.software.easyinfo.logic.AppContext.setAppContextNULL();
		com.ixrenix.basedatabase.user.UserProxy.destroy();
	}

	@Test
	public void filesAreListedDownloadedOpenedAndFavourited() throws Exception {
		server = FormEngineTest.startServer(10300);
		files = new HomeFileServer(BusinessMessageCommands.FILE_PORT, Paths.get(BusinessMessageCommands.FILE_DIR));
		files.start();
		Intent open = MessageBoxScreensTest.tap(MessageBoxScreensTest.boxRows(FormEngineTest.login()), 2, FileManagementActivity.class);

		FileManagementActivity screen = Robolectric.buildActivity(FileManagementActivity.class, open).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.information_file_list);
		// the two files of enterprise 10001, newest first (not the one of 10002)
		InfoTabTest.waitFor(() -> list.getAdapter().getCount() == 2, 10000);
		assertEquals("2027年销售政策|未下载|收藏|门店陈列标准|未下载|收藏|", rows(list));

		MessageBoxScreensTest.tapRow(list, 0);
		byte[] expected = Files.readAllBytes(Paths.get(BusinessMessageCommands.FILE_DIR, "sales-policy-2027.txt"));
		final File saved = new FileOperation(DownloadManage.get().getSaveDirPath(), null).getDownloadFile("sales-policy-2027.txt");
		InfoTabTest.waitFor(() -> saved.exists() && saved.length() == expected.length && rows(list).startsWith("2027年销售政策|已下载|"), 20000);
		assertArrayEquals(expected, Files.readAllBytes(saved.toPath()));

		// the HTTP side has no display-standard.txt: that download fails
		MessageBoxScreensTest.tapRow(list, 1);
		InfoTabTest.waitFor(() -> rows(list).endsWith("门店陈列标准|下载失败|收藏|"), 20000);
		assertFalse(new FileOperation(DownloadManage.get().getSaveDirPath(), null).getDownloadFile("display-standard.txt").exists());

		// a downloaded file opens in a viewer of its type
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		MessageBoxScreensTest.tapRow(list, 0);
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/plain", view.getType());
		assertEquals(saved.getAbsolutePath(), view.getData().getPath());

		// ticking 收藏 makes it a favourite
		com.ixrenix.quarora.host.Touch.tap(list.getChildAt(0).findViewById(R.id.information_file_favorite));
		assertEquals("2027年销售政策", new InfoFileObjDALEx().getFavoriteInformationListByState().get(0).infofileObj.title);
	}

	/** the texts of the rows on the screen */
	private static String rows(ListView list) {
		com.ixrenix.quarora.host.Touch.settle();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			com.ixrenix.quarora.ui.base.AddressListTest.assertOnScreen(list.getChildAt(i));
			sb.append(MessageBoxScreensTest.texts(list.getChildAt(i)));
		}
		return sb.toString();
	}
}
