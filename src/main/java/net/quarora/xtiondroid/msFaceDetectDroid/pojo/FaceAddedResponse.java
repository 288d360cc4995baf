/*
 * Wraps the single persistedFaceId value that Gson reads from a JSON reply; the field stays null
 * when the key is missing.
 */
package net.quarora.xtiondroid.msFaceDetectDroid.pojo;

import com.google.gson.annotations.SerializedName;

public class FaceAddedResponse{

	@SerializedName("persistedFaceId")
	private String persistedFaceId;

	public void setPersistedFaceId(String persistedFaceId){
		this.persistedFaceId = persistedFaceId;
	}

	public String getPersistedFaceId(){
		return persistedFaceId;
	}

	@Override
 	public String toString(){
		return 
			"FaceAddedResponse{" + 
			"persistedFaceId = '" + persistedFaceId + '\'' + 
			"}";
		}
}
