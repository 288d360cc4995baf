/*
 * Shows the management screen for one enterprise contact and declares the extra keys that it
 * shares with ContactInfoActivity. For type 1, onCreate builds the en_manager layout, resolves the
 * contact by index from the same list query that ContactInfoActivity uses, and wires up the detail
 * and set-default rows. Choosing set-default writes the contact's number into the intent, returns
 * RESULT_OK to the caller, may update the enterprise address from its stored record, and shows a
 * message whose positive button, with id 1, closes the screen.
 */
package com.ixrenix.quarora.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.ixrenix.control.Handle;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.data.ContactListAdapter;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;

import java.util.Vector;

import ixrenix.software.easyinfo.dc.model.ContactDALEx;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.FileManager;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class ContactManagerActivity extends BasicSherlockActivity implements View.OnClickListener{
	
	public static final String CONTACT_TYPE = "type";
	public static final String CONTACT_GROUP = "group";
	public static final String CONTACT_INTEX = "intex";
	public static final String CONTACT_NUMBER = "NUMBER";
	public static final int CHECKNEWTHEME = 10087;
	public static final int NONEWTHEME = 10088;
	/**
	 * Key under which the result bundle carries the id of the action that produced it.
	 */
	public static final String RESUNLTID = "resultid";
	
	
	private int contactType;
	private Entity.ContactObj contact;
	private View headerView;
	
	@Override
	protected void	onCreate(Bundle savedInstanceState){		
		super.onCreate(savedInstanceState);
		Bundle bundle=  getIntent().getExtras();	
		contactType = bundle.getInt(CONTACT_TYPE);
		 // Any exception during UI setup is printed, and the screen keeps whatever content had
		 // already been set.
		 try{
			 switch (contactType) {
			case 0:
				initUserContactUI(bundle.getInt(CONTACT_GROUP),bundle.getInt(CONTACT_INTEX));
				break;
			case 1:
				initEContactUI(bundle.getInt(CONTACT_INTEX));			
				break;
			default:
				break;
			}		
		 }catch(Exception e){			
			 e.printStackTrace();
		 }	
	
	}
	
	private void initUserContactUI(int group, int intext){
		
	}
	
	private void initEContactUI(int index){
		
		 LayoutInflater inflater = LayoutInflater.from(this);
		 View v1 = inflater.inflate(R.layout.en_manager, null);
		 View frameview= inflater.inflate(R.layout.viewpage_app_frame_layout, null);		 
		 ViewGroup bodyViewGroup =  (ViewGroup)frameview.findViewById(R.id.my_body);
		 ViewGroup.LayoutParams layout = new  ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT
				);	
		 	
		 	// The en_manager body is added only when inflation returned a view; the frame is set
		 	// as the content view either way.
		 	if(v1!=null){
		 		bodyViewGroup.addView(v1, layout);	 		
		 		}
			setContentView(frameview);			
			Entity.ContactObj[] entity = 	ContactDALEx.getPersonalContacts(String.valueOf(AppContext.getInstance().getEAccount()), 1);		
			 if(entity!=null){		
					ContactListAdapter adapter =null;;		
					Vector<Entity.ContactObj> items = null;	
					Vector<	              Entity.ContactObj > v2 = new 	Vector<Entity.ContactObj>();
					for (int i=0; i <entity.length; i++){
					 if(entity[i] != null){
					v2.add(entity[i]);}}
					items = v2;
					adapter = new ContactListAdapter(this, items, R.layout.recent_list_item);
					contact=(Entity.ContactObj) adapter.getItem(index);
					
			  
		}
			// The header shows the contact's username in black.
			headerView =this.findViewById(R.id.contactHeader);
			((TextView) headerView.findViewById(R.id.title)).setText(contact.username);
			((TextView) headerView.findViewById(R.id.title)).setTextColor(Color.BLACK);
			findViewById(R.id.detailInfoItem).setOnClickListener(this);
			findViewById(R.id.set_default_en).setOnClickListener(this);
			Entity.CertificateObj[] certificateobj = FileManager.getCertificateobj(this.contact.contactnumber,
					AppContext.getInstance().getEAccount() );
			// The password-edit button is made visible and clickable only when at least two
			// certificates exist and the first two are non-null; a single certificate leaves it
			// untouched.
			if(certificateobj!=null&&certificateobj.length>=2&&certificateobj[0]!=null&&certificateobj[1]!=null){
						View b = findViewById(R.id.edite_encry_pw);
						b.setVisibility(View.VISIBLE);
						b.setOnClickListener(this);
				}
			 
	}
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detailInfoItem:
			// Forwards the same extras so that ContactInfoActivity resolves the same contact from
			// the type and index.
			Intent intent =new Intent(this,ContactInfoActivity.class);
			Bundle b = getIntent().getExtras();
			intent.putExtras(b);
			startActivity(intent);				
			break;
		case R.id.set_default_en:
			setDefaultEn();
			break;
		default:
			break;
		}
		
	}	

	private void setDefaultEn(){
		   // If this enterprise is already the default, a message with id 123 is shown;
		   // sysMesPositiveButtonEvent ignores that id, so the screen stays open.
		   if(contact.contactnumber == AppContext.getInstance().getDefaultEnterprise()){
			   setSysMes("该企业已经是默认企业", 123);  
		   }else{
			   changeEtion();	   
		   }}
	   /**
	    * The result is set first, so the caller receives RESULT_OK with the number even if reading
	    * the enterprise record fails afterwards. The address update runs only for a stored record
	    * with a non-empty gpslocation.
	    */
	   private void changeEtion(){	
			Bundle b = new Bundle();
			b.putInt(CONTACT_TYPE, contactType );
			b.putInt(CONTACT_NUMBER, contact.contactnumber);
			b.putInt(RESUNLTID, R.id.set_default_en);
			// The incoming intent is reused, so its original extras, such as group and index,
			// travel back with the new keys.
			Intent intent = getIntent();
			intent.putExtras(b);
			setResult(RESULT_OK, intent);	
			Entity.EnterpriseObj	entobj = null;
			try{
			  entobj = FileManager.readEnterpriseData(AppContext.getInstance()
					.getEAccount(),contact.contactnumber);
			 if(entobj!=null){
				 if(entobj.gpslocation!=null&&!entobj.gpslocation.equals(""))
					Handle.setEnterpriseIP(entobj);
				}
			}
			catch(Exception e){
				
				e.printStackTrace();
				
			}
			setSysMes("设置默认企业成功", 1);

	   }
	   
	   @Override
	   public void sysMesPositiveButtonEvent(int resultId){
	        // Only the success message (id 1) closes the screen and delivers the result set in
	        // changeEtion.
	        if(resultId==1){
	        	finish();
	        }
	        

	    }
	
	
	
}
