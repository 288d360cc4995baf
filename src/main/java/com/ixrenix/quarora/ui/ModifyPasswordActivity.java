package com.ixrenix.quarora.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;

import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.UserAccount;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends BasicSherlockActivity implements View.OnClickListener {

	private EditText oldPwd, newPwd, confirmPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarStyle(179);
		setTitle(getString(R.string.title_modify_password));
		// 显示返回键
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.modify_password);
		oldPwd = (EditText) findViewById(R.id.modify_pwd_old);
		newPwd = (EditText) findViewById(R.id.modify_pwd_new);
		confirmPwd = (EditText) findViewById(R.id.modify_pwd_confirm);
		findViewById(R.id.modify_pwd_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final String oldPassword = oldPwd.getText().toString();
		final String newPassword = newPwd.getText().toString();
		if (oldPassword.length() == 0 || newPassword.length() == 0) {
			Toast.makeText(this, R.string.sys_pwd_blank, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!newPassword.equals(confirmPwd.getText().toString())) {
			Toast.makeText(this, R.string.sys_pwd_mismatch, Toast.LENGTH_SHORT).show();
			return;
		}
		final int eAccount = AppContext.getInstance().getEAccount();
		// 修改密码走服务器，在后台线程执行
		new Thread() {
			@Override
			public void run() {
				final boolean ok = new UserAccount().changePassWord(eAccount, newPassword, oldPassword);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ModifyPasswordActivity.this,
								ok ? R.string.sys_pwd_changed : R.string.sys_pwd_change_failed, Toast.LENGTH_SHORT).show();
						if (ok) {
							finish();
						}
					}
				});
			}
		}.start();
	}
}
