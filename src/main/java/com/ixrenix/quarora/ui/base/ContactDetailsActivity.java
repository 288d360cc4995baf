/*
 * Shows one contact's details in a layout built entirely in code, and lets the user call or text
 * that contact. onCreate creates the root vertical layout. initView then calls initWidge, which
 * adds the header (portrait, name, gender and birthday, call and message buttons) and a scrolling
 * list of detail rows. initData then looks up the contact by the "contactnumber" intent extra and
 * fills those views. onClick uses the view ids to send taps on the two button areas to call or
 * sendMessage; sendMessage relies on userinfoObj, which is filled in only when a contact was
 * found.
 */
package com.ixrenix.quarora.ui.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.ContactDALEx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.TextDetail;

import net.quarora.baseutils.DateUtil;
import net.quarora.baseutils.ImageUtils;

public class ContactDetailsActivity extends BasicSherlockActivity implements BasicUIEvent,Handler.Callback,View.OnClickListener {
	//姓名
	private TextView name;
	//性别和生日
	private TextView sex_and_birthiday;
	//手机和e号
	private TextDetail phoneNumber,eNumber;
	private TextDetail address;
	private TextDetail email;
	private LinearLayout phone;
	private LinearLayout message;
	/**
	 * Root vertical layout created in onCreate; initWidge adds the header and the scroll view to
	 * it, so it must exist before initWidge runs.
	 */
	private LinearLayout view;
	public View localView;
	/**
	 * Copied from contact in showContactDtail and left null when the lookup found nothing;
	 * sendMessage checks it before building the SMS intent.
	 */
	private Entity.UserInfoObj userinfoObj;
	private final static int INIT = 0;
	/**
	 * Result of the lookup in getUserInfo; null when no contact matches the number, in which case
	 * the detail views stay empty and call shows a message.
	 */
	private Entity.ContactObj contact;
	public int CURRENTITEM = INIT;
	public int position = 0;
	private int contactnumber;
	/**
	 * Used as view ids on the two button areas; onClick switches on these values, so the two must
	 * stay distinct.
	 */
	private final static int PHONE_ID = 0;
	private final static int MESSAGE_ID = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarStyle(179);
		view = new LinearLayout(this);
		LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		view.setLayoutParams(layout);
		view.setBackgroundColor(0xFFE6E6E6);
		view.setOrientation(LinearLayout.VERTICAL);
		setActivityStyle(ACTIVITY_STYLE_CLOSE_ONLY);
		// The root is empty here; children that initWidge adds later still appear because they go
		// into this same view object.
		setContentView(view);
		// initView must come before initData, because showContactDtail writes into name,
		// sex_and_birthiday and the TextDetail rows that initWidge creates; reversing the order
		// would dereference null fields whenever a contact is found.
		initView();
		initData();
	}

	private void initView() {
		String contactDetail = QuaroraApplication.getInstance().getResources().getString(R.string.base_cda_contact_detail);
		setTitle(contactDetail);
			
		initWidge();
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// The title gets right padding of one seventh of the screen width, e.g. 1080 px wide gives
		// 1080 / 7 = 154 px.
		getTitleView().setPadding(0, 0, width / 7, 0);
		if(getSupportActionBar()!=null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

	}

	private void initData(){
		getUserInfo();
		showContactDtail();
	}
	
	/**
	 * 初始化布局
	 */
	public void initWidge(){
		//得到屏幕高度
		int height = ImageUtils.getScreenHeight(this);
		//得到屏幕宽度
		int width = ImageUtils.getScreenWidth(this);
		//最上面的一层的布局
		LinearLayout topLayout = new LinearLayout(this);
		// The header is half the screen height minus 10 px, e.g. 1920 px tall gives 960 - 10 = 950
		// px.
		LayoutParams topLayout_parm = new LayoutParams(LayoutParams.MATCH_PARENT, height/2-10);
		topLayout.setLayoutParams(topLayout_parm);
		topLayout.setBackgroundResource(R.drawable.contact_detail_bg);
		topLayout.setOrientation(LinearLayout.VERTICAL);
		topLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		//头像
		LayoutParams portrait_param = new LayoutParams((height/2-10) *2 /4, (height/2-10) *2 /4);
		portrait_param.topMargin = 30;
		portrait_param.weight = 2;
		ImageView portrait = new ImageView(this);
		portrait.setLayoutParams(portrait_param);
		portrait.setBackgroundResource(R.drawable.contact_detail_touxiang);
		
		//姓名
		LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.topMargin = 10;
		param.weight = 1;
		name = new TextView(this);
		name.setLayoutParams(param);
		name.setTextColor(Color.BLACK);
		name.setTextSize(20);
		//性别和生日
		sex_and_birthiday = new TextView(this);
		sex_and_birthiday.setLayoutParams(param);
		sex_and_birthiday.setTextColor(Color.BLACK);
		sex_and_birthiday.setTextSize(16);
		//打电话和发信息
		
		LayoutParams call_and_message_param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		call_and_message_param.topMargin = 10;
		call_and_message_param.weight = 2;
		LinearLayout call_and_message = new LinearLayout(this);
		call_and_message.setLayoutParams(call_and_message_param);
		call_and_message.setBackgroundResource(R.drawable.contact_detail_phone_bg);
		
		//拨打电话
		LayoutParams phone_param = new LayoutParams(width/2-1, LayoutParams.MATCH_PARENT);
		phone = new LinearLayout(this);
		phone.setLayoutParams(phone_param);
		phone.setGravity(Gravity.CENTER);
		phone.setId(PHONE_ID);
		phone.setOnClickListener(this);
		//图片
		ImageView phone_image = new ImageView(this);
		phone_image.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		phone_image.setBackgroundResource(R.drawable.contact_detail_phone);
		//文字
		TextView phone_text = new TextView(this);
		phone_text.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// The leading spaces separate the label from the phone icon placed before it.
		phone_text.setText("   "+"打电话");
		phone_text.setTextColor(Color.WHITE);
		phone_text.setTextSize(18);
		//把图片和文字添加到拨打电话的布局
		phone.addView(phone_image);
		phone.addView(phone_text);
		
		//中间的分隔条
		ImageView divider = new ImageView(this);
		divider.setLayoutParams(new LayoutParams(2, LayoutParams.MATCH_PARENT));
		divider.setBackgroundResource(R.drawable.concact_detail_devider);
		
		//发消息
		LayoutParams message_param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		message = new LinearLayout(this);
		message.setLayoutParams(message_param);
		message.setGravity(Gravity.CENTER);
		message.setId(MESSAGE_ID);
		message.setOnClickListener(this);
		//图片
		ImageView message_image = new ImageView(this);
		message_image.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		message_image.setBackgroundResource(R.drawable.contact_detail_message);
		//文字
		TextView message_text = new TextView(this);
		message_text.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		message_text.setText("   "+"发信息");
		message_text.setTextColor(Color.WHITE);
		message_text.setTextSize(18);
		//把图片和文字添加到发信息的布局
		message.addView(message_image);
		message.addView(message_text);
				
		call_and_message.addView(phone);
		call_and_message.addView(divider);
		call_and_message.addView(message);
		
		//把所有元素加入布局中
		topLayout.addView(portrait);
		topLayout.addView(name);
		topLayout.addView(sex_and_birthiday);
		topLayout.addView(call_and_message);
		
		//用一个ScrollView控件来配置下面的详情
		ScrollView scrollView = new ScrollView(this);
		LayoutParams scrollView_param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		scrollView_param.setMargins(15, 15, 15, 15);
		scrollView.setLayoutParams(scrollView_param);
		scrollView.setBackgroundResource(R.drawable.edt_backgroud);
		

		LinearLayout buttomLayout = new LinearLayout(this);
		LayoutParams buttomLayout_param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttomLayout.setLayoutParams(buttomLayout_param);
		buttomLayout.setOrientation(LinearLayout.VERTICAL);
		
		// These four rows are created empty; their labels and values are set only by
		// showContactDtail when a contact was found.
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
	 * 显示联系人详情
	 */
	private void showContactDtail(){
		// With no contact, every view stays blank and userinfoObj keeps its previous value, null
		// on first creation.
		if(contact != null){
			userinfoObj = contact.userinfo;
			name.setText(userinfoObj.username);
			// A sex value of 1 selects the male string and any other value selects the female
			// string; the birthday text is formatted by DateUtil.getInfoTime.
			sex_and_birthiday.setText(QuaroraApplication.getInstance().getResources().getString(R.string.base_cda_gender)
					+ ((userinfoObj.sex == 1) ? 
							QuaroraApplication.getInstance().getResources().getString(R.string.base_cda_male) : 
							QuaroraApplication.getInstance().getResources().getString(R.string.base_cda_female))
					+ "     生日 : " + DateUtil.getInfoTime(this, userinfoObj.birthday));
			phoneNumber.setText(QuaroraApplication.getInstance().getResources().getString(R.string.base_cda_phone), userinfoObj.mobile);
			// Concatenating with "" turns the user number into a string for the row.
			eNumber.setText("e号", userinfoObj.usernumber + "");
			address.setText(QuaroraApplication.getInstance().getResources().getString(R.string.base_cda_address), userinfoObj.address);
			email.setText(QuaroraApplication.getInstance().getResources().getString(R.string.base_cda_email), userinfoObj.email);
		}
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		// No message codes are handled here, so returning false leaves every message to other
		// handlers.
		return false;
	}

	private void getUserInfo() {
		// If the extra is missing, this is 0, and that value is still queried, as the string "0".
		contactnumber = getIntent().getIntExtra("contactnumber", 0);
		ContactDALEx contactDALEx = new ContactDALEx();
		contact = contactDALEx.queryByUserNumber(contactnumber+"");
	}
	
	public void sendMessage(){
		// userinfoObj is null when no contact was loaded, so a notice is shown instead of an SMS
		// intent.
		if (userinfoObj == null) {
			setSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.base_cda_phone_num_useless));
			return;
		}
		Intent intent = new Intent();
		intent.setAction("android.intent.action.SENDTO");
		// SENDTO with an "smsto:" URI opens a messaging app addressed to the contact's mobile
		// number, which is passed in as stored.
		intent.setData(Uri.parse("smsto:"+userinfoObj.mobile));
		startActivity(intent);
	}

	@Override
	public void dynamicLogo() {}
	
	@Override
	@Instrumented
	public void onClick(View v) {
		// Reports the click to the GrowingIO agent before dispatching on the view id.
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		//打电话
		case PHONE_ID:
			call(contact);
			break;
		//发信息
		case MESSAGE_ID:
			sendMessage();
			break;
		}
	}
	
	/**
	 * Picks the number to dial: if both mobile and landline are non-empty, it asks with
	 * chooseNumber; if only one is non-empty, it dials that one at once; if neither is, or contact
	 * is null, it shows the "number unusable" notice. The outer catch also covers a contact whose
	 * userinfo is null.
	 */
	void call(Entity.ContactObj contact) {
		if (contact != null) {
			try{
				String mobile = contact.userinfo.mobile;
				String phone = contact.userinfo.landline;
				if (mobile != null && !mobile.equals("") && phone != null&& !phone.equals("")) {
					chooseNumber(mobile, phone);
				} else if (mobile != null && !mobile.equals("")) {
					try {
						// 直接打电话的
						Intent myIntentDial = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
						// The NEW_TASK flag starts the dialer in its own task.
						myIntentDial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(myIntentDial);
					}catch(Exception e){
						e.printStackTrace();
					}
				} else if (phone != null && !phone.equals("")) {
					try{
						Intent myIntentDial = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
						myIntentDial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(myIntentDial);
					}catch(Exception e){
						e.printStackTrace();
					}
				} else {
					setSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.base_cda_phone_num_useless));
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		} else {
			setSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.base_cda_phone_num_useless));
		}
	}
	
	/**
	 * Builds two labels, a localized prefix followed by the number, and shows them as a pick list.
	 * The click handler recovers the number with substring(3), so it requires both prefix strings
	 * to be exactly three characters long. For example, prefix "ABC" and mobile "5551234" give the
	 * label "ABC5551234", and substring(3) yields "5551234" for the tel: URI.
	 */
	private  void chooseNumber(String mobile,String phone){
		final String[] numbers = new String[2]; 
		numbers[0]=QuaroraApplication.getInstance().getResources().getString(R.string.base_cda_phone1)+mobile;
		numbers[1]=QuaroraApplication.getInstance().getResources().getString(R.string.base_cda_landline)+phone;
		AlertDialog.Builder builder = new AlertDialog.Builder(ContactDetailsActivity.this);  
		builder.setTitle(QuaroraApplication.getInstance().getResources().getString(R.string.base_cda_select_phoone_number));
		builder.setItems(numbers, new DialogInterface.OnClickListener() {
		        @Override
		        @Instrumented
				public void onClick(DialogInterface dialog, int which) {
		        	VdsAgent.onClick(this, dialog, which);
		         //号码
		        	try{
		        		Intent myIntentDial = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" +numbers[which].substring(3)));
						startActivity(myIntentDial);
		        	}catch(Exception e){
		        		e.printStackTrace();
		        	}
		         dialog.dismiss();
               }  
         });  
         AlertDialog dialog = builder.create();
         // create() returns an AlertDialog, so this test is false for the non-null dialog and the
         // dialog is always shown through VdsAgent.showDialog.
         if (!(dialog instanceof AlertDialog)) {
        	 dialog.show();
         } else {
        	 VdsAgent.showDialog(dialog);
         }
	}
	
	
}
