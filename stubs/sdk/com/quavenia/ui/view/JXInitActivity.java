// Stand-in for the JiaXin online customer-service SDK's entry screen (com.quavenia.ui.view.JXInitActivity),
// which no registry serves. The SDK would connect to its chat cloud with the subclass's userInfo; this
// stand-in has no service to reach and shows who would have been connected and that the service is offline.
package com.quavenia.ui.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.quavenia.ui.model.UserInfo;

public class JXInitActivity extends Activity {

	/** Filled by the subclass before super.onCreate. */
	protected UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		if (userInfo == null) {
			text.setText("Online service is not available");
		} else {
			text.setText(userInfo.getEnterpriseName() + " (" + userInfo.getEnterpriseNumber() + ") "
					+ userInfo.geteAccount() + " v" + userInfo.getVersionName()
					+ "\nOnline service is not available");
		}
		setContentView(text);
	}
}
