package com.ixrenix.quarora.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.config.Consts;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.UserManagerService;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.UICore;

import ixrenix.software.easyinfo.logic.UserAccount;

/**
 * 用户注册：手机号码和发到该号码的短信验证码（getsafecode），经 UserAccount.register 注册，并提示结果
 */
public class RegisterUserActivity extends BasicSherlockActivity implements BasicUIEvent, Handler.Callback,
		View.OnClickListener {

	private static final int SAFE_CODE = 1001;
	private static final int REGISTER = 1002;

	private EditText mobile;
	private EditText code;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarStyle(179);
		setTitle(getString(R.string.title_register_user));
		// 显示返回键
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_register_user);
		mobile = (EditText) findViewById(R.id.register_mobile);
		code = (EditText) findViewById(R.id.register_code);
		findViewById(R.id.register_get_code).setOnClickListener(this);
		findViewById(R.id.register_submit).setOnClickListener(this);
		handler = new Handler(this);
	}

	@Override
	public void onClick(View v) {
		// 输入在界面线程读出，交给后台任务
		String[] input = {mobile.getText().toString().trim(), code.getText().toString().trim()};
		UICore.eventTask(this, this, v.getId() == R.id.register_get_code ? SAFE_CODE : REGISTER,
				getString(R.string.ui_rp_progressMessage), input);
	}

	@Override
	public void execute(int mes, Object obj) {
		String[] input = (String[]) obj;
		if (mes == SAFE_CODE) {
			try {
				new UserManagerService(Consts.SERVER_IP, Consts.SERVER_PORT, null, false).getsafecode(input[0], null);
			} catch (AppException e) {
				e.printStackTrace();
			}
		} else {
			handler.sendEmptyMessage(new UserAccount().register(input[0], input[1]) ? 1 : 0);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		Toast.makeText(this, msg.what == 1 ? R.string.register_done : R.string.register_failed, Toast.LENGTH_SHORT).show();
		if (msg.what == 1) {
			finish();
		}
		return true;
	}
}
