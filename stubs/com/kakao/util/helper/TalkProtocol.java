// Stand-in for the Kakao SDK (a sign-in service, not rebuilt here): only what the app calls.
package com.kakao.util.helper;

import android.content.Context;
import android.content.pm.PackageManager;

public class TalkProtocol
{
	public static boolean existCapriLoginActivityInTalk(Context context, boolean isProjectLogin)
	{
		return isInstalled(context, "com.kakao.talk");
	}

	static boolean isInstalled(Context context, String packageName)
	{
		try
		{
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}
}
