/*
 * Base for the DMS request tasks. Subclasses build DictionaryObj key/value pairs, send them
 * through requestDataSource, and turn the returned DataSourceMessageOutputObj rows into beans or
 * strings in onPostExecute. The state shared with subclasses is a follow-up action, which receives
 * the converted result, and a progress dialog that some subclasses create, show and dismiss.
 * WrapAttrs and loadExAttrData map the extension attributes in opposite directions: one writes all
 * ten attribute fields into a request, and the other fills the first four attribute slots from
 * response fields matched against display configuration.
 */
package com.ixrenix.quarora.dms.taskevent;

import android.app.ProgressDialog;

import com.ixrenix.quarora.dms.attributes.DisplayedExtendAttrs;
import com.ixrenix.quarora.dms.bean.ExtensionAttrs;
import com.ixrenix.quarora.dms.interfaces.EventTaskFollowUpAction;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.DataSourceMessageOutputObj;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.DictionaryObj;
import com.ixrenix.quarora.util.Util;

import java.util.List;
import java.util.Vector;

import net.quarora.baseutils.concurrent.TaskEvent;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;

public abstract class DmsBaseTaskEvent extends TaskEvent<String, Void, Entity.DataSourceMessageOutputObj>{

	/**
	 * Receives the parsed result. Subclasses null-check it before calling, so leaving it unset
	 * only drops the result.
	 */
	protected EventTaskFollowUpAction eventTaskFollowUpAction;
	/**
	 * Filled by setDialog or by a subclass constructor. Subclasses null-check it before dismissing
	 * it.
	 */
	protected ProgressDialog dialog;
	
	public void setEventTaskFollowUpAction(EventTaskFollowUpAction EventTaskFollowUpAction){
		this.eventTaskFollowUpAction = EventTaskFollowUpAction;
	}
	public void setDialog(ProgressDialog dialog){
		this.dialog = dialog;
	}
	/**
	 * Redeclared abstract so each subclass must supply its own request. Its return type is the
	 * parameter type of onPostExecute.
	 */
	@Override
	public abstract DataSourceMessageOutputObj doInBackground(String... params);

	/**
	 * Empty default, so tasks without a progress dialog need not override it.
	 */
	@Override
	public void onPreExecute() {
	}

	@Override
	public abstract void onPostExecute(DataSourceMessageOutputObj totalObjs);
	
	/**
	 * Thin delegate to Util.requestDataSource. Each caller in these tasks passes null for
	 * errorNumber.
	 */
	protected DataSourceMessageOutputObj requestDataSource(String dataSourceID, DictionaryObj[] backupfields, int enterprisenumber, AppException errorNumber){
		return Util.requestDataSource(dataSourceID, backupfields, enterprisenumber, errorNumber);
	}
	
	/**<br>功能简述:将扩展字段attribute1~attribute10封装到入参<br>
	 * @param formKeyValue 待封装入参载体(封装后)
	 * @param extensionAttrs 待封装源(封装前)
	 */
	protected void WrapAttrs(Vector<DictionaryObj> formKeyValue, ExtensionAttrs extensionAttrs) {
		// Ten entries, attribute1 through attribute10, are appended in order after whatever the
		// caller already added. extensionAttrs must be non-null, and a null attribute value is
		// passed on as a null Itemname.
		DictionaryObj Attribute1 =new DictionaryObj();
		Attribute1.Itemcode = "attribute1";
		Attribute1.Itemname = extensionAttrs.getAttribute1();
		formKeyValue.add(Attribute1);
		DictionaryObj Attribute2=new DictionaryObj();
		Attribute2.Itemcode = "attribute2";
		Attribute2.Itemname = extensionAttrs.getAttribute2();
		formKeyValue.add(Attribute2);
		DictionaryObj Attribute3 =new DictionaryObj();
		Attribute3.Itemcode = "attribute3";
		Attribute3.Itemname = extensionAttrs.getAttribute3();
		formKeyValue.add(Attribute3);
		DictionaryObj Attribute4=new DictionaryObj();
		Attribute4.Itemcode = "attribute4";
		Attribute4.Itemname = extensionAttrs.getAttribute4();
		formKeyValue.add(Attribute4);
		DictionaryObj Attribute5=new DictionaryObj();
		Attribute5.Itemcode = "attribute5";
		Attribute5.Itemname = extensionAttrs.getAttribute5();
		formKeyValue.add(Attribute5);
		DictionaryObj Attribute6=new DictionaryObj();
		Attribute6.Itemcode = "attribute6";
		Attribute6.Itemname = extensionAttrs.getAttribute6();
		formKeyValue.add(Attribute6);
		DictionaryObj Attribute7=new DictionaryObj();
		Attribute7.Itemcode = "attribute7";
		Attribute7.Itemname = extensionAttrs.getAttribute7();
		formKeyValue.add(Attribute7);
		DictionaryObj Attribute8=new DictionaryObj();
		Attribute8.Itemcode = "attribute8";
		Attribute8.Itemname = extensionAttrs.getAttribute8();
		formKeyValue.add(Attribute8);
		DictionaryObj Attribute9=new DictionaryObj();
		Attribute9.Itemcode = "attribute9";
		Attribute9.Itemname = extensionAttrs.getAttribute9();
		formKeyValue.add(Attribute9);
		DictionaryObj Attribute10=new DictionaryObj();
		Attribute10.Itemcode = "attribute10";
		Attribute10.Itemname = extensionAttrs.getAttribute10();
		formKeyValue.add(Attribute10);
	}
	
	/**<br>功能简述:从数据源装配扩展字段到产品<br>
	 * @param displayedExAttriList 扩展全局配置列表对象
	 * @param code 返回字段编号
	 * @param name 返回字段值
	 * @param extensionAttrs 全局扩展字段载体
	 */
	protected void loadExAttrData(List<DisplayedExtendAttrs> displayedExAttriList, String code, String name, ExtensionAttrs extensionAttrs){	
		// Slot n is filled from list entry n-1 only when that entry exists and its key equals
		// code, ignoring case. Only the first four entries are consulted, so attributes 5 to 10
		// are never set here. Each call handles one response field, so a later matching field
		// overwrites an earlier one.
		if (displayedExAttriList.size()>0) {
			DisplayedExtendAttrs displayedExtendAttrs1 = displayedExAttriList.get(0);
			if (isKeyMatched(code, displayedExtendAttrs1)) {
				extensionAttrs.setAttribute1(wrapAttr(name,displayedExtendAttrs1 ));
			}
		}
		if (displayedExAttriList.size()>1) {
			DisplayedExtendAttrs displayedExtendAttrs2 = displayedExAttriList.get(1);
			if (isKeyMatched(code, displayedExtendAttrs2)) {
				extensionAttrs.setAttribute2(wrapAttr(name, displayedExtendAttrs2));
			}
		}
		if (displayedExAttriList.size()>2) {
			DisplayedExtendAttrs displayedExtendAttrs3 = displayedExAttriList.get(2);
			if (isKeyMatched(code, displayedExtendAttrs3)) {
				extensionAttrs.setAttribute3(wrapAttr(name, displayedExtendAttrs3));
			}
		}
		if (displayedExAttriList.size()>3) {
			DisplayedExtendAttrs displayedExtendAttrs4 = displayedExAttriList.get(3);
			if (isKeyMatched(code, displayedExtendAttrs4)) {
				extensionAttrs.setAttribute4(wrapAttr(name, displayedExtendAttrs4));
			}
		}
	}
	
	private String wrapAttr(String name, DisplayedExtendAttrs displayedExtendAttr) {
		// For example, display name "Color" and value "Red" give "Color:Red".
		String newAttrName = displayedExtendAttr.getDisplayName()+":" + name;
		return newAttrName;
	}
	
	private boolean isKeyMatched(String code, DisplayedExtendAttrs displayedExtendAttrs) {
		// The null check covers null list entries. code must be non-null because it is the
		// receiver of equalsIgnoreCase.
		return (displayedExtendAttrs!=null) 
				&& code.equalsIgnoreCase(displayedExtendAttrs.getKey());
	}
}
