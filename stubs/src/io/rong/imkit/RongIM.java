/* Stand-in for the RongCloud IM kit's RongIM: a chat service, not rebuilt. It keeps the user info
 * provider and cache, "connects" any non-empty token (answering on the main thread) and opens a
 * conversation by starting a rong:// view intent. */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongIM {
	private static RongIM instance;
	private static UserInfoProvider userInfoProvider;
	private static RongIMClient.ConnectionStatusListener statusListener;
	private static final Map<String, UserInfo> userCache = new HashMap<String, UserInfo>();
	/** Id of the user last put into the cache: the one a token connects as. */
	private static String lastUserId;
	private static boolean connected;

	/** Answers the user info the chat screens show for a user id. */
	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	private RongIM() {
	}

	public static void init(Context context) {
		instance = new RongIM();
	}

	/** Null until {@link #init(Context)}. */
	public static RongIM getInstance() {
		return instance;
	}

	/**
	 * Connects with the token: a non-empty one succeeds as the user last refreshed into the cache
	 * (or the token itself when there is none), an empty one is an incorrect token. The callback
	 * runs later on the main thread.
	 */
	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		// onError is never called here; the real library reports failures through it.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (token == null || token.length() == 0) {
					callback.onTokenIncorrect();
					return;
				}
				connected = true;
				notifyStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
				callback.onSuccess(lastUserId != null ? lastUserId : token);
			}
		});
	}

	/** True between a successful connect and disconnect. */
	public static boolean isConnected() {
		return connected;
	}

	/**
	 * isCacheUserInfo is ignored and the provider never asked; the real kit caches its answers
	 * when true.
	 */
	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		userInfoProvider = provider;
	}

	public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
		statusListener = listener;
	}

	public void refreshUserInfoCache(UserInfo userInfo) {
		userCache.put(userInfo.getUserId(), userInfo);
		lastUserId = userInfo.getUserId();
	}

	/**
	 * Opens the conversation screen: an ACTION_VIEW intent on
	 * rong://&lt;package&gt;/conversation/&lt;type&gt;?targetId=..&amp;title=..
	 */
	public void startConversation(Context context, Conversation.ConversationType type,
			String targetId, String title) {
		Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
				.appendPath("conversation").appendPath(type.name().toLowerCase())
				.appendQueryParameter("targetId", targetId)
				.appendQueryParameter("title", title).build();
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public void disconnect() {
		if (connected) {
			connected = false;
			notifyStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
		}
	}

	private static void notifyStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
		if (statusListener != null) {
			statusListener.onChanged(status);
		}
	}
}
