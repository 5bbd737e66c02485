/*
 * Stand-in for the Unity engine's player view: the engine is not rebuilt here, and no game scene runs.
 * The activity's calls are logged (tag "UnityPlayer"); UnitySendMessage prints each message to the game's
 * scripts and keeps them in order for the tests and the start to read.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout
{
	static final String TAG = "UnityPlayer";

	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	public UnityPlayer(Context context)
	{
		super(context);
		setFocusable(true);
	}

	public static void UnitySendMessage(String object, String method, String message)
	{
		String line = object + "." + method + " " + message;
		System.out.println(line);
		messages.add(line);
	}

	public void quit()
	{
		Log.d(TAG, "quit");
	}

	public void pause()
	{
		Log.d(TAG, "pause");
	}

	public void resume()
	{
		Log.d(TAG, "resume");
	}

	public void start()
	{
		Log.d(TAG, "start");
	}

	public void stop()
	{
		Log.d(TAG, "stop");
	}

	public void lowMemory()
	{
		Log.d(TAG, "lowMemory");
	}

	public void configurationChanged(Configuration config)
	{
		Log.d(TAG, "configurationChanged " + config);
	}

	public void windowFocusChanged(boolean hasFocus)
	{
		Log.d(TAG, "windowFocusChanged " + hasFocus);
	}

	public boolean injectEvent(InputEvent event)
	{
		Log.d(TAG, "injectEvent " + event);
		return true;
	}
}
