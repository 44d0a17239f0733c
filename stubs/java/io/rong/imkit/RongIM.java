/*
 * Stand-in for the RongIM chat kit (the chat service and its server are not rebuilt). It shows
 * nothing: it keeps what it was asked so a test can see what the app computed.
 *   init(context)                      -> initialized = true, initContext
 *   setConversationBehaviorListener(l) -> behaviorListener (a test may call its methods)
 *   getInstance()                      -> null until init was called, then the one instance
 *   startPrivateChat(ctx, id, title)   -> lastScreen = SCREEN_PRIVATE_CHAT, lastTargetUserId, lastTitle
 *   startConversationList(ctx)         -> lastScreen = SCREEN_CONVERSATION_LIST (id and title null)
 *   setOnReceiveUnreadCountChangedListener(l, types) -> unreadListener; a test plays the chat service
 *                                         through unreadCount(n), which hands n to it
 * Each start also sets lastContext and adds one to startCount. reset() clears everything.
 */
package io.rong.imkit;

import android.content.Context;
import android.view.View;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {

	public static final String SCREEN_PRIVATE_CHAT = "private_chat";
	public static final String SCREEN_CONVERSATION_LIST = "conversation_list";

	public static boolean initialized;
	public static Context initContext;
	public static ConversationBehaviorListener behaviorListener;
	public static OnReceiveUnreadCountChangedListener unreadListener;

	public static String lastScreen;
	public static String lastTargetUserId;
	public static String lastTitle;
	public static Context lastContext;
	public static int startCount;

	private static RongIM instance;

	private RongIM() {
	}

	public static void init(Context context) {
		initContext = context;
		initialized = true;
		if (instance == null) {
			instance = new RongIM();
		}
	}

	public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
		behaviorListener = listener;
	}

	public static RongIM getInstance() {
		return instance;
	}

	public void startPrivateChat(Context context, String targetUserId, String title) {
		record(context, SCREEN_PRIVATE_CHAT, targetUserId, title);
	}

	public void startConversationList(Context context) {
		record(context, SCREEN_CONVERSATION_LIST, null, null);
	}

	public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
			Conversation.ConversationType... types) {
		// The types argument is ignored here, so the listener is kept whatever types are passed;
		// RongIM counts unread messages only in conversations of the given types.
		unreadListener = listener;
	}

	/** For tests, as the chat service: a message came in or was read, and this many are unread now. */
	public static void unreadCount(int count) {
		if (unreadListener != null) {
			unreadListener.onMessageIncreased(count);
		}
	}

	private static void record(Context context, String screen, String targetUserId, String title) {
		lastContext = context;
		lastScreen = screen;
		lastTargetUserId = targetUserId;
		lastTitle = title;
		startCount++;
	}

	/** For tests: forgets the init, the listener and every request. */
	public static void reset() {
		instance = null;
		initialized = false;
		initContext = null;
		behaviorListener = null;
		unreadListener = null;
		lastScreen = null;
		lastTargetUserId = null;
		lastTitle = null;
		lastContext = null;
		startCount = 0;
	}

	public interface OnReceiveUnreadCountChangedListener {

		void onMessageIncreased(int count);
	}

	public interface ConversationBehaviorListener {

		boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

		boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

		boolean onMessageClick(Context context, View view, Message message);

		boolean onMessageLongClick(Context context, View view, Message message);

		boolean onMessageLinkClick(Context context, String link);
	}
}
