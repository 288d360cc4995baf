/*
 * Shows an organization tree as two side-by-side contact lists and, in select mode, keeps checkbox
 * choices in step between the panes and with the local database. Callers push rows through the
 * reload and set methods, which refill the list objects given to the adapters in initView, then
 * redraw. Checkbox changes come back through selectedEvent, which syncs the other pane, writes
 * status "1" or "0" to the org-structure and contact tables, and walks ancestor nodes. The
 * selected lists exist only when select mode is on at construction.
 */
package com.ixrenix.quarora.ui.contact.views;

import android.content.ContentValues;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.EnterpriseContactDALEx;
import com.ixrenix.quarora.dalex.EnterpriseOrgSturctDALEx;
import com.ixrenix.quarora.ui.adapter.OrganStructLeftAdapter;
import com.ixrenix.quarora.ui.adapter.OrganStructRightAdapter;
import com.ixrenix.quarora.ui.bean.ContactBean;
import com.ixrenix.quarora.ui.interfaces.IOrganCheckBoxSelectListener;
import com.ixrenix.quarora.ui.interfaces.ISelectedUpdateListener;
import com.ixrenix.quarora.widget.Rotate3dAnimation;

import java.util.ArrayList;
import java.util.List;

import net.quarora.baseutils.StringUtil;

public class XwOrganStuctCustomFrame extends LinearLayout implements IOrganCheckBoxSelectListener{
	
	private Context mContext;
	
	private ListView m_Ltv_Left;
	
	private ListView m_Ltv_Right;
	
	private LinearLayout mParentLayout;
	
	private OrganStructLeftAdapter m_Adapter_Left;
	
	private OrganStructRightAdapter m_Adapter_Right;
	
	private List<ContactBean> m_datalist_Left;
	
	private List<ContactBean> m_datalist_Right;
	
	/**
	 * Stays null unless select mode was on when initView ran, like the right selected list.
	 */
	private List<ContactBean> m_left_selectedlist;
	
	private List<ContactBean> m_right_selectedlist;
	
	private ISelectedUpdateListener mISelectedUpdateListener;
	
	/**
	 * Read once by initView; setting it later neither creates the selected lists nor attaches the
	 * checkbox listener.
	 */
	private boolean mbIsDisplaySelectView = false;

	public XwOrganStuctCustomFrame(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public XwOrganStuctCustomFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		initView();
	}
	
	/**
	 * The only constructor that sets the flag before initView, so the only way to get select mode.
	 */
	public XwOrganStuctCustomFrame(Context context, boolean bSelectedStatus) {
		super(context);
		mContext = context;
		mbIsDisplaySelectView = bSelectedStatus;
		initView();
	}
	
	public void setISelectedUpdateListener(ISelectedUpdateListener IView){
		mISelectedUpdateListener = IView;
	}
	
	public void setIsDisplaySelectView(boolean bSelectedStatus){
		mbIsDisplaySelectView = bSelectedStatus;
	}
	
	/**
	 * The layout is inflated without a parent and attached by addView at the end; each adapter
	 * gets the data list that the setters later refill in place.
	 */
	private void initView(){
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mParentLayout = (LinearLayout)inflater.inflate(R.layout.frame_organstruct_view, null);
		m_Ltv_Left = (ListView)mParentLayout.findViewById(R.id.lv_left);
		m_Ltv_Right = (ListView)mParentLayout.findViewById(R.id.lv_right);
		
		m_datalist_Left = new ArrayList<ContactBean>();
		if(mbIsDisplaySelectView){
			m_left_selectedlist = new ArrayList<ContactBean>();
			m_Adapter_Left = new OrganStructLeftAdapter(mContext, m_datalist_Left, m_left_selectedlist);
			m_Adapter_Left.setIOrganCheckBoxSelectListener(this);
		}else{
			m_Adapter_Left = new OrganStructLeftAdapter(mContext, m_datalist_Left);
		}
		m_Ltv_Left.setAdapter(m_Adapter_Left);
		
		m_datalist_Right = new ArrayList<ContactBean>();
		if(mbIsDisplaySelectView){
			m_right_selectedlist = new ArrayList<ContactBean>();
			m_Adapter_Right = new OrganStructRightAdapter(mContext, m_datalist_Right, m_right_selectedlist);
			m_Adapter_Right.setIOrganCheckBoxSelectListener(this);
		}else{
			m_Adapter_Right = new OrganStructRightAdapter(mContext, m_datalist_Right);
		}
		m_Ltv_Right.setAdapter(m_Adapter_Right);
		
		setOrientation(VERTICAL);
		addView(mParentLayout);
	}
	
	public void setLeftOnItemClickListener(AdapterView.OnItemClickListener itemListener){
		m_Ltv_Left.setOnItemClickListener(itemListener);
	}
	
	public void setRightOnItemClickListener(AdapterView.OnItemClickListener itemListener){
		m_Ltv_Right.setOnItemClickListener(itemListener);
	}
	
	public void updateOrganStruct(){
		m_Adapter_Left.notifyDataSetChanged();
		m_Adapter_Right.notifyDataSetChanged();
	}
	
	/**
	 * Unlike the single-side reloads, this leaves the selected lists untouched.
	 */
	public void reloadOrganStruct(List<ContactBean> lList, List<ContactBean> rList){
		setLeftLViewData(lList);
		setRightViewData(rList);
		updateOrganStruct();
	}
	
	public void reloadLtOrganStruct(List<ContactBean> lList){
		setLeftLViewData(lList);
		if(mbIsDisplaySelectView){
			setLeftSelectedStatusData(lList);
		}
		m_Adapter_Left.notifyDataSetChanged();
	}
	
	public void reloadRtOrganStruct(List<ContactBean> rList){
		setRightViewData(rList);
		if(mbIsDisplaySelectView){
			setRightSelectedStatusData(rList);
		}
		m_Adapter_Right.notifyDataSetChanged();
	}
	
	/**
	 * Refills the list the adapter was built with instead of replacing it; the caller must still
	 * redraw.
	 */
	public void setLeftLViewData(List<ContactBean> lList){
		if(m_datalist_Left.size() > 0){
			m_datalist_Left.clear();
		}
		m_datalist_Left.addAll(lList);
	}
	
	/**
	 * Requires select mode and a non-null status on every contact; only rows with status "1" end
	 * up selected.
	 */
	public void setLeftSelectedStatusData(List<ContactBean> lList){
		if(m_left_selectedlist.size() > 0){
			m_left_selectedlist.clear();
		}
		for(ContactBean contact: lList){
			if(contact.getStatus().equals("1")){
				m_left_selectedlist.add(contact);
			}
		}
	}
	
	public void setRightSelectedStatusData(List<ContactBean> rList){
		if(m_right_selectedlist.size() > 0){
			m_right_selectedlist.clear();
		}
		for(ContactBean contact: rList){
			if(contact.getStatus().equals("1")){
				m_right_selectedlist.add(contact);
			}
		}
	}
	
	public void setRightViewData(List<ContactBean> rList){
		if(m_datalist_Right.size() > 0){
			m_datalist_Right.clear();
		}
		m_datalist_Right.addAll(rList);
	}
	
	/**
	 * selectedEvent compares a left checkbox's position with this one to decide whether the whole
	 * right pane follows it.
	 */
	public void setLtSelectPosition(int position){
		m_Adapter_Left.setSelectedPosition(position);
		m_Adapter_Left.notifyDataSetChanged();
	}
	
	/**
	 * Each right-list child starts 0.1 of the 200 ms duration, that is 20 ms, after the one
	 * before, in list order.
	 */
	public void setRightViewAnim(){
		Animation animation = new Rotate3dAnimation(90, 0, 0.5f, 0.5f, 0.5f, false);
        animation.setDuration(200);
        LayoutAnimationController lac = new LayoutAnimationController(animation, 0.1f);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        m_Ltv_Right.setLayoutAnimation(lac);
	}

	/**
	 * nType 0 means the event came from the left adapter; any other value means the right.
	 */
	@Override
	public void selectedEvent(int nType, boolean bTrue, int selectPostion, ContactBean contact) {
		System.out.print("选择更新："+nType);

		String status = bTrue?"1":"0";
		
		// A checkbox on the current left row also sets the right selected set to all or none of
		// the right rows.
		if(nType ==0){
			//左侧选择
			if(selectPostion == m_Adapter_Left.getSelectedPosition()){
				updateRightViewSelectedStatus(bTrue);
			}
			
			// Type 1 updates every org row and contact whose code starts with the node code; any
			// other type updates only the contact matching node code, name and number.
			if(contact.getType() == 1){
				updateOrganStructDBChildNodeStatus(contact.getNodecode(), status);
				updateAllContactsDBNodeStatus(contact.getNodecode(), status);
			}else{
				updateContactsDBStatusByName(contact, status);
			}
			
			// Ancestors are updated when this pane is fully selected, or on an uncheck leaving
			// exactly one row unselected, using the sizes at callback time: 5 rows with 4 selected
			// gives 5 - 4 = 1.
			if(m_datalist_Left.size() == m_left_selectedlist.size()){
				updateOrganStructDBParentNodeStatus(contact, status);
			}else{
				if(!bTrue && m_datalist_Left.size() - m_left_selectedlist.size() == 1){
					updateOrganStructDBParentNodeStatus(contact, status);
				}
			}
			
		}else{
			
			int nCount = m_right_selectedlist.size();
			System.out.print("选择更新：右边"+nType+"已选："+nCount);
			// Adds the current left row to the left selected set when every right row is selected,
			// and removes it otherwise.
			updateLeftViewSelectedStatus(bTrue);
			if(contact.getType() == 1){
				updateOrganStructDBChildNodeStatus(contact.getNodecode(), status);
				updateAllContactsDBNodeStatus(contact.getNodecode(), status);
			}else{
				updateContactsDBStatusByName(contact, status);
			}
			if(m_datalist_Right.size() == m_right_selectedlist.size()){
				updateOrganStructDBParentNodeStatus(contact, status);
			}else{
				if(!bTrue && m_datalist_Right.size() - m_right_selectedlist.size() == 1){
					updateOrganStructDBParentNodeStatus(contact, status);
				}
			}
		}
		
		// Called with no null check, so a listener must be set before any checkbox event.
		mISelectedUpdateListener.updateSelectedView();
	}
	
	public void updateRightViewSelectedStatus(boolean b){
		m_right_selectedlist.clear();
		if(b){
			m_right_selectedlist.addAll(m_datalist_Right);
		}
		m_Adapter_Right.notifyDataSetChanged();
	}
	
	/**
	 * contains and remove use ContactBean equality, so an equal contact counts as the same row.
	 */
	public void updateLeftViewSelectedStatus(boolean b){
		ContactBean contact = m_Adapter_Left.getSelectedContact();
		if(m_datalist_Right.size() == m_right_selectedlist.size()){
			if(!m_left_selectedlist.contains(contact)){
				m_left_selectedlist.add(contact);
			}
		}else if(m_left_selectedlist.contains(contact)){
			m_left_selectedlist.remove(contact);
		}
		m_Adapter_Left.notifyDataSetChanged();
	}
	
	/**
	 * The trailing % makes keynode "01" also match "0102" and "010203".
	 */
	private void updateOrganStructDBChildNodeStatus(String keynode, String statusValue){
		EnterpriseOrgSturctDALEx mEnterpriseOrgSturctDALEx = new EnterpriseOrgSturctDALEx();
		ContentValues values = new ContentValues();
		values.put("xw_status", statusValue);
		String whereClause = "xw_nodecode LIKE '"+escapeSql(keynode)+"%'";
		mEnterpriseOrgSturctDALEx.updateAllNode(values, whereClause);
	}
	
	/**
	 * Starts at the contact's own node and climbs via queryParentNode until the parent code is
	 * blank. On check, each step writes "1" and climbs only if both the org table and the contact
	 * table allow it; on uncheck, every ancestor up to the root gets "0".
	 */
	private void updateOrganStructDBParentNodeStatus(ContactBean contact, String statusValue){
		EnterpriseOrgSturctDALEx mEnterpriseOrgSturctDALEx = new EnterpriseOrgSturctDALEx();
		ContentValues values = new ContentValues();
		values.put("xw_status", statusValue);
		String nodeCode = contact.getNodecode();
		String parentNode = "";
		boolean isContinue = true;
		if(statusValue.equals("1")){
			do{
				mEnterpriseOrgSturctDALEx.updateNode(nodeCode, values);
				parentNode = mEnterpriseOrgSturctDALEx.queryParentNode(nodeCode);
				isContinue = isContinueUpdateOrgDBNode(parentNode, statusValue)
						&& isContinueUpdateContactDBNode(parentNode, statusValue);
				if(isContinue){
					nodeCode = StringUtil.isNotBlank(parentNode) ? parentNode: "";
				}
			}while(isContinue && StringUtil.isNotBlank(nodeCode));
		}else{
			do{
				mEnterpriseOrgSturctDALEx.updateNode(nodeCode, values);
				parentNode = mEnterpriseOrgSturctDALEx.queryParentNode(nodeCode);
				nodeCode = StringUtil.isNotBlank(parentNode) ? parentNode: "";
			}while(StringUtil.isNotBlank(nodeCode));
		}
	}
	
	private boolean isContinueUpdateOrgDBNode(String nodeCode, String statusValue){
		EnterpriseOrgSturctDALEx mEnterpriseOrgSturctDALEx = new EnterpriseOrgSturctDALEx();
		return mEnterpriseOrgSturctDALEx.isContinueUpdateParentNode(nodeCode, statusValue);
	}
	
	/**
	 * A parent with no contacts under it never stops the climb.
	 */
	private boolean isContinueUpdateContactDBNode(String nodeCode, String statusValue){
		EnterpriseContactDALEx mEnterpriseContactDALEx = new EnterpriseContactDALEx();
		boolean isExist = mEnterpriseContactDALEx.isExistNode(nodeCode);
		return isExist? mEnterpriseContactDALEx.isContinueUpdateParentNode(nodeCode, statusValue):true;
	}
	
	private void updateContactsDBStatusByNode(String keynode, String statusValue){
		EnterpriseContactDALEx mEnterpriseContactDALEx = new EnterpriseContactDALEx();
		ContentValues values = new ContentValues();
		values.put("status", statusValue);
		String whereClause = "xw_nodecode =?";
		mEnterpriseContactDALEx.updateNode(keynode, values, whereClause);
	}

	private void updateContactsDBStatusByName(ContactBean contact, String statusValue){
		EnterpriseContactDALEx mEnterpriseContactDALEx = new EnterpriseContactDALEx();
		ContentValues values = new ContentValues();
		values.put("status", statusValue);
		String whereClause = "xw_nodecode ='"+escapeSql(contact.getNodecode())+"' and " +
				"xw_username ='"+escapeSql(contact.getName())+"' and "+
				"xw_usernumber ='"+escapeSql(String.valueOf(contact.getContactnumber()))+"'";
		mEnterpriseContactDALEx.updateNode(values, whereClause);
	}
	
	private void updateAllContactsDBNodeStatus(String keynode, String statusValue){
		EnterpriseContactDALEx mEnterpriseContactDALEx = new EnterpriseContactDALEx();
		ContentValues values = new ContentValues();
		values.put("status", statusValue);
		String whereClause = "xw_nodecode LIKE '"+escapeSql(keynode)+"%'";
		mEnterpriseContactDALEx.updateNode(values, whereClause);
	}
	
	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Requires select mode; empties both selected sets without redrawing.
	 */
	public void clearSelectedLists(){
		m_left_selectedlist.clear();
		m_right_selectedlist.clear();
	}
 
}
