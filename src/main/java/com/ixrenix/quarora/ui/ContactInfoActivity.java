/*
 * Shows the details of one enterprise contact, split into a basic section, a contact section and
 * an encryption section of label/value rows. onCreate reads the contact type from the intent
 * extras, and for type 1 initEContactUI builds the frame layout and picks the contact from the
 * account's contact list by index. It then fills the three sections in a fixed order:
 * setEBasicInfo loads the enterprise record from storage into contact.enterprise, and
 * setEContactInfo only reads it from there. Each section catches its own exceptions, so a failure
 * in one section does not stop the others from being built.
 */
package com.ixrenix.quarora.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.data.ContactListAdapter;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.util.Util;

import java.util.Vector;

import ixrenix.software.easyinfo.dc.FileOperation;
import ixrenix.software.easyinfo.dc.model.ContactDALEx;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.FileManager;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class ContactInfoActivity extends BasicSherlockActivity {
	/**
	 * Type read from the launching intent; 1 selects the enterprise view.
	 */
	private int contactType;
	/**
	 * Set in initEContactUI and read by every set*Info method, so those methods can only run after
	 * it is assigned.
	 */
	private Entity.ContactObj contact;
	
	/**
	 * One params instance is shared by all divider views: full width, wrap-content height.
	 */
	private LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, 
			LinearLayout.LayoutParams.WRAP_CONTENT);
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle=  getIntent().getExtras();	
		contactType = bundle.getInt(ContactManagerActivity.CONTACT_TYPE);
	

		// Type 0 goes to initUserContactUI and type 1 to initEContactUI; any other value sets no
		// content view.
		switch (contactType) {
		case 0:
			initUserContactUI(bundle.getInt(ContactManagerActivity.CONTACT_GROUP),
					bundle.getInt(ContactManagerActivity.CONTACT_INTEX));
			break;
		case 1:
			initEContactUI(bundle.getInt(ContactManagerActivity.CONTACT_INTEX));			
			break;
		default:
			break;
		}
           setTitle("企业列表");
	}
	

	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Home button closes the screen with the same slide animation as the back key; every
		// menu item is reported as handled.
		if (item.getItemId() == android.R.id.home) {
			finish();
			overridePendingTransition(R.anim.translate_left_out,
					R.anim.translate_right_out);
		}
		return true;
	}
	
	private void initUserContactUI(int group, int intext){

		
	}
	
	private void initEContactUI(int index){
		
	  	LayoutInflater inflater = LayoutInflater.from(this);
			 // The frame layout's my_body container is emptied and filled with the en_info layout,
			 // so the section containers the set* methods look up exist before they run.
			 View frameview= inflater.inflate(R.layout.viewpage_app_frame_layout, null);	
			 View v = getLayoutView(R.layout.en_info);			
			 ViewGroup bodyViewGroup =  (ViewGroup) frameview.findViewById(R.id.my_body);		
			 ViewGroup.LayoutParams layout = new  ViewGroup.LayoutParams(
					 ViewGroup.LayoutParams.MATCH_PARENT,
					 ViewGroup.LayoutParams.MATCH_PARENT);	
				bodyViewGroup.removeAllViews();
				bodyViewGroup.addView(v, layout);
				setContentView(frameview);

		// This is the same query as in ContactManagerActivity (current account, kind 1), so the
		// index passed in the extras points to the same entry in both screens.
		Entity.ContactObj[] entity =	ContactDALEx.getPersonalContacts(new	StringBuilder().append(AppContext.getInstance().getEAccount()).toString(),	1);		
		if(entity!=null){
			ContactListAdapter	adapter =null;;		
			Vector<Entity.ContactObj> items = null;	
			Vector< Entity.ContactObj > v2 = new Vector< Entity.ContactObj >();
			// Null entries are dropped before indexing, so the index counts only non-null
			// contacts; for example, [A, null, B] with index 1 yields B.
			for (int i=0; i <entity.length; i++){
			 if(entity[i] != null){
			v2.add(entity[i]);}}
			items = v2;
			adapter = new ContactListAdapter(	this, items, R.layout.recent_list_item);

			  // The adapter is built only to look up the item at the index; it is never attached
			  // to a view.
			  contact=(Entity.ContactObj) adapter.getItem(index);
			
			  
		}
  
           // Order matters: setEBasicInfo may replace contact.enterprise, and setEContactInfo then
           // shows fields from that object.
           setEBasicInfo();
           setEContactInfo();
           setEncryptionInfo();
       // Without a card no enterprise file was read, so most fields may be blank; this message
       // tells the user why.
       if(!FileOperation.checkSDcard()){
		    setSystemHanderMes(systemMes, "存储卡不存在，无法查看完整信息", 0);
	  }			              
	}
	
	private void setEBasicInfo(){
		try {
			// The enterprise record is read from storage only when the card is present; otherwise
			// whatever contact.enterprise already held is shown.
			if (FileOperation.checkSDcard()){
			Entity.EnterpriseObj resultobj = FileManager.readEnterpriseData( AppContext.getInstance().getEAccount(), this.contact.contactnumber);
			contact.enterprise = resultobj;
			}
			ViewGroup viewgroup = (ViewGroup) this.findViewById(R.id.b_info);
			// A missing enterprise or field becomes an empty string, so the row is still shown
			// with an empty value.
			addItem(viewgroup, "企业全称：",
			contact.enterprise!=null && contact.enterprise.fullname!=null ? contact.enterprise.fullname : "");
			viewgroup.addView(getDivider());
			addItem(viewgroup, "企业简称：",
			contact.enterprise!=null && contact.enterprise.shortname!=null ? contact.enterprise.shortname : "");
			viewgroup.addView(getDivider());
			// The number comes from the contact itself, so this row is filled even without
			// enterprise data.
			addItem(viewgroup,  "公司e号 ：", 
			String.valueOf(contact.contactnumber));	
			viewgroup.addView(getDivider());
			addItem(viewgroup, "公司电话 ：",
			contact.enterprise!=null && contact.enterprise.telephone!=null ? contact.enterprise.telephone : "");
			viewgroup.addView(getDivider());
			addItem(viewgroup, "传真号码 ：",
			contact.enterprise!=null && contact.enterprise.fax!=null ? contact.enterprise.fax : "");
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Finds the first certificate for this contact with certitype 1 and shows its start and end
	 * times, formatted by Util.getTime. If the array is null or no entry matches, both rows show
	 * the same placeholder text instead.
	 */
	private void setEncryptionInfo(){
		try {
			Entity.CertificateObj[] certificateobj = FileManager.getCertificateobj(this.contact.contactnumber,
					AppContext.getInstance().getEAccount() );
    		Entity.CertificateObj certificateobj1=null;
			if(certificateobj!=null){ 
			for(int i = 0;i<certificateobj.length;i++){
				
					if(certificateobj[i].certitype==1){
						certificateobj1=certificateobj[i];
					// The break keeps the first matching certificate, even when several match.
					break;
					}	
				}
				
			if(certificateobj1!=null){	
				ViewGroup viewgroup = (ViewGroup) this.findViewById(R.id.d_info);
				addItem(viewgroup, "开始：", 
						Util.getTime(certificateobj1.startdate));
				viewgroup.addView(getDivider());
				addItem(viewgroup, "结束：",
						Util.getTime(certificateobj1.enddate));	
				viewgroup.addView(getDivider());
			}else{
				ViewGroup viewgroup = (ViewGroup) this.findViewById(R.id.d_info);
				addItem(viewgroup, "开始：", 
						"本地无证书");
				viewgroup.addView(getDivider());
				addItem(viewgroup, "结束：",
						"本地无证书");	
				viewgroup.addView(getDivider());}
			}else{
				ViewGroup viewgroup = (ViewGroup) this.findViewById(R.id.d_info);
				addItem(viewgroup, "开始：", 
						"本地无证书");
				viewgroup.addView(getDivider());
				addItem(viewgroup, "结束：",
						"本地无证书");	
				viewgroup.addView(getDivider());
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
	
		
	}
 
	/**
	 * Reads only the in-memory contact.enterprise that setEBasicInfo prepared; a null enterprise
	 * gives seven rows with empty values.
	 */
	private void setEContactInfo(){		
		try {
			Entity.EnterpriseObj resultobj = this.contact.enterprise;
			ViewGroup viewgroup = (ViewGroup) this.findViewById(R.id.c_info);
			addItem(viewgroup, "地址 ：", resultobj!=null && resultobj.address!=null ? resultobj.address : "");
			viewgroup.addView(getDivider());
			addItem(viewgroup, "邮政编码 ：",resultobj!=null && resultobj.postcode!=null ? resultobj.postcode : "" );
			viewgroup.addView(getDivider());
			addItem(viewgroup, "电子邮箱 ：", resultobj!=null && resultobj.email!=null ? resultobj.email : "");
			viewgroup.addView(getDivider());
			addItem(viewgroup, "联系人 ：", 
			resultobj!=null && resultobj.contactusername!=null ? resultobj.contactusername : "");
			viewgroup.addView(getDivider());
			addItem(viewgroup, "企业标志 ：", 
			resultobj!=null && (resultobj.logourl) !=null ? resultobj.logourl : "");
			viewgroup.addView(getDivider());
			addItem(viewgroup, "手机号：", 
			resultobj!=null && resultobj.mobile !=null ? resultobj.mobile : "");
			viewgroup.addView(getDivider());
			addItem(viewgroup, "企业介绍：",
				resultobj!=null && resultobj.introduction!=null ? resultobj.introduction : "");		
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Each call inflates a new en_info_list_item row, sets the label and value, and appends the
	 * row to the given section.
	 */
	private void addItem(ViewGroup viewgroup, String key, String value) {
		View view = getLayoutView(R.layout.en_info_list_item);
		TextView keytext = (TextView) view.findViewById(R.id.TextView01);
		keytext.setText(key);
		TextView valuetext = (TextView) view.findViewById(R.id.TextView02);
		valuetext.setText(value);

		viewgroup.addView(view);
	}

	/**
	 * A new view is created on each call because a view can belong to only one parent; the layout
	 * params, by contrast, are shared.
	 */
	private View getDivider() {
		View view = new View(this);
		view.setBackgroundResource(R.drawable.info_divider);
		view.setLayoutParams(dividerLayoutParams);

		return view;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event finishes the screen, so a held key does not trigger it
		// again. The method returns false in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition( R.anim.translate_left_out,R.anim.translate_right_out);
		}
		return false;
	}	

}
