package com.ixrenix.quarora.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.EnterpriseOrgSturctDALEx;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.LoginActivity;
import com.ixrenix.quarora.ui.LoginFlowTest;
import com.ixrenix.quarora.ui.LoginProcessActivity;
import com.ixrenix.quarora.ui.bean.ContactBean;
import com.ixrenix.quarora.widget.CustomerDynamicListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The address tab: the enterprise directory from the stand-in, after login. */
@RunWith(RobolectricTestRunner.class)
public class AddressListTest {

	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		for (int i = 0; ; i++) {
			server = new StandInServer(10300);
			try {
				server.start();
				return;
			} catch (java.net.BindException e) {
				if (i > 600)
					throw e;
				Thread.sleep(200);
			}
		}
	}

	@After
	public void stopServer() {
		server.stop();
		// the next test starts the app afresh, logged out
		ixrenix.software.easyinfo.logic.AppContext.setAppContextNULL();
		com.ixrenix.basedatabase.user.UserProxy.destroy();
	}

	@Test
	public void addressTabListsTheEnterpriseMembers() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		LoginFlowTest.typeAndLogin(login, "13800000001", "123456");
		Intent process = LoginFlowTest.awaitStart(LoginProcessActivity.class, 2000);
		Robolectric.buildActivity(LoginProcessActivity.class, process).setup();
		Intent main = LoginFlowTest.awaitStart(ViewPagerIndicatorActivity.class, 30000);
		ViewPagerIndicatorActivity frame = Robolectric.buildActivity(ViewPagerIndicatorActivity.class, main).setup().get();
		frame.mViewpPager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();

		AddressListFragment address = (AddressListFragment) frame.getCurrentFragment();
		CustomerDynamicListView view = (CustomerDynamicListView) address.enterpriseContactsFragment.getView().findViewById(R.id.ctd_lv);
		List<String> names = new ArrayList<String>();
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end && names.size() < 2) {
			shadowOf(Looper.getMainLooper()).idle();
			names.clear();
			ListAdapter a = view.getCustomerDynamicListView().getAdapter();
			for (int i = 0; a != null && i < a.getCount(); i++) {
				Object o = a.getItem(i);
				if (o instanceof ContactBean)
					names.add(((ContactBean) o).getName());
			}
			Thread.sleep(50);
		}
		assertTrue(names.toString(), names.contains("张三"));
		assertTrue(names.toString(), names.contains("李四"));
		assertEquals(3, new EnterpriseOrgSturctDALEx().queryCount());
	}
}
