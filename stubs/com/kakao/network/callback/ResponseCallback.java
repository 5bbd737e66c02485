// Stand-in for the Kakao SDK (a sign-in service, not rebuilt here): only what the app calls.
package com.kakao.network.callback;

import com.kakao.network.ErrorResult;

public abstract class ResponseCallback<T>
{
	public abstract void onSuccess(T result);

	public abstract void onFailure(ErrorResult errorResult);
}
