// Stand-in for com.sea_monster.resource.Resource, the image resource of the RongCloud 2.x kit: a Uri to load.
package com.sea_monster.resource;

import android.net.Uri;

public class Resource {

	private final Uri uri;

	public Resource(Uri uri) {
		this.uri = uri;
	}

	public Resource(String uri) {
		this(Uri.parse(uri));
	}

	public Uri getUri() {
		return uri;
	}
}
