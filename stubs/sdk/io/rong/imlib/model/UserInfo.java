// Stand-in for the RongCloud IMLib 2.x UserInfo: id, name and portrait of an IM user.
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {

	private String userId;
	private String name;
	private Uri portraitUri;

	public UserInfo(String userId, String name, Uri portraitUri) {
		this.userId = userId;
		this.name = name;
		this.portraitUri = portraitUri;
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Uri getPortraitUri() {
		return portraitUri;
	}
}
