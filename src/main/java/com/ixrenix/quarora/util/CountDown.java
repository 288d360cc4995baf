package com.ixrenix.quarora.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;

import com.ixrenix.quarora.R;

public class CountDown {
	private Context mContext;
	private Handler mHandler = new Handler();
	private String smsbody;
	/**
	 * Shared between the countdown thread, which decrements it, and the UI runnables, which read
	 * it.
	 */
	int secondsLeft = 60;// 60秒
	final String SMS_URI_INBOX = "content://sms/inbox";

	public CountDown(Context context, final Button get_code, final EditText text) {
		// 读取短信息
		// 获取登录用户短信验证码
		Uri smsUri = Uri.parse("content://sms");
		// Watches every SMS URI and its descendants; with a null handler, onChange is called off
		// the main thread.
		final Sms sms = new Sms(context, null);
		context.getContentResolver().registerContentObserver(smsUri, true, sms);

		Thread thread = new Thread(new Runnable() {
			public void run() {
				// One tick per second, each posting a UI update, so a full run lasts about 60
				// seconds.
				while (secondsLeft > 0) {
					secondsLeft--;

					// Post A Runnable
					mHandler.post(new Runnable() {
						public void run() {
							// set button text
							get_code.setText(secondsLeft +"秒,"+ "短信已发送");
							get_code.setTextSize(14);
							get_code.setEnabled(false);
							get_code.setBackgroundColor(0xFFDADADA);						
						
							// 验证码位于短信第8到13个字符
							if (smsbody != null && smsbody.length() >= 13 && text!=null && AcountMatch.getNumber(smsbody.substring(7, 13))) {
								//设置验证码文本
								text.setText(smsbody.substring(7,13));
								//显示获取验证码
								get_code.setTextSize(16);
								get_code.setText("获取验证码");
								get_code.setEnabled(true);
								get_code.setBackgroundResource(R.drawable.get_safe_code);
							}
						}
					});

					try {
						// 把线程休息1秒
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// handle exception
						e.printStackTrace();
					}

				}

				mContext.getContentResolver().unregisterContentObserver(sms);

				// 倒计时结束，恢复按钮
				mHandler.post(new Runnable() {
					public void run() {
						get_code.setTextSize(16);
						get_code.setText("获取验证码");
						get_code.setEnabled(true);
						get_code.setBackgroundResource(R.drawable.get_safe_code);
					
					}
				});
				
				// Reset so a later countdown starts from 60 again.
				secondsLeft = 60;
			}
		});

		// Start thread
		thread.start();
		
	}

	// 创建内部类
	public class Sms extends ContentObserver {

		public Sms(Context context, Handler handler) {
			super(handler);
			mContext = context;
		}

		@Override
		public void onChange(boolean selfChange) {
			// 定义数据库

			ContentResolver cr = mContext.getContentResolver();
			// 设置数据库的字段
			String[] projection = new String[] { "_id", "address", "person",
					"body", "date", "type" };
			// 设置查询参数
			Uri uri = Uri.parse("content://sms/inbox");
			Cursor cur = cr.query(uri, projection, null, null, "date desc");
			// Only the newest inbox message is read, since rows are sorted by date descending.
			if (cur.moveToFirst()) {
				CountDown.this.smsbody = cur.getString(cur.getColumnIndex("body"));  //获取短信内容
			}
			cur.close();
		}
	}

}
