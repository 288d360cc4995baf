/*
 * A single recognized word, holding its raw bounding-box string and its text. Gson fills both from
 * the keys named in SerializedName.
 */
package net.quarora.xtiondroid.msVisionDroid.pojo;

import com.google.gson.annotations.SerializedName;

public class WordsItem{

	@SerializedName("boundingBox")
	private String boundingBox;

	/**
	 * BusinessLicenseDetectAction switches on this value, which throws NullPointerException if the
	 * text is null.
	 */
	@SerializedName("text")
	private String text;

	public void setBoundingBox(String boundingBox){
		this.boundingBox = boundingBox;
	}

	public String getBoundingBox(){
		return boundingBox;
	}

	public void setText(String text){
		this.text = text;
	}

	public String getText(){
		return text;
	}

	@Override
 	public String toString(){
		return 
			"WordsItem{" + 
			"boundingBox = '" + boundingBox + '\'' + 
			",text = '" + text + '\'' + 
			"}";
		}
}
