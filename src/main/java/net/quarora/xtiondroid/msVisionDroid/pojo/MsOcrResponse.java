/*
 * Gson model for the top-level OCR response. Field names follow the JSON keys through
 * SerializedName. regions nests RegionsItem objects, which hold lines of words. toString renders
 * all four fields for logging.
 */
package net.quarora.xtiondroid.msVisionDroid.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MsOcrResponse {

	@SerializedName("orientation")
	private String orientation;

	/**
	 * Stays null if the JSON has no "regions" key, and BusinessLicenseDetectAction iterates it
	 * without a null check.
	 */
	@SerializedName("regions")
	private List<RegionsItem> regions;

	/**
	 * A primitive double, so a missing key leaves 0.0 rather than null.
	 */
	@SerializedName("textAngle")
	private double textAngle;

	@SerializedName("language")
	private String language;

	public void setOrientation(String orientation){
		this.orientation = orientation;
	}

	public String getOrientation(){
		return orientation;
	}

	public void setRegions(List<RegionsItem> regions){
		this.regions = regions;
	}

	public List<RegionsItem> getRegions(){
		return regions;
	}

	public void setTextAngle(double textAngle){
		this.textAngle = textAngle;
	}

	public double getTextAngle(){
		return textAngle;
	}

	public void setLanguage(String language){
		this.language = language;
	}

	public String getLanguage(){
		return language;
	}

	@Override
 	public String toString(){
		// The list is concatenated through its own toString, so each nested item appears through
		// its toString.
		return 
			"MsOcrResponse{" + 
			"orientation = '" + orientation + '\'' + 
			",regions = '" + regions + '\'' + 
			",textAngle = '" + textAngle + '\'' + 
			",language = '" + language + '\'' + 
			"}";
		}
}
