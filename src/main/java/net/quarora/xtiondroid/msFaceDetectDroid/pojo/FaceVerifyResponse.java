/*
 * Holds a face verification reply read by Gson: a confidence score and a flag saying whether the
 * faces match.
 */
package net.quarora.xtiondroid.msFaceDetectDroid.pojo;

import com.google.gson.annotations.SerializedName;

public class FaceVerifyResponse{

	@SerializedName("confidence")
	private double confidence;

	@SerializedName("isIdentical")
	private boolean isIdentical;

	public void setConfidence(double confidence){
		this.confidence = confidence;
	}

	public double getConfidence(){
		return confidence;
	}

	public void setIsIdentical(boolean isIdentical){
		this.isIdentical = isIdentical;
	}

	/**
	 * The getter is isIsIdentical because the field itself is named isIdentical; it returns false
	 * when the key is absent.
	 */
	public boolean isIsIdentical(){
		return isIdentical;
	}

	@Override
 	public String toString(){
		return 
			"FaceVerifyResponse{" + 
			"confidence = '" + confidence + '\'' + 
			",isIdentical = '" + isIdentical + '\'' + 
			"}";
		}
}
