/*
 * Holds user data and a single persisted face id read from JSON by Gson; both are plain strings
 * and stay null when their keys are missing.
 */
package net.quarora.xtiondroid.msFaceDetectDroid.pojo;

import com.google.gson.annotations.SerializedName;

public class GetPersonResponse{

	@SerializedName("userData")
	private String userData;

	/**
	 * A single id here, unlike the persistedFaceIds list in GetPersonFacesResponse.
	 */
	@SerializedName("persistedFaceId")
	private String persistedFaceId;

	public void setUserData(String userData){
		this.userData = userData;
	}

	public String getUserData(){
		return userData;
	}

	public void setPersistedFaceId(String persistedFaceId){
		this.persistedFaceId = persistedFaceId;
	}

	public String getPersistedFaceId(){
		return persistedFaceId;
	}

	@Override
 	public String toString(){
		return 
			"GetPersonResponse{" + 
			"userData = '" + userData + '\'' + 
			",persistedFaceId = '" + persistedFaceId + '\'' + 
			"}";
		}
}
