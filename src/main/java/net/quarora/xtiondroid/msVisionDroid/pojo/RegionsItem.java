/*
 * One recognized text region: its bounding box, kept as the raw string from the JSON, and its
 * lines in response order. Gson fills both fields through SerializedName, and toString exists for
 * logging.
 */
package net.quarora.xtiondroid.msVisionDroid.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RegionsItem{

	@SerializedName("boundingBox")
	private String boundingBox;

	/**
	 * Null if the JSON omits "lines". Callers call size() on it without checking.
	 */
	@SerializedName("lines")
	private List<LinesItem> lines;

	public void setBoundingBox(String boundingBox){
		this.boundingBox = boundingBox;
	}

	public String getBoundingBox(){
		return boundingBox;
	}

	public void setLines(List<LinesItem> lines){
		this.lines = lines;
	}

	public List<LinesItem> getLines(){
		return lines;
	}

	@Override
 	public String toString(){
		return 
			"RegionsItem{" + 
			"boundingBox = '" + boundingBox + '\'' + 
			",lines = '" + lines + '\'' + 
			"}";
		}
}
