package com.ixrenix.quarora.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixrenix.quarora.R;

/**
 * 图片备注：编辑 EditImageActivity 传来的 "Mark"，确定后以同名 extra 返回。
 */
public class MarkActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mark_view);
		final EditText markText = (EditText) findViewById(R.id.mark_text);
		String mark = getIntent().getStringExtra("Mark");
		if (mark != null) {
			markText.setText(mark);
		}
		Button ok = (Button) findViewById(R.id.mark_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("Mark", markText.getText().toString());
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
