// Stand-in for the Kakao SDK (a sign-in service, not rebuilt here): only what the app calls.
// The person agrees to every term at once.
package com.kakao.game;

import android.app.Activity;

import com.kakao.network.callback.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class GameAPI
{
	public static void requestShowAgreementView(Activity activity, ResponseCallback<Map<String, String>> callback)
	{
		callback.onSuccess(new HashMap<String, String>());
	}
}
