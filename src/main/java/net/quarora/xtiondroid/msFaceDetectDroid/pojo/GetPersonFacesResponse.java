/*
 * Describes one person as read by Gson: id, name, optional user data and the list of ids of faces
 * stored for that person.
 */
package net.quarora.xtiondroid.msFaceDetectDroid.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetPersonFacesResponse{

	@SerializedName("userData")
	private String userData;

	@SerializedName("name")
	private String name;

	@SerializedName("personId")
	private String personId;

	/**
	 * Null when the key is absent; an empty JSON array gives an empty list.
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

	public void setPersistedFaceIds(List<String> persistedFaceIds){
		this.persistedFaceIds = persistedFaceIds;
	}

	public List<String> getPersistedFaceIds(){
		return persistedFaceIds;
	}

	/**
	 * The face id list prints through List.toString, so two ids a and b show as persistedFaceIds =
	 * '[a, b]'.
	 */
	@Override
 	public String toString(){
		return 
			"GetPersonFacesResponse{" + 
			"userData = '" + userData + '\'' + 
			",name = '" + name + '\'' + 
			",personId = '" + personId + '\'' + 
			",persistedFaceIds = '" + persistedFaceIds + '\'' + 
			"}";
		}
}
