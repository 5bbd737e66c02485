// Stand-in for the Kakao SDK (a sign-in service, not rebuilt here): only what the app calls.
package com.kakao.util.exception;

public class KakaoException extends RuntimeException
{
	public KakaoException(String message)
	{
		super(message);
	}
}
