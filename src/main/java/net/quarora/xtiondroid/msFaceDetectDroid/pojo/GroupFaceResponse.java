/*
 * Holds a face grouping reply: groups is a list of lists of id strings, and messyGroup is one flat
 * list of ids kept apart from them.
 */
package net.quarora.xtiondroid.msFaceDetectDroid.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupFaceResponse{

	@SerializedName("groups")
	private List<List<String>> groups;

	@SerializedName("messyGroup")
	private List<String> messyGroup;

	public void setGroups(List<List<String>> groups){
		this.groups = groups;
	}

	public List<List<String>> getGroups(){
		return groups;
	}

	public void setMessyGroup(List<String> messyGroup){
		this.messyGroup = messyGroup;
	}

	public List<String> getMessyGroup(){
		return messyGroup;
	}

	/**
	 * Nested lists print as [[a, b], [c]] inside the quotes.
	 */
	@Override
 	public String toString(){
		return 
			"GroupFaceResponse{" + 
			"groups = '" + groups + '\'' + 
			",messyGroup = '" + messyGroup + '\'' + 
			"}";
		}
}
