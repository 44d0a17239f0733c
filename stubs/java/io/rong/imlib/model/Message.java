/*
 * Stand-in for RongIM's Message model: only a parameter type of
 * RongIM.ConversationBehaviorListener; it holds nothing.
 */
package io.rong.imlib.model;

public class Message {
}
