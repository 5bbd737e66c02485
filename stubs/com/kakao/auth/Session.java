// Stand-in for the Kakao SDK (a sign-in service, not rebuilt here): only what the app calls.
// One session per process. Logging in is instant: there is no login screen, and open() gives a new access token.
package com.kakao.auth;

import android.app.Activity;
import android.content.Intent;

import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Session
{
	private static Session currentSession = new Session();

	private final List<ISessionCallback> callbacks = new ArrayList<ISessionCallback>();
	private String accessToken;

	public static Session getCurrentSession()
	{
		return currentSession;
	}

	/** For tests: the app starts anew with a fresh session (logged out, no callbacks, nobody signed up). */
	public static void reset()
	{
		currentSession = new Session();
	}

	public void addCallback(ISessionCallback callback)
	{
		callbacks.add(callback);
	}

	public boolean checkAndImplicitOpen()
	{
		if (accessToken == null)
		{
			return false;
		}
		for (ISessionCallback c : new ArrayList<ISessionCallback>(callbacks))
		{
			c.onSessionOpened();
		}
		return true;
	}

	public void open(AuthType authType, Activity activity)
	{
		accessToken = UUID.randomUUID().toString();
		checkAndImplicitOpen();
	}

	public void close()
	{
		accessToken = null;
		for (ISessionCallback c : new ArrayList<ISessionCallback>(callbacks))
		{
			c.onSessionOpenFailed(new KakaoException("session closed"));
		}
	}

	public boolean isOpened()
	{
		return accessToken != null;
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	public boolean isProjectLogin()
	{
		return false;
	}

	public AuthType[] getAuthTypes()
	{
		return AuthType.values();
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}
}
