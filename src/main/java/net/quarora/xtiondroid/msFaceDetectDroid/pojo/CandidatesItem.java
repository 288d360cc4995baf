/*
 * Holds one candidate match read from JSON by Gson, pairing a person id with a confidence score.
 */
package net.quarora.xtiondroid.msFaceDetectDroid.pojo;

import com.google.gson.annotations.SerializedName;

public class CandidatesItem{

	@SerializedName("confidence")
	private double confidence;

	@SerializedName("personId")
	private String personId;

	public void setConfidence(double confidence){
		this.confidence = confidence;
	}

	public double getConfidence(){
		return confidence;
	}

	public void setPersonId(String personId){
		this.personId = personId;
	}

	public String getPersonId(){
		return personId;
	}

	/**
	 * Each value is wrapped in single quotes, so a null personId prints as 'null'.
	 */
	@Override
 	public String toString(){
		return 
			"CandidatesItem{" + 
			"confidence = '" + confidence + '\'' + 
			",personId = '" + personId + '\'' + 
			"}";
		}
}
