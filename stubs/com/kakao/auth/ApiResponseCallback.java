// Stand-in for the Kakao SDK (a sign-in service, not rebuilt here): only what the app calls.
package com.kakao.auth;

import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

public abstract class ApiResponseCallback<T> extends ResponseCallback<T>
{
	public abstract void onSessionClosed(ErrorResult errorResult);

	public abstract void onNotSignedUp();
}
