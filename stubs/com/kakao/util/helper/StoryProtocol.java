// Stand-in for the Kakao SDK (a sign-in service, not rebuilt here): only what the app calls.
package com.kakao.util.helper;

import android.content.Context;

public class StoryProtocol
{
	public static boolean existCapriLoginActivityInStory(Context context, boolean isProjectLogin)
	{
		return TalkProtocol.isInstalled(context, "com.kakao.story");
	}
}
