package com.ixrenix.quarora.ui.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 聊天输入栏：输入框加发送按钮，发送时把文字交给 OnOperationListener.send 并清空输入框
 */
public class MessageInputToolBox extends LinearLayout {

	private final EditText etInput;
	private OnOperationListener listener;

	public MessageInputToolBox(Context context) {
		this(context, null);
	}

	public MessageInputToolBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		etInput = new EditText(context);
		Button btnSend = new Button(context);
		btnSend.setText("发送");
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = etInput.getText().toString();
				if (!TextUtils.isEmpty(content.trim()) && listener != null) {
					listener.send(content);
					etInput.setText("");
				}
			}
		});
		addView(etInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(btnSend, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 收起软键盘
	 */
	public void hide() {
		android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
		}
	}

	public void setOnOperationListener(OnOperationListener listener) {
		this.listener = listener;
	}
}
