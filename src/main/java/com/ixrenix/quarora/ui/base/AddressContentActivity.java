/*
 * Shows one contact's details on a screen built entirely in code. The contact number arrives as
 * the "contactnumber" int extra and is looked up through ContactDALEx. The found record's userinfo
 * then fills the name, the sex/birthday line and four TextDetail rows. The call and message panels
 * carry fixed view ids so that one onClick can route both. Calling picks between mobile and
 * landline, asking through a dialog when both exist, and messaging opens an SMS composer for the
 * mobile number.
 */
package com.ixrenix.quarora.ui.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.ContactDALEx;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.util.Util;
import com.ixrenix.quarora.widget.TextDetail;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class AddressContentActivity extends BasicSherlockActivity implements BasicUIEvent,Handler.Callback,View.OnClickListener {
	private LinearLayout view;
	private TextView name,sex_and_birthiday;
	private Entity.ContactObj contact;
	private LinearLayout phone,message;
	/**
	 * PHONE_ID and MESSAGE_ID are set as view ids on the two action panels and read back in
	 * onClick. INIT is only an event code passed to UICore, so sharing the value 0 with PHONE_ID
	 * causes no clash.
	 */
	private static final int PHONE_ID = 0,MESSAGE_ID = 1,INIT = 0;
	/**
	 * Contact number from the launching intent; 0 when the extra is absent.
	 */
	private int contactnumber;
	public int CURRENTITEM = 0;
	public int position = 0;
	private TextDetail phoneNumber,eNumber,address,email;
	/**
	 * Set by showContactDtail from contact.userinfo and read by sendMessage; stays null when no
	 * contact was found.
	 */
	private Entity.UserInfoObj userinfoObj;
	
	public View localView;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		contactnumber = getIntent().getIntExtra("contactnumber", 0);
		// Style 179 makes EasySherlockActivity inflate the centred-title top view and drop its
		// logo reference, so getTitleView below returns that inflated title.
		setActionBarStyle(179);
		setTitle("联系人详情");
		view = new LinearLayout(this);
		view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		view.setBackgroundColor(0xFFE6E6E6);
		view.setOrientation(LinearLayout.VERTICAL);
		// initWidge creates the field views that showContactDtail writes into, so it must run
		// before that method.
		initWidge ();
		setContentView(view);
		WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Right padding is one seventh of the display width; on a 720-pixel-wide display that is
		// 102 pixels.
		getTitleView().setPadding(0, 0, width/7, 0);
		actionBar.setDisplayHomeAsUpEnabled(true);
		// getUserInfo must run before showContactDtail, which reads contact.userinfo; a contact
		// the lookup cannot find leaves the fields empty.
		getUserInfo();
		showContactDtail();
		// Hands the INIT event to UICore with a wait message, passing this activity as both the
		// context and the BasicUIEvent listener.
		UICore.eventTask(this, this, INIT, "请稍候...", null);
	}
	
	@Override
	public void dynamicLogo() {
		
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Returning false leaves every message to the handler's default processing.
		return false;
	}
	
	/**
	 * Builds the whole layout: a top block of half the canvas height minus 10, holding the
	 * portrait, name, sex/birthday line and call/message bar, then a margined ScrollView with the
	 * four detail rows. Example with canvas height 800 and width 720: the top block is 390, the
	 * square portrait 195, the phone panel 359 wide, then a 2-pixel divider, and the message panel
	 * fills the rest.
	 */
	public void initWidge (){
		int height = getCanvasHeight();
		int width = getCanvasWidth();
		LinearLayout topLayout = new LinearLayout(this);
		topLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, height/2-10));
		topLayout.setBackgroundResource(R.drawable.contact_detail_bg);
		topLayout.setOrientation(LinearLayout.VERTICAL);
		topLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams portrait_param = new LinearLayout.LayoutParams((height/2-10)*2/4,(height/2-10)*2/4);
		portrait_param.topMargin = 30;
		portrait_param.weight = 2;
		ImageView portrait = new ImageView(this);
		portrait.setLayoutParams(portrait_param);
		portrait.setBackgroundResource(R.drawable.contact_detail_touxiang);
		// This one LayoutParams object is shared by name and sex_and_birthiday, so changing it
		// changes both.
		LinearLayout.LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		param.topMargin = 10;
		param.weight = 1;
		name = new TextView(this);
		name.setLayoutParams(param);
		name.setTextColor(Color.BLACK);
		name.setTextSize(20);
		sex_and_birthiday = new TextView(this);
		sex_and_birthiday.setLayoutParams(param);
		sex_and_birthiday.setTextColor(Color.BLACK);
		sex_and_birthiday.setTextSize(16);
		LinearLayout.LayoutParams call_and_message_param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		call_and_message_param.topMargin = 10;
		call_and_message_param.weight = 2;
		LinearLayout call_and_message = new LinearLayout(this);
		call_and_message.setLayoutParams(call_and_message_param);
		call_and_message.setBackgroundResource(R.drawable.contact_detail_phone_bg);
		// The message panel below is FILL_PARENT and takes whatever width remains after this panel
		// and the divider.
		LinearLayout.LayoutParams phone_param = new LinearLayout.LayoutParams(width/2-1,LayoutParams.FILL_PARENT);
		phone = new LinearLayout(this);
		phone.setLayoutParams(phone_param);
		phone.setGravity(Gravity.CENTER);
		phone.setId(PHONE_ID);
		phone.setOnClickListener(this);
		ImageView phone_image= new ImageView(this);
		phone_image.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		phone_image.setBackgroundResource(R.drawable.contact_detail_phone);
		TextView phone_text = new TextView(this);
		phone_text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		phone_text.setText("   打电话");
		phone_text.setTextColor(Color.WHITE);
		phone_text.setTextSize(18);
		phone.addView(phone_image);
		phone.addView(phone_text);
		ImageView divider = new ImageView(this);
		divider.setLayoutParams(new LinearLayout.LayoutParams(2,LayoutParams.FILL_PARENT));
		divider.setBackgroundResource(R.drawable.concact_detail_devider);
		LinearLayout.LayoutParams message_param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		message = new LinearLayout(this);
		message.setLayoutParams(message_param);
		message.setGravity(Gravity.CENTER);
		message.setId(MESSAGE_ID);
		message.setOnClickListener(this);
		ImageView message_image= new ImageView(this);
		message_image.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		message_image.setBackgroundResource(R.drawable.contact_detail_message);
		TextView message_text = new TextView(this);
		message_text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		message_text.setText("   发信息");
		message_text.setTextColor(Color.WHITE);
		message_text.setTextSize(18);
		message.addView(message_image);
		message.addView(message_text);
		call_and_message.addView(phone);
		call_and_message.addView(divider);
		call_and_message.addView(message);
		topLayout.addView(portrait);
		topLayout.addView(name);
		topLayout.addView(sex_and_birthiday);
		topLayout.addView(call_and_message);
		ScrollView scrollView = new ScrollView(this);
		LinearLayout.LayoutParams scrollView_param = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		scrollView_param.setMargins(15, 15, 15, 15);
		scrollView.setLayoutParams(scrollView_param);
		scrollView.setBackgroundResource(R.drawable.edt_backgroud);
		LinearLayout buttomLayout = new LinearLayout(this);
		buttomLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		buttomLayout.setOrientation(LinearLayout.VERTICAL);
		phoneNumber = new TextDetail(this);
		eNumber = new TextDetail(this);
		address = new TextDetail(this);
		email = new TextDetail(this);
		buttomLayout.addView(phoneNumber);
		buttomLayout.addView(eNumber);
		buttomLayout.addView(address);
		buttomLayout.addView(email);
		scrollView.addView(buttomLayout);
		view.addView(topLayout);
		view.addView(scrollView);
	}

	/**
	 * Fills the views from the looked-up contact; with no contact every view keeps its empty text.
	 * Sex 1 shows male and any other value shows female; the birthday is formatted by
	 * Util.getInfoTime, and usernumber becomes text by string concatenation.
	 */
	private void showContactDtail(){
		if (contact == null) {
			return;
		}
		userinfoObj = contact.userinfo;
		name.setText(userinfoObj.username);
		sex_and_birthiday.setText("性别 : "+(userinfoObj.sex==1?"男":"女")+"     生日 : "+ Util.getInfoTime(userinfoObj.birthday));
		phoneNumber.setText("手机",userinfoObj.mobile);
		eNumber.setText("e号",""+userinfoObj.usernumber);
		address.setText("地址", userinfoObj.address);
		email.setText("邮箱", userinfoObj.email);
	}
	
	/**
	 * The int contact number is converted to text for the query, so a missing extra queries "0";
	 * when the query returns null, contact stays null and the screen is left unfilled.
	 */
	private void getUserInfo(){
		ContactDALEx contactDALEx = new ContactDALEx();
		contact = contactDALEx.queryByUserNumber(contactnumber+"");
	}

	/**
	 * Uses the mobile field only; with no contact a message is shown, and an empty or null mobile
	 * still opens the SMS composer with that text in the URI.
	 */
	public void sendMessage() {
		if (userinfoObj == null) {
			setSysMes("无可用的电话号码！");
			return;
		}
		Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SENDTO);
        // The smsto: URI carries only the recipient, so the composer opens with no body text.
        intent.setData(Uri.parse("smsto:"+userinfoObj.mobile)); 
        startActivity(intent);  
	}
	@Override
	public void onClick(View v) {
		// Routes by the ids assigned in initWidge; any other id is ignored.
		switch(v.getId()){
		case PHONE_ID:
			// Passes the contact field, so calling reads the full record, while messaging uses the
			// cached userinfoObj.
			call (contact);
			break;
		case MESSAGE_ID:
			sendMessage();
			break;
		}		
	}
	
     /**
      * Chooses the number to dial. If both mobile and landline are non-empty, chooseNumber opens;
      * if only one is non-empty, it is dialed at once; if neither is, or there is no contact, the
      * no-number message appears. ACTION_CALL places the call directly rather than opening the
      * dialer. Any exception, for example from a contact whose userinfo is null, is printed and
      * nothing is shown.
      */
     void call(Entity.ContactObj contact){
		if(contact!=null){
			try{
				String mobile = contact.userinfo.mobile;
				String phone = contact.userinfo.landline;
				if(mobile!=null&&!"".equals(mobile)){
					if(phone!=null&&!"".equals(phone)){
						chooseNumber(mobile, phone);
					}else{
						try{
							Intent myIntentDial = new Intent("android.intent.action.CALL",Uri.parse("tel:"+mobile));	
							myIntentDial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(myIntentDial);
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				}else if(phone!=null&&!"".equals(phone)){
					try{
						Intent myIntentDial = new Intent("android.intent.action.CALL",Uri.parse("tel:"+phone));	
						myIntentDial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(myIntentDial);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					setSysMes("无可用的电话号码！");
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			setSysMes("无可用的电话号码！");
		}
		
	}
	
     /**
      * Shows a list dialog with the mobile entry first and the landline second, each behind a
      * label. The tapped index picks the entry, and the label is cut off before dialing, so an
      * entry of label plus 123 dials 123. The dialog is dismissed whether or not the call intent
      * starts.
      */
     private void chooseNumber(String mobile,String phone){
    	 // Declared final so the listener below can index into it.
    	 final String[] numbers = new String[]{"手机:"+mobile,"座机:"+phone};
    	 AlertDialog.Builder builder = new AlertDialog.Builder(AddressContentActivity.this);
    	 builder.setTitle("请选择电话号码");
    	 builder.setItems(numbers, new DialogInterface.OnClickListener(){
 	        @Override
 	        public void onClick(DialogInterface dialog, int which) {
 	        	try{
						// the label prefix is three characters long
						Intent myIntentDial = new Intent("android.intent.action.CALL",Uri.parse("tel:"+numbers[which].substring(3)));	
						startActivity(myIntentDial);
 				}catch (Exception e) {
 					e.printStackTrace();
 				}
 	            dialog.dismiss();
 	        }
    	 });
    	 builder.create().show();
    	 
     }

}
