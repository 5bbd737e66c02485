/*
 * Carries one billing outcome, a store code or an IabHelper code such as -1005, plus a message;
 * isSuccess is true only for 0.
 */
package com.lanvara.cookingadventureforkakao.util;

// 결제 작업의 결과: 응답 코드(0 이 성공)와 메시지
public class IabResult
{
	int mResponse;
	String mMessage;

	public IabResult(int response, String message)
	{
		mResponse = response;
		mMessage = message;
	}

	public int getResponse()
	{
		return mResponse;
	}

	public boolean isSuccess()
	{
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure()
	{
		return !isSuccess();
	}

	@Override
	public String toString()
	{
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
