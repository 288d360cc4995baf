package com.ixrenix.quarora.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;

import ixrenix.software.easyinfo.logic.AppContext;

/**
 * 我的账户：显示帐号，并可修改密码。
 * 系统页“我的账户”打开它；登录时密码长度/强度不符或已过期（LoginProcessActivity，
 * extras "JUMP"="jump"、"eaccout"=帐号）也跳到这里修改密码。
 */
public class MyAccountActivity extends BasicSherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarStyle(179);
		setTitle(getString(R.string.title_my_account));
		// 显示返回键
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.my_account);
		String eAccount = getIntent().getStringExtra("eaccout");
		if (eAccount == null)
			eAccount = String.valueOf(AppContext.getInstance().getEAccount());
		((TextView) findViewById(R.id.my_account_number)).setText(getString(R.string.my_account_number, eAccount));
		((TextView) findViewById(R.id.my_account_name)).setText(UserProxy.getUserName());
		findViewById(R.id.my_account_change_pwd).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MyAccountActivity.this, ModifyPasswordActivity.class));
			}
		});
	}
}
