package com.ixrenix.quarora.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.ContactDALEx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

/** The older contact screen ContactDetailsActivity, started as the manifest declares it. */
@RunWith(RobolectricTestRunner.class)
public class AddressTabTest {

	private static Entity.ContactObj contact(int number, String name, String mobile) {
		Entity.ContactObj c = new Entity.ContactObj();
		c.contactnumber = number;
		c.username = name;
		c.nodecode = "A0";
		c.userinfo = new Entity.UserInfoObj();
		c.userinfo.usernumber = number;
		c.userinfo.username = name;
		c.userinfo.mobile = mobile;
		c.userinfo.sex = 1;
		c.userinfo.birthday = new Date(0);
		c.userinfo.registertime = new Date(0);
		c.userinfo.email = name + "@example.com";
		c.userinfo.address = "上海";
		return c;
	}

	private static boolean shows(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text))
			return true;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), text))
					return true;
		}
		return false;
	}

	@Test
	public void contactDetailsShowTheContactAndSmsGoesToItsMobile() {
		new ContactDALEx().save(new Entity.ContactObj[] { contact(20001, "演示用户", "13800000001"),
				contact(20002, "经理", "13800000002") });
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ContactDetailsActivity.class)
				.putExtra("contactnumber", 20002);
		ContactDetailsActivity details = Robolectric.buildActivity(ContactDetailsActivity.class, start).setup().get();
		View root = details.getWindow().getDecorView();
		assertTrue(shows(root, "经理"));
		assertTrue(shows(root, "13800000002"));

		details.sendMessage();
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(sms);
		assertEquals("smsto:13800000002", sms.getDataString());
	}

	@Test
	public void unknownContactShowsNothingAndSmsIsRefused() {
		new ContactDALEx().save(new Entity.ContactObj[] { contact(20001, "演示用户", "13800000001") });
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ContactDetailsActivity.class)
				.putExtra("contactnumber", 29999);
		ContactDetailsActivity details = Robolectric.buildActivity(ContactDetailsActivity.class, start).setup().get();
		assertTrue(!shows(details.getWindow().getDecorView(), "演示用户"));

		details.sendMessage();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(alert);
		assertEquals(details.getString(R.string.base_cda_phone_num_useless),
				shadowOf(alert).getMessage().toString());
	}
}
