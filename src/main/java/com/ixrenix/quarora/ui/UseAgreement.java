/*
 * Shows the service agreement screen. It sets the action bar style and title, turns on the Up
 * button, and fills a TextView with the text of the raw resource use_agreement, which is read into
 * a string through StringUtil.
 */
package com.ixrenix.quarora.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import net.quarora.baseutils.StringUtil;

import java.io.InputStream;

public class UseAgreement extends BasicSherlockActivity{

	private TextView agreement_text;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setActionBarStyle(179);
    	this.setTitle("服务协议"+ "                 ");
    	//显示返回键
    	this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    	
    	setContentView(R.layout.use_agreement);
    	agreement_text = (TextView)this.findViewById(R.id.agreement_text);
    	//加载使用协议字符串
        InputStream in = this.getResources().openRawResource(R.raw.use_agreement);
    	// If reading fails, the stack trace is printed and the TextView keeps whatever text the
    	// layout gave it.
    	try { 
			String content = StringUtil.getStringFromInputStream(in);
			agreement_text.setText(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
