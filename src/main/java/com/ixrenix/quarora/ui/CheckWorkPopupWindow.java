/*
 * Shows a full-screen pop-up menu of four reminder choices (none, five, ten or fifteen minutes).
 * The constructor inflates it, labels the rows, marks the chosen one and displays it at once,
 * centred over the activity's sign_remind_main view. The caller's click listener is attached to
 * each of the four row containers, so what a choice does is decided outside this class. initText
 * and initPic rely on the view fields the constructor fills before calling them, and a touch
 * released above the panel closes the window.
 */
package com.ixrenix.quarora.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.ixrenix.quarora.R;

/**
 * Popup whose content is the check_work_popup_setting layout; the fields below hold the label,
 * check image and clickable row of each of the four choices.
 */
public class CheckWorkPopupWindow extends PopupWindow{

	private View mMenuView;
	private TextView noRemindText,fiveRemindText,tenRemindText,fiveteenRemindText;
	private ImageView noRemindImage,fiveRemindImage,tenRemindImage,fiveteenRemindImage;
	private RelativeLayout noRemindRel,fiveRemindRel,tenRemindRel,fiveteenRemindRel;
	/**
	 * Building the object also shows it, so the activity passed in must already contain a
	 * sign_remind_main view; signstate picks the label set and index the checked row.
	 */
	public CheckWorkPopupWindow(final Activity context,OnClickListener itemOnclick,int signstate,int index) {
		super(context);

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView=inflater.inflate(R.layout.check_work_popup_setting, null);

		noRemindText = (TextView)mMenuView.findViewById(R.id.no_remind_text);
		fiveRemindText = (TextView)mMenuView.findViewById(R.id.five_remind_text);
		tenRemindText = (TextView)mMenuView.findViewById(R.id.ten_remind_text);
		fiveteenRemindText = (TextView)mMenuView.findViewById(R.id.fiveteen_remind_text);

		noRemindImage = (ImageView)mMenuView.findViewById(R.id.no_remind_image);
		fiveRemindImage = (ImageView)mMenuView.findViewById(R.id.five_remind_image);
		tenRemindImage = (ImageView)mMenuView.findViewById(R.id.ten_remind_image);
		fiveteenRemindImage = (ImageView)mMenuView.findViewById(R.id.fiveteen_remind_image);

		
		noRemindRel = (RelativeLayout)mMenuView.findViewById(R.id.no_remind_rel);
		fiveRemindRel = (RelativeLayout)mMenuView.findViewById(R.id.five_remind_rel);
		tenRemindRel = (RelativeLayout)mMenuView.findViewById(R.id.ten_remind_rel);
		fiveteenRemindRel = (RelativeLayout)mMenuView.findViewById(R.id.fiveteen_remind_rel);
	   //设置选项监听
		noRemindRel.setOnClickListener(itemOnclick);
		fiveRemindRel.setOnClickListener(itemOnclick);
		tenRemindRel.setOnClickListener(itemOnclick);
		fiveteenRemindRel.setOnClickListener(itemOnclick);
		
		//设置弹出窗体的View
		this.setContentView(mMenuView);
		// Focusable plus outside-touchable lets the popup take key input and react to touches
		// outside its content.
		this.setFocusable(true);
		this.setTouchable(true);
		this.setOutsideTouchable(true);
		//设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高  
		this.setHeight(LayoutParams.FILL_PARENT);
		//设置透明背景
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		//点击弹出框上方区域时关闭
		mMenuView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The panel's top is relative to mMenuView, the same frame as event.getY(); with a
				// top of 600, a release at y=400 dismisses and one at y=700 does not.
				int height=mMenuView.findViewById(R.id.check_work_popup).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}				
				// Returning true consumes every touch on the content view, not only the ones that
				// close the popup.
				return true;
			}
		});
		this.setOnDismissListener(new OnDismissListener() { //弹出框消失时调用
			public void onDismiss() {
			}  
		});
		initText(context,signstate);
		initPic(index);
		View signMainView = context.findViewById(R.id.sign_remind_main); 
		if(!(this instanceof PopupWindow)) {
			this.showAtLocation(signMainView, Gravity.CENTER, 0, 0);        	
        }else {
        	VdsAgent.showAtLocation(this, signMainView, Gravity.CENTER, 0, 0);
        }
	}
	
	public void initText(Activity context, int signstate){
		// A signstate of 1 selects the "N minute remind" strings; any other value selects the "N
		// minute later remind" strings, and the first row reads the same in both.
		if(signstate==1){
			noRemindText.setText(context.getResources().getString(R.string.no_remind));
			fiveRemindText.setText(context.getResources().getString(R.string.five_minute_remind));
			tenRemindText.setText(context.getResources().getString(R.string.ten_minute_remind));
			fiveteenRemindText.setText(context.getResources().getString(R.string.fifteen_minute_remind));			
		}
		else{
			noRemindText.setText(context.getResources().getString(R.string.no_remind));
			fiveRemindText.setText(context.getResources().getString(R.string.five_minute_later_remind));
			tenRemindText.setText(context.getResources().getString(R.string.ten_minute_later_remind));
			fiveteenRemindText.setText(context.getResources().getString(R.string.fifteen_minute_later_remind));			
		}		
	}
	
	public void initPic(int index){
		// Index 0 to 3 makes exactly one check image visible, in row order none, five, ten,
		// fifteen; any other index leaves the images as the layout set them.
		switch (index) {
		case 0:
			noRemindImage.setVisibility(View.VISIBLE);
			fiveRemindImage.setVisibility(View.INVISIBLE);
			tenRemindImage.setVisibility(View.INVISIBLE);
			fiveteenRemindImage.setVisibility(View.INVISIBLE);
			break;

		case 1:
			noRemindImage.setVisibility(View.INVISIBLE);
			fiveRemindImage.setVisibility(View.VISIBLE);
			tenRemindImage.setVisibility(View.INVISIBLE);
			fiveteenRemindImage.setVisibility(View.INVISIBLE);
			break;
			
		case 2:
			noRemindImage.setVisibility(View.INVISIBLE);
			fiveRemindImage.setVisibility(View.INVISIBLE);
			tenRemindImage.setVisibility(View.VISIBLE);
			fiveteenRemindImage.setVisibility(View.INVISIBLE);
			break;	
			
		case 3:
			noRemindImage.setVisibility(View.INVISIBLE);
			fiveRemindImage.setVisibility(View.INVISIBLE);
			tenRemindImage.setVisibility(View.INVISIBLE);
			fiveteenRemindImage.setVisibility(View.VISIBLE);
			break;	

		default:
			break;
		}
	}
	
	/**
	 * Changes the transparency of the activity's whole window and turns on dimming behind it;
	 * bgAlpha runs from 0.0 (invisible) to 1.0 (opaque).
	 */
	public void backgroundAlpha(Activity context, float bgAlpha) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		context.getWindow().setAttributes(lp);
	} 
	
}
