/*
 * Stand-in for RongIM's Conversation model: only its type is used, as a parameter of
 * RongIM.ConversationBehaviorListener.
 */
package io.rong.imlib.model;

public class Conversation {

	public enum ConversationType {
		/**
		 * Only PRIVATE is defined in this stub, while RongIM's ConversationType also has group,
		 * chat room, system and other types.
		 */
		PRIVATE
	}
}
