/*
 * Gson model for one element of a words_result array: the recognized text, its Location,
 * per-character CharsItem entries and three lists of vertex items. Each field binds to its JSON
 * key through @SerializedName, and any key missing from the JSON leaves its field null, so code
 * reading chars or the vertex lists must allow for null.
 */
package net.quarora.xtiondroid.bdVisionDroid.pojo.bdOcrPojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WordsResultItem{

	@SerializedName("vertexes_location")
	private List<VertexesLocationItem> vertexesLocation;

	@SerializedName("min_finegrained_vertexes_location")
	private List<MinFinegrainedVertexesLocationItem> minFinegrainedVertexesLocation;

	@SerializedName("words")
	private String words;

	@SerializedName("location")
	private Location location;

	@SerializedName("finegrained_vertexes_location")
	private List<FinegrainedVertexesLocationItem> finegrainedVertexesLocation;

	/**
	 * Each CharsItem carries its own Location, so the position of the whole entry and the position
	 * of each character are read from different objects.
	 */
	@SerializedName("chars")
	private List<CharsItem> chars;

	public void setVertexesLocation(List<VertexesLocationItem> vertexesLocation){
		this.vertexesLocation = vertexesLocation;
	}

	public List<VertexesLocationItem> getVertexesLocation(){
		return vertexesLocation;
	}

	public void setMinFinegrainedVertexesLocation(List<MinFinegrainedVertexesLocationItem> minFinegrainedVertexesLocation){
		this.minFinegrainedVertexesLocation = minFinegrainedVertexesLocation;
	}

	public List<MinFinegrainedVertexesLocationItem> getMinFinegrainedVertexesLocation(){
		return minFinegrainedVertexesLocation;
	}

	public void setWords(String words){
		this.words = words;
	}

	public String getWords(){
		return words;
	}

	public void setLocation(Location location){
		this.location = location;
	}

	public Location getLocation(){
		return location;
	}

	public void setFinegrainedVertexesLocation(List<FinegrainedVertexesLocationItem> finegrainedVertexesLocation){
		this.finegrainedVertexesLocation = finegrainedVertexesLocation;
	}

	public List<FinegrainedVertexesLocationItem> getFinegrainedVertexesLocation(){
		return finegrainedVertexesLocation;
	}

	public void setChars(List<CharsItem> chars){
		this.chars = chars;
	}

	public List<CharsItem> getChars(){
		return chars;
	}

	@Override
 	public String toString(){
		// Lists print through their elements' own toString, so the output nests the text of every
		// CharsItem and vertex item.
		return 
			"WordsResultItem{" + 
			"vertexes_location = '" + vertexesLocation + '\'' + 
			",min_finegrained_vertexes_location = '" + minFinegrainedVertexesLocation + '\'' + 
			",words = '" + words + '\'' + 
			",location = '" + location + '\'' + 
			",finegrained_vertexes_location = '" + finegrainedVertexesLocation + '\'' + 
			",chars = '" + chars + '\'' + 
			"}";
		}
}
