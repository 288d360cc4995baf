/*
 * Fills the inherited userInfo with the enterprise name, enterprise number and account from
 * UserProxy, and with this app's version name and code, before the parent onCreate runs.
 */
package com.ixrenix.quarora.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.quavenia.ui.model.UserInfo;
import com.quavenia.ui.view.JXInitActivity;
import com.ixrenix.basedatabase.user.UserProxy;

@Deprecated
public class NewOnlineServiceActivity extends JXInitActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState){
		// Runs before super.onCreate so that userInfo is filled first.
		getUserInfo();
		super.onCreate(savedInstanceState);
	}
	
	private void getUserInfo(){
		userInfo = new UserInfo();
		userInfo.setEnterpriseName(UserProxy.getEnterpriseName());
		userInfo.setEnterpriseNumber(UserProxy.getEnterpriseNumber());
		userInfo.seteAccount(UserProxy.getEAccount());
		
		PackageManager pm = getPackageManager();
		PackageInfo pi = null;
		try {
			// If the app's own package is not found, the stack trace is printed and the version
			// fields stay unset.
			pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(pi != null){
			// A null versionName is stored as the text "null".
			String	versionName = pi.versionName == null ? "null" : pi.versionName;
			String	versionCode = pi.versionCode+"";
	
			userInfo.setVersionName(versionName);
			userInfo.setVersionCode(versionCode);
		}
	}
}
