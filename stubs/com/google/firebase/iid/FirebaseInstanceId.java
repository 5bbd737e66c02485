// Stand-in for Firebase Cloud Messaging (the push server that issues tokens cannot be had here): only what the app calls.
// This install's token is made once and kept.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId
{
	private static final FirebaseInstanceId instance = new FirebaseInstanceId();

	private String token;

	public static FirebaseInstanceId getInstance()
	{
		return instance;
	}

	public synchronized String getToken()
	{
		if (token == null)
		{
			token = UUID.randomUUID().toString();
		}
		return token;
	}
}
