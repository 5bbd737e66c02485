package com.lanvara.cookingadventureforkakao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.android.vending.billing.InAppBillingStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Method;

/**
 * The start: launches UnityPlayerActivity as the launcher does, with the store's billing stand-in on the device,
 * then makes the calls given in -Dcalls as the game's scripts do through Unity, e.g.
 * mvn test -Dtest=UnityHost -Dcalls="GetCountryCode;Purchase,gem_10,pay1;SetLocalPush,Kitchen,Cookies,Your pie is ready,60,7"
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost
{
	static final PausedExecutorService background = new PausedExecutorService();

	/** Gives the device the store (none where store is null), then launches the activity from the launcher's intent. */
	static ActivityController<UnityPlayerActivity> launch(InAppBillingStandIn store)
	{
		Application app = RuntimeEnvironment.getApplication();
		if (store != null)
		{
			Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
			ResolveInfo info = new ResolveInfo();
			info.serviceInfo = new ServiceInfo();
			info.serviceInfo.packageName = "com.android.vending";
			info.serviceInfo.name = "InAppBillingService";
			shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
			shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "InAppBillingService"), store);
		}
		ShadowPausedAsyncTask.overrideExecutor(background);
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class, launcher).setup();
		settle();
		return controller;
	}

	/** Lets the main thread and the background work finish. */
	static void settle()
	{
		do
		{
			shadowOf(Looper.getMainLooper()).idle();
		}
		while (background.runAll() > 0);
	}

	@Test
	public void start() throws Exception
	{
		launch(new InAppBillingStandIn(RuntimeEnvironment.getApplication()));
		for (String call : System.getProperty("calls", "").split(";"))
		{
			if (call.isEmpty())
			{
				continue;
			}
			String[] words = call.split(",");
			for (Method m : UnityPlayerActivity.class.getMethods())
			{
				if (m.getName().equals(words[0]) && m.getParameterCount() == words.length - 1)
				{
					Object[] args = new Object[words.length - 1];
					for (int i = 0; i < args.length; i++)
					{
						args[i] = m.getParameterTypes()[i] == int.class ? Integer.parseInt(words[i + 1]) : words[i + 1];
					}
					Object result = m.invoke(null, args);
					settle();
					System.out.println(words[0] + " returned " + result);
				}
			}
		}
	}
}
