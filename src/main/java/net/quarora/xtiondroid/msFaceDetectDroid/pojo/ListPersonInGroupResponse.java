/*
 * Describes one person in a group listing, read by Gson, with the same four keys and field types
 * as GetPersonFacesResponse.
 */
package net.quarora.xtiondroid.msFaceDetectDroid.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListPersonInGroupResponse{

	@SerializedName("userData")
	private String userData;

	@SerializedName("name")
	private String name;

	@SerializedName("personId")
	private String personId;

	/**
	 * A null list means the key was absent; an empty JSON array reads as an empty list.
	 */
	@SerializedName("persistedFaceIds")
	private List<String> persistedFaceIds;

	public void setUserData(String userData){
		this.userData = userData;
	}

	public String getUserData(){
		return userData;
	}

	public void setName(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}

	public void setPersonId(String personId){
		this.personId = personId;
	}

	public String getPersonId(){
		return personId;
	}

	/**
	 * Stores the given list itself rather than a copy.
	 */
	public void setPersistedFaceIds(List<String> persistedFaceIds){
		this.persistedFaceIds = persistedFaceIds;
	}

	public List<String> getPersistedFaceIds(){
		return persistedFaceIds;
	}

	/**
	 * Quoted output, with a null field shown as 'null' and the id list in brackets.
	 */
	@Override
 	public String toString(){
		return 
			"ListPersonInGroupResponse{" + 
			"userData = '" + userData + '\'' + 
			",name = '" + name + '\'' + 
			",personId = '" + personId + '\'' + 
			",persistedFaceIds = '" + persistedFaceIds + '\'' + 
			"}";
		}
}
