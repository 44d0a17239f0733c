/*
 * Stand-in for the Getui push SDK's PushManager (the push service can't be had here). It sends
 * nothing: it keeps that it was initialized (initialized, initContext) and each feedback call
 * (feedbacks, in call order). sendFeedbackMessage returns true when both ids are given.
 * reset() clears it for tests.
 */
package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushManager {

	public static volatile boolean initialized;
	public static volatile Context initContext;
	public static final List<Feedback> feedbacks = Collections.synchronizedList(new ArrayList<Feedback>());

	private static final PushManager INSTANCE = new PushManager();

	private PushManager() {
	}

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		initContext = context;
		initialized = true;
	}

	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		feedbacks.add(new Feedback(taskid, messageid, actionid));
		return taskid != null && messageid != null;
	}

	/** For tests: forgets the init and the feedback calls. */
	public static void reset() {
		initialized = false;
		initContext = null;
		feedbacks.clear();
	}

	public static final class Feedback {
		public final String taskId;
		public final String messageId;
		public final int actionId;

		Feedback(String taskId, String messageId, int actionId) {
			this.taskId = taskId;
			this.messageId = messageId;
			this.actionId = actionId;
		}
	}
}
