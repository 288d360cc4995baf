/*
 * Holds the configuration of a store list read from parsed XML elements and turns fetched data
 * rows into sortable list items. addAttributes, addState, addAction and addItemDescription each
 * take one element's attributes. The item description maps display fields to row-code templates
 * such as "$CODE#" and records the current state's key as "stateKey", so the state must be added
 * before the description. iniData queues a task whose callback fetches rows for the description's
 * "ds" source, wraps each in an ItemUniqueData with state name, colour, priority and distance, and
 * posts the list or a failure to the presenter's handler. buildDataForMap reuses the fetched rows
 * to build map nodes for entries in the presenter's search list.
 */
package com.ixrenix.quarora.widget.models;

import android.graphics.Color;
import android.os.Message;
import android.util.Log;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.util.Util;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.presenters.StoreListPresenter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import com.ixrenix.quarora.util.StringEx;
import net.quarora.baseutils.StringUtil;

import org.xml.sax.Attributes;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class StoreListAttributes implements ListSearchAttributes, IAttributes, BasicUIEvent
{
	private static final String TAG = StoreListAttributes.class.getSimpleName();

	/**
	 * What-code passed to UICore.eventTask by iniData and matched in execute to run
	 * getDataAndParse.
	 */
	private static final int MSG_GET_DATA = 0;
	/**
	 * Step between state weights: the i-th state type, counting from 0, weighs
	 * BASE_WEIGHT_PRIORITY * (i + 1), so types "0|1|2" weigh 10,000,000, 20,000,000 and
	 * 30,000,000.
	 */
	private static final int BASE_WEIGHT_PRIORITY = 10000000;
	private Rtx mRtx;
	String mId;
	String mName;
	String mOp;
	private String sc;
	private String cen;
	private String gn;
	private String ti = null;
	private String distancemode = "" ;
	/**
	 * Rows last fetched by getDataAndParse; a failed fetch leaves the previous rows in place, and
	 * getDataField and buildDataForMap index into them.
	 */
	Entity.RowObj[] mObjs;
	/**
	 * Actions in the order addAction met them; the list is never cleared.
	 */
	private ArrayList<Action> mListActions = new ArrayList<StoreListAttributes.Action>();;
	/**
	 * addState replaces this whole rather than merging, so only the last state element counts.
	 */
	private State mState = new State();
	private StoreListPresenter mStoreListPresenter;
	private ArrayList<ItemUniqueData> mListData;
	/**
	 * Description attributes by lower-cased name, plus "stateKey" from the state and "value" from
	 * addItemDescriptionValue; fields such as name, lat and time hold row-code templates written
	 * "$CODE#".
	 */
	private HashMap<String, String> mItemDescriptionMap;
	/**
	 * Items built by the last successful getDataAndParse; null until then, so updatePriority()
	 * must not run earlier.
	 */
	private ArrayList<ItemUniqueData> mItemUniqueDataList;
	/**
	 * One map per fetched row, from item code to item name, in row order; convertData uses its
	 * indices as item positions.
	 */
	private ArrayList<HashMap> rawHashMapList;

	public StoreListAttributes(StoreListPresenter storeListPresenter)
	{
		this.mStoreListPresenter = storeListPresenter;
		this.mItemDescriptionMap = new HashMap<String, String>();
	}

	@Override
	public void addAttributes(Rtx mRtx, Attributes attributes)
	{
		// Stored first because iniData later takes the activity from it.
		this.mRtx = mRtx;
		int length = attributes.getLength();
		for (int i=0; i<length; i++)
		{
			// The name is lower-cased before the match, so an attribute written in mixed case
			// matches too; its value is read by position.
			String key = attributes.getLocalName(i).toLowerCase();
			String value = attributes.getValue(i);
			switch (key)
			{
			case "i":
				mId = value;
				break;
			case "c":
				mName = value;
				break;
			case "op":
				mOp = value;
				break;
			case "sc":
				sc = value;
				break;
			case "cen":
				this.cen = value;
				break;
			case "gn":
				gn = value;
				break;
			case "ti":
				ti = value;
				break;
			case "distancemode":
				this.distancemode = value;
				break;
			default:
				break;
			}
		}
		// Each call counts one more claim on the shared workflow bean.
		setMonopolize(mRtx);
	}

	public String getDistanceMode() {
		return distancemode;
	}
	public void setDistanceMode(String distancemode) {
		this.distancemode = distancemode;
	}

	@Override
	public String getId()
	{
		return mId;
	}

	/**
	 * Builds a map node for each fetched row whose filled-in name, latitude and longitude equal
	 * those of an entry in the presenter's search list. Returns an empty vector when that list is
	 * null or empty or no rows were fetched. A node is added once per matching entry, so duplicate
	 * entries add the same node more than once.
	 */
	public Vector<TreeNode> buildDataForMap() {
		Vector<TreeNode> listData = new Vector<TreeNode>();
		// This local shadows the field of the same name; only the presenter's current search
		// results are compared.
		ArrayList<ItemUniqueData> mListData =  mStoreListPresenter.getSearchDataList();
		if (mListData != null && mListData.size() != 0 && mObjs != null) {
			Map<String, String> dataMap = new HashMap<String, String>();
			for (int i = 0; i < mObjs.length; i++) {
				Entity.DictionaryObj[] dts = mObjs[i].Values;
				// The node value defaults to the id attribute and is replaced by the item name of
				// a field whose code equals that id, ignoring case; e.g. id "SHOPID" and field
				// SHOPID=42 give "42".
				String value = getId();
				// Reused for every row, so cleared to drop the previous row's fields.
				dataMap.clear();

				for (int j = 0; j < dts.length ; j++)
				{
					if(dts[j] != null)
					{
						final String key = dts[j].Itemcode;
						String itemValue = dts[j].Itemname;
						// Null names are stored as empty text so the replacements below never
						// insert null.
						dataMap.put(key, itemValue==null?"":itemValue);
						if(StringEx.equalsIgnoredCases(key, getId()))
							value = itemValue;
					}
				}

				// Rows without a usable value get no node.
				if (value == null || "".equals(value.trim()))
					continue;
				String viValue  = mItemDescriptionMap.get("value") ;
				TreeNode mTreeNode = new TreeNode(value, "", "", viValue);

				Vector<ConditionUtil.ListItem> vector_item = new Vector<ConditionUtil.ListItem>() ;
				// The description must supply name, time, stateKey, lat and lon templates, since
				// each is searched with contains below.
				String time = mItemDescriptionMap.get("time") ;
				String state = mItemDescriptionMap.get("stateKey") ;
				String name = mItemDescriptionMap.get("name") ;
				String lat = mItemDescriptionMap.get("lat") ;
				String lon = mItemDescriptionMap.get("lon") ;

				// Every "$CODE#" placeholder is replaced by that field's name; e.g. template
				// "$SHOPNAME# ($CITY#)" with SHOPNAME=Alpha and CITY=Rome becomes "Alpha (Rome)".
				for(String key : dataMap.keySet())
				{
					String key_value = '$'+key+'#' ;
					if(name.contains(key_value))
					{
						name = name.replace(key_value, dataMap.get(key)) ;
					}
					if(time.contains(key_value))
					{
						time = time.replace(key_value, dataMap.get(key)) ;
					}
					if(state.contains(key_value))
					{
						state = state.replace(key_value, dataMap.get(key)) ;
					}
					if(lat.contains(key_value))
					{
						lat = lat.replace(key_value, dataMap.get(key)) ;
					}
					if(lon.contains(key_value))
					{
						lon = lon.replace(key_value, dataMap.get(key)) ;
					}
				}
				// The node's display lines are name, time and state, in that order.
				ConditionUtil.ListItem item = new ConditionUtil.ListItem(name, 0) ;
				ConditionUtil.ListItem item2 = new ConditionUtil.ListItem(time, 0) ;
				ConditionUtil.ListItem item3 = new ConditionUtil.ListItem(state, 0) ;

				vector_item.add(item);
				vector_item.add(item2) ;
				vector_item.add(item3);
				mTreeNode.setDataStr(vector_item);
				mTreeNode.setField(dts);
				mTreeNode.setFocus(false);
				mTreeNode.setStrEx(null);


				// Coordinates are compared as text, so "31.20" does not match "31.2".
				for (ItemUniqueData data : mListData) {
					if (mTreeNode != null && name.equals(data.getName()) && lat != null && lat.equals(data.getLatitude()) && lon != null && lon.equals(data.getLongitude())) {
						listData.addElement(mTreeNode);
					}
				}
			}
		}
		return listData;
	}
	/**
	 * Increments the bean's first-monopolize counter on every call and sets monopolize;
	 * MonopolizeFirst is set to 1 only when the counter has just become 1, which for a counter
	 * starting at 0 is the first call.
	 */
	private void setMonopolize(Rtx mRtx) {
		mRtx.getRtxBean().setFirstmonopolize(mRtx.getRtxBean().getFirstmonopolize()+1);
		mRtx.getRtxBean().setMonopolize(true);
		if (mRtx.getRtxBean().getFirstmonopolize() == 1){
			mRtx.getRtxBean().setMonopolizeFirst(1);
		}
	}

	/**
	 * Builds one Action from its type and name attributes, matched in any case, and appends it;
	 * other attributes are ignored and value stays unset.
	 */
	public void addAction(Attributes attributes)
	{
		int length = attributes.getLength();
		Action action = new Action();
		for(int i = 0; i < length; i++)
		{
			String name = attributes.getLocalName(i).toLowerCase();
			String value = attributes.getValue(i);
			switch(name)
			{
			case "type":
				action.setType(value);
				break;
			case "name":
				action.setName(value);
				break;
			default:
				break;
			}
		}
		mListActions.add(action);
	}

	/**
	 * Builds a fresh State and replaces the current one, so attributes absent from this element
	 * become null rather than keeping earlier values.
	 */
	public void addState(Attributes attributes)
	{
		int length = attributes.getLength();
		State state = new State();

		for(int i = 0; i < length; i++)
		{
			String name = attributes.getLocalName(i).toLowerCase();
			String value = attributes.getValue(i);
			switch(name)
			{
			case "key":
				state.setKey(value);
				break;
			case "type":
				state.setType(value);
				break;
			case "name":
				state.setName(value);
				break;
			case "exclude":
				state.setExclude(value);
				break;
			case "canvisit":
				state.setCanVisit(value);
				break;
			case "visittype":
				state.setVisitType(value);
				break;
			default:
				break;
			}
		}
		mState = state;
	}

	/**
	 * Merges the element's attributes into the description map under lower-cased names,
	 * overwriting earlier values of the same name. The state key is copied in as "stateKey" at
	 * this moment, so a state added later does not update it.
	 */
	public void addItemDescription(Attributes attributes)
	{
		int length = attributes.getLength();
		for(int i = 0; i < length; i++)
		{
			String key = attributes.getLocalName(i).toLowerCase();
			String value = attributes.getValue(i);
			mItemDescriptionMap.put(key, value);
		}
		if(mState != null)
			mItemDescriptionMap.put("stateKey", mState.getKey());
	}

	@Override
	public void execute(int what, Object value)
	{
		switch(what)
		{
		case MSG_GET_DATA:
			getDataAndParse();
			break;
		}

	}

	/**
	 * Needs addAttributes first, since the task's activity is the workflow context cast to
	 * BasicSherlockActivity.
	 */
	public void iniData()
	{
		UICore.eventTask(this, (BasicSherlockActivity)mRtx.getContext(), MSG_GET_DATA, null, null);
	}

	/**
	 * Recomputes every stored item's priority from the current state's weights, then sorts the
	 * stored list in place if sorting is on.
	 */
	public void updatePriority()
	{
		for(ItemUniqueData storeData : mItemUniqueDataList)
		{
			storeData.updatePriority(mState.getWeightHashMap());
		}
		sortStoreDataList(mItemUniqueDataList);
	}

	/**
	 * Sorts in place by ascending priority only when the description's "sort" is "1"; otherwise
	 * row order is kept.
	 */
	public void sortStoreDataList(ArrayList<ItemUniqueData> mListData)
	{
		if("1".equals(mItemDescriptionMap.get("sort")))
			Collections.sort(mListData, new CustomComparator());
	}

	/**
	 * Like updatePriority() but on the given list and without sorting.
	 */
	public void updatePriority(ArrayList<ItemUniqueData> mItemDataList)
	{
		for(ItemUniqueData storeData : mItemDataList)
		{
			storeData.updatePriority(mState.getWeightHashMap());
		}
	}

	/**
	 * Fetches rows for the description's "ds" data source and converts them into items. The list
	 * goes to the presenter as MSG_STORE_LIST_UPDATE_VIEW in row order, unsorted; a missing or
	 * empty result sends MSG_SHOW_FAIL_GET_DATA instead.
	 */
	private void getDataAndParse()
	{
		String dataSourceCode = mItemDescriptionMap.get("ds");
		String sort = mItemDescriptionMap.get("sort") ;
		if(StringUtil.isNotBlank(dataSourceCode))
		{
			// Query parameters for the data source come from the workflow and are passed into the
			// fetch.
			Entity.DictionaryObj [] db = mRtx.getQueryKeyValueByIO(dataSourceCode);
			if(dataSourceCode.length() > 0){
				try
				{
					// An AppException is swallowed, so mObjs keeps what an earlier call fetched,
					// null on the first, and the check below then decides between update and
					// failure.
					mObjs = mRtx.getdata(UserProxy.getEAccount(), dataSourceCode, 1, db, true, null);
				}
				catch (AppException e)
				{
				}
			}
		}
		if(mObjs != null && mObjs.length > 0)
		{
			rawHashMapList = new ArrayList<HashMap>();
			for (Entity.RowObj r : mObjs)
			{
				HashMap<String, String> hashMap = new HashMap<String, String>();
				// Field codes become keys; a repeated code keeps its last name.
				for (Entity.DictionaryObj d : r.Values)
				{
					hashMap.put(d.Itemcode, d.Itemname);
				}
				rawHashMapList.add(hashMap);
			}

			ArrayList<ItemUniqueData> storeDataList = new ArrayList<StoreListAttributes.ItemUniqueData>();

			for(int i = 0; i < rawHashMapList.size(); i++)
			{
				// The position is the row index, which getDataField accepts to return that row's
				// fields.
				ItemUniqueData storeData = new ItemUniqueData(i, rawHashMapList.get(i), mItemDescriptionMap);
				storeData.setUUID(mItemDescriptionMap.get("value"));
				storeData.setStateNameFromSet(mState.getNameHashMap(), mState.getNameColorHashMap());
				storeData.updatePriority(mState.getWeightHashMap());
				storeDataList.add(storeData);
			}

			// Stored before posting so updatePriority and getItemDataList work on the same list
			// the view receives.
			mItemUniqueDataList = storeDataList;

			Message msg = new Message();
			msg.what = StoreListPresenter.MSG_STORE_LIST_UPDATE_VIEW;
			msg.obj = storeDataList;
			mStoreListPresenter.getHandler().sendMessage(msg);

		}
		else
		{
			mStoreListPresenter.getHandler().sendEmptyMessage(StoreListPresenter.MSG_SHOW_FAIL_GET_DATA);
		}
	}

	/**
	 * Builds items from raw row maps as getDataAndParse does, without sorting. Each position is
	 * the index of an equal map in rawHashMapList, so maps with identical contents all get the
	 * first such index and a map with no equal gets -1; rawHashMapList must already be filled.
	 */
	public ArrayList<ItemUniqueData> convertData(List<HashMap> hashList)
	{
		ArrayList<ItemUniqueData> storeDataList = new ArrayList<StoreListAttributes.ItemUniqueData>();
		for(int i = 0; i < hashList.size(); i++)
		{
			ItemUniqueData storeData = new ItemUniqueData(rawHashMapList.indexOf(hashList.get(i)), hashList.get(i), mItemDescriptionMap);
			storeData.setUUID(mItemDescriptionMap.get("value"));
			storeData.setStateNameFromSet(mState.getNameHashMap(), mState.getNameColorHashMap());
			storeData.updatePriority(mState.getWeightHashMap());
			storeDataList.add(storeData);
		}
		return storeDataList;
	}



	/**
	 * Position must be a valid index into the last fetched rows; positions of items from
	 * getDataAndParse qualify.
	 */
	public Entity.DictionaryObj [] getDataField(int position)
	{
		Entity.RowObj obj = mObjs[position];
		return obj.Values;
	}

	/**
	 * getDataAndParse and convertData copy this value into each item as its UUID, and
	 * buildDataForMap passes it to every node.
	 */
	public void addItemDescriptionValue(String value)
	{
		mItemDescriptionMap.put("value", value);
	}

	/**
	 * 根据预设的key从HashMap中获取描述值
	 * @param key
	 * @return
	 */
	public String getItemDescriptionValue(String key)
	{
		return mItemDescriptionMap.get(key);
	}

	public ArrayList<Action> getListActions()
	{
		return mListActions;
	}

	public State getState()
	{
		return mState;
	}

	public String getExclude(){
		return mState.getExclude();
	}

	public String getVisitType(){
		return mState.getVisitType();
	}

	public String getCanVisit(){
		return mState.getCanVisit();
	}

	public ArrayList<ItemUniqueData> getItemDataList()
	{
		return mItemUniqueDataList;
	}



	/**
	 * One state element: type and name are parallel "|"-separated lists, e.g. type "0|1|2" with
	 * name "Open|Busy|Closed", and a type's position sets its colour and sort weight.
	 */
	public static class State
	{
		private String mKey = null;
		private String mName = null;
		private String mType = null;
		private String mExclude = null;
		private String canVisit = null;
		private String visitType = null ;

		/**
		 * Pairs each type with the name at the same position; a repeated type keeps its later
		 * name. If the counts differ it logs an error and falls back to types 0, 1 and 2, all
		 * named "error". Type and name must be set.
		 */
		public HashMap<String, String> getNameHashMap()
		{
			HashMap<String, String> map = new HashMap<String, String>();
			String[] key = mType.split("\\|");
			String[] value = mName.split("\\|");

			if(key.length != value.length)
			{
				Log.e(TAG, "error of parsing state");
				key = new String[] {"0", "1", "2"};
				value = new String[] {"error", "error", "error"};
			}

			for(int i = 0; i < key.length; i++)
			{
				map.put(key[i], value[i]);
			}
			return map;
		}

		/** 按状态类型的顺序设置各状态的文本颜色 */
		public HashMap<String, Integer> getNameColorHashMap()
		{
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			String[] key = mType.split("\\|");

			// With types "0|1|2|3" the colours are red, blue, grey and green; every type past the
			// third is green.
			for(int i = 0; i < key.length; i++)
			{
				switch(i)
				{
				case 0:
					map.put(key[0], Color.RED);
					break;
				case 1:
					map.put(key[1], Color.BLUE);
					break;
				case 2:
					map.put(key[2], Color.GRAY);
					break;
				default:
					map.put(key[i], Color.GREEN);
					break;
				}
			}

			return map;
		}

		/**
		 * Earlier types weigh less and so sort first: "a|b" gives a=10,000,000 and b=20,000,000. A
		 * repeated type keeps its later, larger weight.
		 */
		public HashMap<String, Integer> getWeightHashMap()
		{
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			String[] key = mType.split("\\|");

			for(int i = 0; i < key.length; i++)
			{
				map.put(key[i], BASE_WEIGHT_PRIORITY * (i + 1));
			}

			return map;
		}

		public String getKey()
		{
			return mKey;
		}
		public void setKey(String key)
		{
			this.mKey = key;
		}
		public String getName()
		{
			return mName;
		}
		public void setName(String name)
		{
			this.mName = name;
		}
		public String getType()
		{
			return mType;
		}
		public void setType(String type)
		{
			this.mType = type;
		}
		public String getExclude(){
			return mExclude;
		}
		public void setExclude(String mExclude){
			this.mExclude=mExclude;
		}
		public String getVisitType(){
			return visitType;
		}
		public void setVisitType(String visitType){
			this.visitType = visitType ;
		}
		public String getCanVisit(){
			return canVisit;
		}
		public void setCanVisit(String canVisit){
			this.canVisit = canVisit ;
		}
	}

	/**
	 * One action element's type and name; value stays null unless setValue is called.
	 */
	public static class Action
	{
		private String mType = null;
		private String mName = null;
		private String mValue = null;
		public String getType()
		{
			return mType;
		}
		public void setType(String type)
		{
			this.mType = type;
		}
		public String getName()
		{
			return mName;
		}
		public void setName(String name)
		{
			this.mName = name;
		}
		public String getValue()
		{
			return mValue;
		}
		public void setValue(String value)
		{
			this.mValue = value;
		}
	}


	/**
	 * Lower priority values come first.
	 */
	public static class CustomComparator implements Comparator<ItemUniqueData>
	{

		@Override
		public int compare(ItemUniqueData lhs, ItemUniqueData rhs)
		{
			return lhs.getPriority() - rhs.getPriority();
		}

	}

	/**
	 * One list row's display fields, read from a raw row map through the description's templates,
	 * with state name, colour, sort priority and distance from AppContext's coordinates.
	 */
	public static class ItemUniqueData
	{
		/**
		 * Row index in the fetched data; 0 from the seven-argument constructor and -1 from
		 * convertData when the map is not in rawHashMapList.
		 */
		int position;
		private String mUUID;
		private String mName;
		private String mTag1;
		private String mTag2;
		private String mLatitude;
		private String mLongitude;
		private String mDistance;
		private String mAddress;
		private String mTime;
		private String mStateKey;
		private String mStateName;
		private int mStateTextColor;
		private String mLocation;

		/** 查询时用到的权重，此优先级数值越低，显示顺序越在前 */
		private int mPriority = 0;
		/** 距离的整数值 */
		private int mDistanceInNum = 0;

		public ItemUniqueData(String name, String tag1, String tag2, String distance, String address, String time, String stateKey)
		{
			super();
			this.mName = name;
			this.mTag1 = tag1;
			this.mTag2 = tag2;
			this.mDistance = distance;
			this.mAddress = address;
			this.mTime = time;
			this.mStateKey = stateKey;
		}

		/**
		 * Each template loses its first and last characters to give a row code, e.g. "$ADDR#"
		 * becomes "ADDR", and the field is that code's value in the row; a blank or missing
		 * template yields no code, so the field is normally null.
		 */
		public ItemUniqueData(int position, HashMap<String, String> rawHashMap, HashMap<String, String> parseHashMap)
		{
			this.position = position;
			this.mName = rawHashMap.get(getRidOfSpecialChar(parseHashMap.get("name")));
			this.mTag1 = rawHashMap.get(getRidOfSpecialChar(parseHashMap.get("tag1")));
			this.mTag2 = rawHashMap.get(getRidOfSpecialChar(parseHashMap.get("tag2")));
			this.mLatitude = rawHashMap.get(getRidOfSpecialChar(parseHashMap.get("lat")));
			this.mLongitude = rawHashMap.get(getRidOfSpecialChar(parseHashMap.get("lon")));
			// Read under the literal code "Location", not through a template; getDistance falls
			// back on it when latitude or longitude is not numeric.
			this.mLocation = rawHashMap.get("Location");
			// Also sets mDistanceInNum when a distance can be computed.
			this.mDistance = getDistance(mLatitude, mLongitude, mLocation);
			this.mAddress = rawHashMap.get(getRidOfSpecialChar(parseHashMap.get("addr")));
			this.mTime = rawHashMap.get(getRidOfSpecialChar(parseHashMap.get("time")));
			this.mStateKey = rawHashMap.get(getRidOfSpecialChar(parseHashMap.get("stateKey")));

			// A missing state key becomes empty, which matches no state type unless one is empty,
			// so the item gets the fallback priority and red text.
			if(mStateKey == null || mStateKey.equals(""))
				mStateKey = "";
		}

		/**
		 * Recomputes the distance text and mDistanceInNum against AppContext's current
		 * coordinates.
		 */
		public void updateDistance(String latitude, String longitude, String location)
		{

			String distance = getDistance(latitude, longitude, location);

			this.mDistance = distance;
		}

		/**
		 * Priority is the state's weight, or 1,000,000,000 when the key is not a type, so unknown
		 * states sort after the first 99 types; e.g. key "1" in "0|1|2" gives 20,000,000.
		 */
		public void updatePriority(HashMap<String, Integer> stateHashMap)
		{
			mPriority = 0;

			Integer basePriority = stateHashMap.get(mStateKey);

			if(basePriority == null)
				basePriority = 1000000000;

			mPriority += basePriority;
		}

		private String getDistance(String latitude, String longitude, String location)
		{
			String distance = "";
			double fromLatitude = 0;
			double fromLongitude = 0;
			double distanceValue = 0;
			String [] latlong = null ;

			if(location != null && location.contains("gis://"))
			{
				latlong = location.split(";");
			}

			if(location != null && location.contains("|"))
			{
				latlong = location.split("\\|");
			}


			if (latitude != null && !latitude.equals("") && Util.isNum(latitude))
			{
				fromLatitude = Double.parseDouble(latitude);
			}
			else
			{
				if(latlong != null)
				{
					if(location.contains("gis://"))
					{
						fromLatitude = latlong.length >= 1 ? Double.parseDouble(latlong[0].substring(6)) : 0.0 ;
					}
					else
					{
						fromLatitude = latlong.length >= 1 ? Double.parseDouble(latlong[0]) : 0.0 ;
					}
				}
			}

			if (longitude != null && !longitude.equals("") && Util.isNum(longitude))
			{
				fromLongitude = Double.parseDouble(longitude);
			}
			else
			{
				if(latlong != null)
				{
					if(location.contains("gis://"))
					{
						fromLongitude = latlong.length >= 2 ? Double.parseDouble(latlong[1]) : 0.0;
					}
					else
					{
						fromLongitude = latlong.length >= 2 ? Double.parseDouble(latlong[1]) : 0.0;
					}
				}
			}

			// Zero is treated as missing, so a coordinate of exactly 0 on either end counts as
			// unknown.
			if (fromLatitude != 0 && fromLongitude != 0 && AppContext.latitude != 0 && AppContext.longitude != 0)
			{
				double distanceTemp = Util.GetDistance(fromLatitude, fromLongitude, AppContext.latitude, AppContext.longitude);
				distanceValue = distanceTemp;
				mDistanceInNum = (int)distanceTemp;
				// Rounding to two decimals only picks the unit: below 1000 the unrounded value
				// gets "m", e.g. 523.456 gives "523.456m"; otherwise the rounded value is divided
				// by 1000, e.g. 1234.567 rounds to 1234.57 and shows as about 1.23457 followed by
				// "km".
				DecimalFormat df = new DecimalFormat("###############0.00");
				String distanceStrTemp = df.format(distanceTemp);
				if (Double.parseDouble(distanceStrTemp) < 1000)
				{
					distance = distanceValue + "m";
				}
				else
				{
					double distanceTemp2 = Double.parseDouble(distanceStrTemp);
					distanceValue = distanceTemp2 / 1000;
					distance = distanceValue + "km";
				}
			}
			else
			{
				distance = QuaroraApplication.getInstance().getString(R.string.unknown_distance);
			}

			return distance;
		}

		/**
		 * Unknown states get an empty name with an error log, and red text when the colour map
		 * lacks the key.
		 */
		public void setStateNameFromSet(HashMap<String, String> nameSet, HashMap<String, Integer> colorSet)
		{
			this.mStateName = nameSet.get(mStateKey);

			if(mStateName == null)
			{
				Log.e(TAG, "fail to parse state name, check parsing logic");
				mStateName = "";
			}

			Integer mSet = colorSet.get(mStateKey);
			if(mSet != null)
			{
				this.mStateTextColor = colorSet.get(mStateKey);
			}
			else
			{
				mStateTextColor = Color.RED;
			}
		}

		/**
		 * Drops the first and last character, so "$CODE#" gives "CODE"; a blank or null key gives
		 * null.
		 */
		private String getRidOfSpecialChar(String key)
		{
			String value = null;
			if(StringUtil.isNotBlank(key))
			{
				value = key.substring(1, key.length() - 1);
			}
			return value;
		}

		/**
		 * Log summary of the display fields; the state is shown by name, not key.
		 */
		@Override
		public String toString()
		{
			String logStr = "";
			logStr = "name: " + mName + ", tag1: " + mTag1 + ", tag2: " + mTag2
					 + ", \nlat: " + mLatitude + ", lon: " + mLongitude + ", \ndistance: " + mDistance
					 + ", addr: " + mAddress + ", time: " + mTime + ", state: " + mStateName;
			return logStr;
		}
		public void setUUID(String uuid)
		{
			this.mUUID = uuid;
		}
		public int getPosition()
		{
			return position;
		}
		public String getUUID()
		{
			return mUUID;
		}
		public String getName()
		{
			return mName;
		}
		public String getTag1()
		{
			return mTag1;
		}
		public String getTag2()
		{
			return mTag2;
		}
		public String getLatitude()
		{
			return mLatitude;
		}
		public String getLongitude()
		{
			return mLongitude;
		}
		public String getDistance()
		{
			return mDistance;
		}
		public String getAddress()
		{
			return mAddress;
		}
		public String getTime()
		{
			return mTime;
		}
		public String getState()
		{
			return mStateKey;
		}
		public String getStateName()
		{
			return mStateName;
		}
		public int getStateTextColor()
		{
			return mStateTextColor;
		}

		public int getPriority()
		{
			return mPriority;
		}

		public String getmLocation() {
			return mLocation;
		}
	}
	@Override
	public String getGn()
	{
		return gn;
	}
	@Override
	public String getSc()
	{
		return sc;
	}
	@Override
	public String getTi() {
		return ti;
	}
	@Override
	public String getCen() {
		return  cen;
	}

	/**
	 * Raw row maps from the last successful fetch; convertData takes item positions from their
	 * indices.
	 */
	public ArrayList<HashMap> getRawHashMapList() {
		return this.rawHashMapList;
	}

}
