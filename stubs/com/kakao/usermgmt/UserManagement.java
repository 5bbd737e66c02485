// Stand-in for the Kakao SDK (a sign-in service, not rebuilt here): only what the app calls.
// Sign-up belongs to the person behind the current session, and outlasts logging out.
package com.kakao.usermgmt;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.auth.ErrorCode;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;

import java.util.Map;
import java.util.WeakHashMap;

public class UserManagement
{
	/**
	 * Sign-ups exist only in this process's memory, keyed weakly by Session object, so after
	 * Session.reset() or a restart nobody is signed up; the real SDK asks Kakao's servers instead.
	 */
	private static final Map<Session, UserProfile> users = new WeakHashMap<Session, UserProfile>();
	private static long lastUserId = 0;

	public static void requestMe(MeResponseCallback callback)
	{
		Session session = Session.getCurrentSession();
		if (!session.isOpened())
		{
			callback.onSessionClosed(new ErrorResult(ErrorCode.UNKNOWN.code, "session closed"));
		}
		else if (users.get(session) == null)
		{
			callback.onNotSignedUp();
		}
		else
		{
			callback.onSuccess(users.get(session));
		}
	}

	public static void requestSignup(ApiResponseCallback<Long> callback, Map<String, String> properties)
	{
		Session session = Session.getCurrentSession();
		if (!session.isOpened())
		{
			callback.onSessionClosed(new ErrorResult(ErrorCode.UNKNOWN.code, "session closed"));
		}
		else if (users.get(session) != null)
		{
			callback.onFailure(new ErrorResult(ErrorCode.ALREADY_SIGNED_UP.code, "already signed up"));
		}
		else
		{
			UserProfile user = new UserProfile(++lastUserId, properties == null ? "" : properties.get("nickname"));
			users.put(session, user);
			callback.onSuccess(user.getId());
		}
	}

	public static void requestLogout(LogoutResponseCallback callback)
	{
		Session.getCurrentSession().close();
		callback.onCompleteLogout();
	}
}
