// Stand-in for the RongCloud IMLib 2.x Discussion: a named multi-user conversation and its member ids.
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

public class Discussion {

	private final String id;
	private String name;
	private final String creatorId;
	private final List<String> memberIdList = new ArrayList<String>();

	public Discussion(String id, String name, String creatorId, List<String> members) {
		this.id = id;
		this.name = name;
		this.creatorId = creatorId;
		if (members != null)
			memberIdList.addAll(members);
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public List<String> getMemberIdList() {
		return memberIdList;
	}
}
