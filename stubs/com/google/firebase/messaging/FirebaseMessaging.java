// Stand-in for Firebase Cloud Messaging (the push server that issues tokens cannot be had here): only what the app calls.
// It keeps the topics subscribed.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging
{
	private static final FirebaseMessaging instance = new FirebaseMessaging();

	private final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<String>());

	public static FirebaseMessaging getInstance()
	{
		return instance;
	}

	public void subscribeToTopic(String topic)
	{
		topics.add(topic);
	}

	public Set<String> getTopics()
	{
		return topics;
	}
}
