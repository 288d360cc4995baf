/*
 * Holds one person group entry read from JSON by Gson: its id, display name and optional user
 * data, each a string that stays null when its key is missing.
 */
package net.quarora.xtiondroid.msFaceDetectDroid.pojo;

import com.google.gson.annotations.SerializedName;

public class FaceGroupListResponse{

	@SerializedName("userData")
	private String userData;

	@SerializedName("personGroupId")
	private String personGroupId;

	@SerializedName("name")
	private String name;

	public void setUserData(String userData){
		this.userData = userData;
	}

	public String getUserData(){
		return userData;
	}

	public void setPersonGroupId(String personGroupId){
		this.personGroupId = personGroupId;
	}

	public String getPersonGroupId(){
		return personGroupId;
	}

	public void setName(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}

	/**
	 * Each value is quoted, so a group with no user data prints userData = 'null'.
	 */
	@Override
 	public String toString(){
		return 
			"FaceGroupListResponse{" + 
			"userData = '" + userData + '\'' + 
			",personGroupId = '" + personGroupId + '\'' + 
			",name = '" + name + '\'' + 
			"}";
		}
}
