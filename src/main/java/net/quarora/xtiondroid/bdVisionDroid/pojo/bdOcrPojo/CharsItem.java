/*
 * Gson model for one recognized character and its Location; the JSON key "char" maps to
 * jsonMemberChar because char is a reserved word and cannot name a Java field.
 */
package net.quarora.xtiondroid.bdVisionDroid.pojo.bdOcrPojo;

import com.google.gson.annotations.SerializedName;

public class CharsItem{

	@SerializedName("char")
	private String jsonMemberChar;

	@SerializedName("location")
	private Location location;

	public void setJsonMemberChar(String jsonMemberChar){
		this.jsonMemberChar = jsonMemberChar;
	}

	public String getJsonMemberChar(){
		return jsonMemberChar;
	}

	public void setLocation(Location location){
		this.location = location;
	}

	public Location getLocation(){
		return location;
	}

	@Override
 	public String toString(){
		return 
			"CharsItem{" + 
			"char = '" + jsonMemberChar + '\'' + 
			",location = '" + location + '\'' + 
			"}";
		}
}
