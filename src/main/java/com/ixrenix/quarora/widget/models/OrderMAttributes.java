/*
 * Gathers the attributes of an order element and of its nested glance, detail, edit and spinner
 * elements from SAX attribute lists. addAttributes has to run first, because it creates
 * detailItemList, which addEdit and addSpinner append to, and it updates the shared RtxBean
 * counters. addGlance and addDetail each build a fresh holder that replaces the previous one, and
 * the glance and multiply getters read from those holders. getKeyFromText reduces values written
 * as "$key$" to key, but only for the values that pass through it.
 */
package com.ixrenix.quarora.widget.models;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class OrderMAttributes implements IAttributes{
	private static final String TAG = OrderMAttributes.class.getSimpleName();
	private String id; 
	private String title;
	private String key;
	/**
	 * One map per visible edit or spinner child, holding all of its attributes plus an "itemtype"
	 * entry.
	 */
	private ArrayList<HashMap> detailItemList;
	private String isNew;
	private String itemKey;
	private Glance glance;
	private Detail detail;
	private String editable;
	private String storeName;
	private String ods;
	private String disable;
	private String dsSelected;
	private String dsAll;
	private String stateName;
	private String giftDs;
	/**
	 * Stays null until a non-empty editable attribute is parsed.
	 */
	private ArrayList<String> editableState;

	public String getDisable() {
		return disable;
	}

	public ArrayList<HashMap> getDetailItemList() {
		return detailItemList;
	}
	
	@Override
	public void addAttributes(Rtx rtx, Attributes attributes){
		int count = attributes.getLength();
		detailItemList = new ArrayList<>();
		// The counter grows on every call. With a bean starting at 0, the first order element
		// makes it 1 and sets MonopolizeFirst to 1, while a second makes it 2 and leaves
		// MonopolizeFirst alone.
		rtx.getRtxBean().setFirstmonopolize(rtx.getRtxBean().getFirstmonopolize() + 1);
		rtx.getRtxBean().setMonopolize(true);

		if(rtx.getRtxBean().getFirstmonopolize() == 1){
			rtx.getRtxBean().setMonopolizeFirst(1);
		}

		for(int i = 0;i<count;i++)
		{
			String keyname = attributes.getLocalName(i);
			String value = attributes.getValue(keyname);
			// Unlike OrderAttributes, this switch matches names exactly, so case matters; unknown
			// names are ignored.
			switch (keyname) {
				case "i":
					id = value;
					break;
				case "c":
					title = value;
					break;
				case "k":
					key = value;
					break;
				case "dsAll":
					dsAll = value;
					break;
				case "ods":
					ods = value;
					break;
				case "storename":
					storeName = value;
					break;
				case "itemkey":
					// Only itemkey and statename lose their "$" markers here; the other values are
					// kept as written.
					itemKey = getKeyFromText(value);
					break;
				case "isnew":
					isNew = value;
					break;
				case "editable":
					editable = value;
					setEditableState(editable);
					break;
				case "statename":
					stateName = getKeyFromText(value);
					break;
				case "disable":
					disable = value;
					break;
				case "dsSelected":
					dsSelected = value;
					break;
				default:
					break;
			}
		}
	}

	private void setEditableState(String value){
		// A null or empty value leaves any earlier editableState in place.
		if(value != null && !value.equals("")){
			ArrayList<String> list = new ArrayList<>();
			try{
				// Splits on a literal pipe; String.split drops trailing empty pieces, so "a|b|"
				// yields the list a, b.
				String[] temp = value.split("\\|");
				for (int i = 0; i < temp.length; i++) {
					list.add(temp[i]);
				}
			}catch (IndexOutOfBoundsException e){
				Log.e(TAG, "split Column editable state fail!");
				list.clear();
				list.add("未审核");
				list.add("未通过");
			}
			editableState = list;
		}
	}

	public ArrayList<String> getEditableState() {
		return editableState;
	}

	public void addGlance(Attributes attributes) {
		int count = attributes.getLength();
		glance = new Glance();
		for (int i = 0; i < count; i++) {
			String keyname = attributes.getLocalName(i);
			String value = attributes.getValue(keyname);
			switch (keyname) {
				case "title":
					glance.title = value;
					break;
				case "subtitle":
					glance.subTitle = value;
					break;
				default:
					break;
			}
		}
	}
	
	public void addDetail(Attributes attributes){
		int count = attributes.getLength();
		detail = new Detail();
		for(int i = 0; i < count;i++){
			String keyname = attributes.getLocalName(i);
			String value = attributes.getValue(keyname);
			switch (keyname){
				case "productname":
					detail.productName = value;
					break;
				case "multiply":
					detail.multiply = value;
					break;
				case "sum":
					detail.sum = value;
					break;
				case "giftds":
					detail.dsGift = value;
					break;
				default:
					break;

			}
		}
	}

	public void addEdit(Attributes attributes){
		int count = attributes.getLength();
		HashMap<String,String> items = new HashMap<>();
		for (int i = 0; i < count; i++) {
			String keyname = attributes.getLocalName(i);
			String value = attributes.getValue(keyname);
			value = getKeyFromText(value);
			items.put(keyname, value);
		}
		// This entry is put after the loop, so it overrides any attribute that is itself named
		// itemtype.
		items.put("itemtype","edit");
		String vi = items.get("vi");
		// Values were already stripped, so vi="$1$" also counts as visible; a missing vi drops the
		// item.
		if (vi!=null&&vi.equals("1")) {
			detailItemList.add(items);
		}
	}

	public void addSpinner(Attributes attributes){
		int count = attributes.getLength();
		HashMap<String,String> items = new HashMap<>();
		for (int i = 0; i < count; i++) {
			String keyname = attributes.getLocalName(i);
			String value = attributes.getValue(keyname);
			value = getKeyFromText(value);
			items.put(keyname,value);
			switch (keyname){
				case "ds":
					// Each spinner with a ds attribute overwrites giftDs, so the last one parsed
					// wins.
					giftDs = value;
					break;
				default:
					break;

			}
		}
		items.put("itemtype","spinner");
		String vi = items.get("vi");
		if (vi != null&&vi.equals("1")){
			detailItemList.add(items);
		}
	}

	public String getGlanceMainTitle(){
		// Throws NullPointerException if addGlance was never called, since glance is still null.
		return getKeyFromText(glance.title);
	}

	public String getGlanceSubTitle(){
		return getKeyFromText(glance.subTitle);
	}

	public String getMultiply(){
		return getKeyFromText(detail.multiply);
	}

	public String getDsGift(){
		// Returned as written, without the "$" stripping that getMultiply applies.
		return detail.dsGift;
	}

	public String getIsNew(){
		return isNew;
	}

	public String getStateName(){
		return stateName;
	}

	public String getStoreName() {
		return storeName;
	}

	// Strips the surrounding '$' markers from a "$key$" reference
	private String getKeyFromText(String text){
		if (text != null && !text.equals("")){
			char firstChar = text.charAt(0);
			if( '$' == firstChar ){
				// Drops the first and last characters whenever the first is '$', whether or not
				// the last one is. For example, "$name$" gives "name", "$ab" gives "a", and a lone
				// "$" makes substring(1, 0) throw StringIndexOutOfBoundsException.
				String textKey = text.substring(1,text.length() -1 );
				text = textKey;
			}
		}
		return text;
	}

	public String getItemKey() {
		return itemKey;
	}

	public String getId() {
		return id;
	}

	public String getDsAll() {
		return dsAll;
	}

	public String getDsSelected() {
		return dsSelected;
	}

	public String getOds() {
		return ods;
	}

	public String getGiftDs() {
		return giftDs;
	}

	public static class Glance{
		private String title = null;
		private String subTitle = null;
	}
	
	public static class Detail{
		private String productName = null;
		private String multiply = null;
		private String sum = null;
		private String dsGift = null;
	}
}
