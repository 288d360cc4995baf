package com.ixrenix.quarora.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;

import java.util.ArrayList;
import java.util.List;

import ixrenix.software.easyinfo.dc.model.ContactDALEx;
import ixrenix.software.easyinfo.dc.model.UserDALEx;
import ixrenix.software.easyinfo.logic.AppContext;

/**
 * 切换单位：列出登录时从服务器同步的所属企业，选中后设为默认企业
 */
public class EnterpriseListActivity extends BasicSherlockActivity {

	private Entity.ContactObj[] enterprises;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarStyle(179);
		setTitle(getString(R.string.title_enterprise_list));
		// 显示返回键
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.enterprise_list);
		final int eAccount = AppContext.getInstance().getEAccount();
		// 企业通讯录（类型 1）即用户所属的企业
		enterprises = ContactDALEx.getPersonalContacts(Integer.toString(eAccount), 1);
		if (enterprises == null) {
			enterprises = new Entity.ContactObj[0];
		}
		List<String> names = new ArrayList<String>();
		for (Entity.ContactObj c : enterprises) {
			String name = c.enterprise != null && c.enterprise.fullname != null ? c.enterprise.fullname : c.username;
			names.add(c.contactnumber == AppContext.getInstance().getDefaultEnterprise() ? name + " ✓" : name);
		}
		ListView list = (ListView) findViewById(R.id.enterprise_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int number = enterprises[position].contactnumber;
				AppContext.getInstance().setDefaultEnterprise(number);
				new UserDALEx(eAccount, EnterpriseListActivity.this).saveEnterprisenumber(number);
				finish();
			}
		});
	}
}
