// Stand-in for the RongCloud IMKit 2.x RongIM facade over the in-process RongIMClient stand-in: init reads the app key
// from the manifest meta-data RONG_CLOUD_APP_KEY (any key when absent), connect checks the token against it, and
// startPrivateChat / startDiscussionChat start the kit's conversation intent (rong://<package>/conversation/<type>).
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class RongIM {

	private static RongIM instance;
	private static Context context;
	private static String appKey;
	private static final List<Class<? extends MessageContent>> MESSAGE_TYPES = new ArrayList<Class<? extends MessageContent>>();
	private static final List<Object> TEMPLATES = new ArrayList<Object>();

	public static synchronized void init(Context ctx) {
		context = ctx.getApplicationContext();
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			appKey = ai.metaData == null ? null : ai.metaData.getString("RONG_CLOUD_APP_KEY");
		} catch (PackageManager.NameNotFoundException e) {
			appKey = null;
		}
		instance = new RongIM();
	}

	public static synchronized RongIM getInstance() {
		return instance;
	}

	public static void registerMessageType(Class<? extends MessageContent> type) {
		MESSAGE_TYPES.add(type);
	}

	public static void registerMessageTemplate(Object provider) {
		TEMPLATES.add(provider);
	}

	public static List<Class<? extends MessageContent>> getMessageTypes() {
		return new ArrayList<Class<? extends MessageContent>>(MESSAGE_TYPES);
	}

	public static RongIM connect(String token, final RongIMClient.ConnectCallback callback) {
		String[] t = RongIMClient.decodeToken(token == null ? "" : token);
		RongIMClient.connect(token, appKey == null && t != null ? t[1] : appKey, callback);
		return instance;
	}

	public RongIMClient getRongIMClient() {
		return RongIMClient.getInstance();
	}

	public void startPrivateChat(Context ctx, String targetUserId, String title) {
		startConversation(ctx, Conversation.ConversationType.PRIVATE, targetUserId, title);
	}

	public void startDiscussionChat(Context ctx, String discussionId, String title) {
		startConversation(ctx, Conversation.ConversationType.DISCUSSION, discussionId, title);
	}

	public void startConversation(Context ctx, Conversation.ConversationType type, String targetId, String title) {
		Uri uri = Uri.parse("rong://" + ctx.getApplicationInfo().packageName).buildUpon().appendPath("conversation")
				.appendPath(type.name().toLowerCase()).appendQueryParameter("targetId", targetId)
				.appendQueryParameter("title", title).build();
		ctx.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	public void refreshUserInfoCache(UserInfo userInfo) {
		if (userInfo != null)
			RongContext.getInstance().getUserInfoCache().put(userInfo.getUserId(), userInfo);
	}

	public void refreshDiscussionCache(Discussion discussion) {
		if (discussion != null)
			RongContext.getInstance().getDiscussionCache().put(discussion.getId(), discussion);
	}

	public void logout() {
		RongIMClient client = RongIMClient.getInstance();
		if (client != null)
			client.logout();
	}
}
