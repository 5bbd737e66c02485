// Stand-in for the Kakao SDK (a sign-in service, not rebuilt here): only what the app calls.
package com.kakao.network;

public class ErrorResult
{
	private final int errorCode;
	private final String errorMessage;

	public ErrorResult(int errorCode, String errorMessage)
	{
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	@Override
	public String toString()
	{
		return "ErrorResult{errorCode=" + errorCode + ", errorMessage='" + errorMessage + "'}";
	}
}
