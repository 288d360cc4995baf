// Stand-in for the RongCloud IMKit 2.x RongContext: holds the kit's user-info cache.
package io.rong.imkit;

import io.rong.imkit.cache.RongCache;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.UserInfo;

public class RongContext {

	private static RongContext instance;

	private final RongCache<String, UserInfo> userInfoCache = new RongCache<String, UserInfo>();
	private final RongCache<String, Discussion> discussionCache = new RongCache<String, Discussion>();

	public static synchronized RongContext getInstance() {
		if (instance == null)
			instance = new RongContext();
		return instance;
	}

	public RongCache<String, UserInfo> getUserInfoCache() {
		return userInfoCache;
	}

	public RongCache<String, Discussion> getDiscussionCache() {
		return discussionCache;
	}
}
