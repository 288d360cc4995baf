package com.ixrenix.quarora.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrenix.basedatabase.configs.ConfigsProvider;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;

/**
 * 在线客服：显示配置的客服电话（configs 中的客服号码），点按钮拨号
 */
public class OnlineServiceActivity extends BasicSherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityStyle(ACTIVITY_STYLE_CLOSE_ONLY);
		setTitle("在线客服");
		final String number = new ConfigsProvider(this).getCustomerServiceNumber();
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);
		TextView tvNumber = new TextView(this);
		tvNumber.setText(TextUtils.isEmpty(number) ? "未配置客服电话" : "客服电话：" + number);
		root.addView(tvNumber);
		if (!TextUtils.isEmpty(number)) {
			Button btnCall = new Button(this);
			btnCall.setText("拨打");
			btnCall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
				}
			});
			root.addView(btnCall);
		}
		setContentView(root);
	}

	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}
}
