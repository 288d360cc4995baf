/*
 * Carries a screen's saved state (scroll position, view-state Bundle, argument map, dictionary
 * objects and several identifying strings) through an Android Parcel. writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order. CREATOR hands the constructor to
 * Parcelable unmarshalling.
 */
package com.ixrenix.quarora.ui.base.richtext;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.ArrayList;
import java.util.HashMap;

public class StateData implements Parcelable {
	public int scrollY;
	public Bundle viewStateBundle; 
	public HashMap<String,String> argsMap;
	public ArrayList<Entity.DictionaryObj> viewStateObjects;
	public int enterpriseNum;
	public String title;
	public String workflowId;
	public String workEventMsgId;
	public String infoXmlFileName;
	public String idOfWhoStartActivityForResult;
	
	public StateData() {
		super();
	}
	
	@SuppressWarnings("unchecked")
	public StateData(Parcel data) {
		this();
		scrollY = data.readInt();
		enterpriseNum = data.readInt();
		title = data.readString();
		workflowId = data.readString();
		workEventMsgId = data.readString();
		infoXmlFileName = data.readString();
		idOfWhoStartActivityForResult = data.readString();
		// The Bundle is read with this class's loader so that Parcelable values stored inside it
		// can be resolved.
		viewStateBundle = data.readBundle(getClass().getClassLoader());
		argsMap = (HashMap<String, String>) data.readSerializable();
		viewStateObjects = (ArrayList<Entity.DictionaryObj>) data.readSerializable();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(scrollY);
		dest.writeInt(enterpriseNum);
		dest.writeString(title);
		dest.writeString(workflowId);
		dest.writeString(workEventMsgId);
		dest.writeString(infoXmlFileName);
		dest.writeString(idOfWhoStartActivityForResult);
		dest.writeBundle(viewStateBundle);
		dest.writeSerializable(argsMap);
		dest.writeSerializable(viewStateObjects);
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Object createFromParcel(Parcel source) {
			return new StateData(source);
		}

		@Override
		public Object[] newArray(int size) {
			return new StateData[size];
		}
	};
}
