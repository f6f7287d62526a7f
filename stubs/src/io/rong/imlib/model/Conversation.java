/* Stand-in for the RongCloud IM library's Conversation: only its conversation types. */
package io.rong.imlib.model;

public class Conversation {

	public enum ConversationType {
		PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, SYSTEM, APP_PUBLIC_SERVICE, PUBLIC_SERVICE
	}
}
