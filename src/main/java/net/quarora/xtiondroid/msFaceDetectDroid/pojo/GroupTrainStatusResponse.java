/*
 * Holds a training status reply read by Gson: a status string, an optional message and two
 * timestamps.
 */
package net.quarora.xtiondroid.msFaceDetectDroid.pojo;

import com.google.gson.annotations.SerializedName;

public class GroupTrainStatusResponse{

	/**
	 * Both timestamps stay raw strings; nothing here parses them, so callers that compare times
	 * must parse them first.
	 */
	@SerializedName("createdDateTime")
	private String createdDateTime;

	@SerializedName("message")
	private String message;

	/**
	 * status is a free string, not an enum, so callers compare it by text and no value is rejected
	 * here.
	 */
	@SerializedName("status")
	private String status;

	@SerializedName("lastActionDateTime")
	private String lastActionDateTime;

	public void setCreatedDateTime(String createdDateTime){
		this.createdDateTime = createdDateTime;
	}

	public String getCreatedDateTime(){
		return createdDateTime;
	}

	public void setMessage(String message){
		this.message = message;
	}

	public String getMessage(){
		return message;
	}

	public void setStatus(String status){
		this.status = status;
	}

	public String getStatus(){
		return status;
	}

	public void setLastActionDateTime(String lastActionDateTime){
		this.lastActionDateTime = lastActionDateTime;
	}

	public String getLastActionDateTime(){
		return lastActionDateTime;
	}

	@Override
 	public String toString(){
		return 
			"GroupTrainStatusResponse{" + 
			"createdDateTime = '" + createdDateTime + '\'' + 
			",message = '" + message + '\'' + 
			",status = '" + status + '\'' + 
			",lastActionDateTime = '" + lastActionDateTime + '\'' + 
			"}";
		}
}
