/*
 * Keeps process-wide static handles: onCreate stores the Application for code without a Context,
 * such as AlarmReceiver, and callers store and read the current Activity here.
 */
package com.lanvara.cookingadventureforkakao;

import android.app.Activity;
import android.app.Application;

public class GlobalApplication extends Application
{
	private static GlobalApplication instance;
	private static Activity currentActivity;

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
	}

	public static GlobalApplication getGlobalApplicationContext()
	{
		return instance;
	}

	public static Activity getCurrentActivity()
	{
		return currentActivity;
	}

	public static void setCurrentActivity(Activity activity)
	{
		currentActivity = activity;
	}
}
