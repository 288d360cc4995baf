/*
 * Marks an EditText as invalid by turning its text and hint red, optionally replacing the hint,
 * playing a shake animation and showing a toast. The toast is either a plain text toast or one
 * inflated from toast_layout and centred 20 px above the middle. The animation is loaded once in
 * the constructor and reused by every call, and every toast is shown through VdsAgent.showToast.
 */
package com.ixrenix.quarora.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.ixrenix.quarora.R;

public class EditTextUtil {
	
	private Animation shake ;
	
	public EditTextUtil(Context mContext){
		
		shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
	}
	/**
	 * msg must not be null; an empty msg keeps the current hint.
	 */
	public  void EditextUi(EditText editext,String msg,Context context,String toast){
		if(!msg.equals("")){
		editext.setHint(msg);}
		editext.setTextColor(Color.RED);
		editext.setHintTextColor(Color.RED);
		editext.startAnimation(shake);
		VdsAgent.showToast(Toast.makeText(context, toast, Toast.LENGTH_LONG));

	}
	/**
	 * 自定义背景样式
	 */
	public  void customEditextUi(EditText editext,String msg,Activity context,String toast){
		if(!msg.equals("")){
		editext.setHint(msg);}
		editext.setTextColor(Color.RED);
		editext.setHintTextColor(Color.RED);
		editext.startAnimation(shake);
		
		// Unlike EditextUi, the toast is skipped when the text is null or empty.
		if(toast!=null&&toast.length()>0){
		// 显示Toast
		LayoutInflater inflater = context.getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_layout,
				null);
		TextView title = (TextView) layout
				.findViewById(R.id.toast_text);
		title.setText(toast);
		Toast toast1 = new Toast(context);
		toast1.setGravity(Gravity.CENTER, 0, -20);
		toast1.setDuration(Toast.LENGTH_LONG);
		toast1.setView(layout);
		VdsAgent.showToast(toast1);
		}
	}
	
	/**
	 * 自定义背景Toast显示
	 */
	public void customToastUi(Activity context,String toast,int time){
		LayoutInflater inflater = context.getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_layout,
				null);
		TextView title = (TextView) layout
				.findViewById(R.id.toast_text);
		title.setText(toast);
		Toast toast1 = new Toast(context);
		toast1.setGravity(Gravity.CENTER, 0, -20);
		// time goes straight to setDuration, so it should be Toast.LENGTH_SHORT or
		// Toast.LENGTH_LONG.
		toast1.setDuration(time);
		toast1.setView(layout);
		VdsAgent.showToast(toast1);
	}
}
