package com.ixrenix.quarora.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.config.Consts;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.UserManagerService;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.UICore;

import ixrenix.software.easyinfo.logic.AppContext;

/**
 * 快速体验：经 UserManagerService.registerquickly 领取体验账号，再像登录页一样用它登录
 */
public class QuickExperience extends BasicSherlockActivity implements BasicUIEvent, Handler.Callback {

	private static final int REGISTER_QUICKLY = 1;

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarStyle(179);
		setTitle(getString(R.string.title_quick_experience));
		// 显示返回键
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.simple_page);
		((TextView) findViewById(R.id.simple_page_title)).setText(R.string.title_quick_experience);
		handler = new Handler(this);
		UICore.eventTask(this, this, REGISTER_QUICKLY, getString(R.string.logining_tip), null);
	}

	@Override
	public void execute(int mes, Object obj) {
		Object[] os = null;
		try {
			os = new UserManagerService(Consts.SERVER_IP, Consts.SERVER_PORT, null, false).registerquickly(Consts.CLIENT_TYPENO);
		} catch (AppException e) {
			e.printStackTrace();
		}
		handler.obtainMessage(REGISTER_QUICKLY, AppContext.parseResponse(os)).sendToTarget();
	}

	@Override
	public boolean handleMessage(Message msg) {
		Entity.RegisterObj account = (Entity.RegisterObj) msg.obj;
		if (account == null) {
			Toast.makeText(this, R.string.ui_qe_check_currently_network, Toast.LENGTH_SHORT).show();
		} else {
			// 与 LoginActivity.Login 相同的登录参数
			Intent login = new Intent(this, LoginProcessActivity.class);
			login.putExtra("account", String.valueOf(account.usernumber));
			login.putExtra("localPwd", account.password);
			login.putExtra("isSavepsw", true);
			login.putExtra("offline", false);
			login.putExtra("autoLongin", true);
			login.putExtra("invokeformLogin", false);
			startActivity(login);
		}
		finish();
		return true;
	}
}
