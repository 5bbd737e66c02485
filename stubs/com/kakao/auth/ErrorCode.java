// Stand-in for the Kakao SDK (a sign-in service, not rebuilt here): only what the app calls.
package com.kakao.auth;

public enum ErrorCode
{
	UNKNOWN(-1), ALREADY_SIGNED_UP(-2);

	public final int code;

	ErrorCode(int code)
	{
		this.code = code;
	}

	public static ErrorCode valueOf(int code)
	{
		for (ErrorCode e : values())
		{
			if (e.code == code)
			{
				return e;
			}
		}
		return UNKNOWN;
	}
}
