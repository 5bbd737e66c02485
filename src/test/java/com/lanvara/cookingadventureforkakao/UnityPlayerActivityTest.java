/*
 * Robolectric tests that launch UnityPlayerActivity through UnityHost.launch and drive its static
 * Unity-facing methods, checking the messages sent back through UnityPlayer.messages and device
 * state such as alarms, notifications, volume and permissions. start() binds the test's
 * InAppBillingStandIn as the store, and run() calls a method then settles, so main-thread and
 * background billing work has finished before the assertions.
 */
package com.lanvara.cookingadventureforkakao;

import static com.lanvara.cookingadventureforkakao.UnityHost.launch;
import static com.lanvara.cookingadventureforkakao.UnityHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.android.vending.billing.InAppBillingStandIn;
import com.google.firebase.messaging.FirebaseMessaging;
import com.kakao.auth.Session;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest
{
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Each entry is one message to Unity, written as "Object.Method argument"; an empty argument
	 * leaves a trailing space, as in "IAP.Cancel ".
	 */
	final List<String> sent = UnityPlayer.messages;
	InAppBillingStandIn store;

	/**
	 * Runs before each test: the message list and the Kakao session are static and would otherwise
	 * carry over, and a new store starts with nothing owned.
	 */
	@Before
	public void reset()
	{
		sent.clear();
		Session.reset();
		store = new InAppBillingStandIn(app);
	}

	UnityPlayerActivity start()
	{
		return launch(store).get();
	}

	static void run(Runnable call)
	{
		call.run();
		settle();
	}

	// 1. Start
	@Test
	public void startShowsUnityAndPassesLifecycleAndKeysOn()
	{
		// Stored before the first launch; the assertion below expects launching to empty the
		// MyInfo preferences.
		app.getSharedPreferences("MyInfo", Context.MODE_PRIVATE).edit().putString("id", "old").commit();
		ActivityController<UnityPlayerActivity> first = launch(store);
		UnityPlayerActivity activity = first.get();
		assertTrue(shadowOf(activity).getContentView() instanceof UnityPlayer);
		assertTrue(app.getSharedPreferences("MyInfo", Context.MODE_PRIVATE).getAll().isEmpty());
		// One install-shortcut broadcast after the first launch and still one after the second
		// start() below, so a relaunch adds none.
		assertEquals(1, shortcuts());

		ShadowLog.clear();
		first.pause().resume();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		List<ShadowLog.LogItem> calls = ShadowLog.getLogsForTag("UnityPlayer");
		// The first three UnityPlayer log entries must be pause, resume and injectEvent in that
		// order; only the first word of the third is compared.
		assertEquals("pause resume injectEvent", calls.get(0).msg + " " + calls.get(1).msg + " " + calls.get(2).msg.split(" ")[0]);

		start();
		assertEquals(1, shortcuts());
	}

	int shortcuts()
	{
		int n = 0;
		for (Intent i : shadowOf(app).getBroadcastIntents())
		{
			n += "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()) ? 1 : 0;
		}
		return n;
	}

	// 2. PurchaseInventory
	@Test
	public void inventoryConfirmsTheOwnedPurchaseOrIsDone() throws Exception
	{
		start();
		run(UnityPlayerActivity::PurchaseInventory);
		// With nothing owned the query ends with "IAP.DoneCheckInventory" and an empty argument.
		assertEquals(Arrays.asList("IAP.DoneCheckInventory "), sent);

		// buy makes the store own gem_10, so the next query must send it as "IAP.Confirm" with the
		// store's JSON Base64-encoded in purchaseData.
		String json = store.buy("gem_10", "pay1").getStringExtra("INAPP_PURCHASE_DATA");
		run(UnityPlayerActivity::PurchaseInventory);
		assertEquals("IAP.Confirm", sent.get(1).split(" ")[0]);
		JSONObject confirm = new JSONObject(sent.get(1).substring("IAP.Confirm ".length()));
		assertEquals(json, new String(android.util.Base64.decode(confirm.getString("purchaseData"), 0)));
	}

	// 3. Purchase of a new sku: the store's answer
	@Test
	public void purchaseFlowAnswersConfirmCancelOrError() throws Exception
	{
		UnityPlayerActivity activity = start();
		// The sku is built from the answer code: RESULT_OK -1, RESULT_CANCELED 0 and
		// RESULT_FIRST_USER 1 give gem_-1, gem_0 and gem_1, all new to the store, so each buy
		// intent is accepted.
		int[] answers = {Activity.RESULT_OK, Activity.RESULT_CANCELED, Activity.RESULT_FIRST_USER};
		for (int answer : answers)
		{
			run(() -> UnityPlayerActivity.Purchase("gem_" + answer, "pay1"));
			ShadowActivity.IntentSenderRequest buy = shadowOf(activity).getLastIntentSenderRequest();
			assertEquals(UnityPlayerActivity.PURCHASE, buy.requestCode);
			// The store's buy intent opens no screen, so the test plays the store's answer itself:
			// purchase data for OK, null otherwise.
			Intent data = answer == Activity.RESULT_OK ? store.buy("gem_" + answer, "pay1") : null;
			shadowOf(activity).callOnActivityResult(buy.requestCode, answer, data);
			settle();
		}
		assertEquals("IAP.Confirm", sent.get(0).split(" ")[0]);
		// RESULT_FIRST_USER, neither OK nor cancel, must end as "IAP.Error Purchase".
		assertEquals(Arrays.asList("IAP.Cancel ", "IAP.Error Purchase"), sent.subList(1, 3));
	}

	// 3 and 4. Purchase of an owned sku, then PurchaseConfirm; the store refuses a second consume
	@Test
	public void ownedPurchaseIsConfirmedThenConsumedOnce() throws Exception
	{
		// Bought before launch, so gem_10 is already owned when Purchase asks for it with another
		// payload, and the owned purchase is expected to be offered for confirmation.
		store.buy("gem_10", "pay1");
		start();
		run(() -> UnityPlayerActivity.Purchase("gem_10", "pay2"));
		assertEquals("IAP.Confirm", sent.get(0).split(" ")[0]);
		run(UnityPlayerActivity::PurchaseConfirm);
		assertEquals("IAP.SuccessConfirm ", sent.get(1));
		assertFalse(store.owns("gem_10"));
		run(UnityPlayerActivity::PurchaseConfirm);
		assertEquals("IAP.Error Confirm", sent.get(2));
	}

	@Test
	public void withoutStoreSetupFailsAndTheAppGoesOn()
	{
		// With no store, startSetup fails; each billing call must report its own error tag while
		// GetCountryCode still answers and the activity keeps running.
		store = null;
		UnityPlayerActivity activity = start();
		run(UnityPlayerActivity::PurchaseInventory);
		run(() -> UnityPlayerActivity.Purchase("gem_10", "pay1"));
		run(UnityPlayerActivity::PurchaseConfirm);
		assertEquals(Arrays.asList("IAP.Error Inventory", "IAP.Error PuchaseInventoryListener", "IAP.Error Confirm"), sent);
		assertEquals("US", UnityPlayerActivity.GetCountryCode());
		assertFalse(activity.isFinishing());
	}

	// 5 to 7. Kakao session, login with sign-up, session held, logout
	@Test
	public void kakaoSessionLoginAndLogout() throws Exception
	{
		start();
		run(UnityPlayerActivity::KakaoSession);
		assertEquals(Arrays.asList("KakaoTitleManager.ShowKakaoButton show_button"), sent);

		run(UnityPlayerActivity::KakaoLogin);
		// Index 1 is the login callback; its accesstoken must match the live Kakao session and its
		// gameid must be positive.
		JSONObject user = kakaoCallBack(1);
		assertEquals(Session.getCurrentSession().getAccessToken(), user.getString("accesstoken"));
		assertTrue(user.getLong("gameid") > 0);

		run(UnityPlayerActivity::KakaoSession);
		assertEquals(user.getLong("gameid"), kakaoCallBack(2).getLong("gameid"));

		run(UnityPlayerActivity::KakaoLogOut);
		assertEquals(Arrays.asList("KakaoSDKManager.KakaoLogoutCallBack success"), sent.subList(3, sent.size()));
	}

	JSONObject kakaoCallBack(int index) throws Exception
	{
		// Split at the first space only, so spaces inside the JSON stay in message[1].
		String[] message = sent.get(index).split(" ", 2);
		assertEquals("KakaoSDKManager.KakaoCallBack", message[0]);
		return new JSONObject(message[1]);
	}

	@Test
	public void kakaoLoginChooserWithKakaoAppsInstalled() throws Exception
	{
		// With both Kakao packages installed, login must show a four-entry chooser and send
		// nothing more until an entry is picked; picking entry 0 must produce a login callback.
		for (String pkg : new String[] {"com.kakao.talk", "com.kakao.story"})
		{
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			shadowOf(app.getPackageManager()).installPackage(info);
		}
		start();
		run(UnityPlayerActivity::KakaoSession);
		run(UnityPlayerActivity::KakaoLogin);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(4, chooser.getListView().getAdapter().getCount());
		assertEquals(1, sent.size());
		shadowOf(chooser).clickOnItem(0);
		settle();
		kakaoCallBack(1);
	}

	// 8. Local push
	@Test
	public void localPushAlarmPostsNotificationAndIsCancelled()
	{
		start();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		long now = System.currentTimeMillis();
		// Both calls use ID 7, so the second replaces the first: one alarm remains, due about
		// 120000 ms from now, with 5000 ms allowed for elapsed time.
		UnityPlayerActivity.SetLocalPush("Kitchen", "Cookies", "Your pie is ready", 60, 7);
		UnityPlayerActivity.SetLocalPush("Kitchen", "Cookies", "Your cake is ready", 120, 7);
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertTrue(Math.abs(alarm.triggerAtTime - now - 120000) < 5000);

		// The alarm's saved intent goes straight to onReceive; notification 7 must carry the
		// second call's text, so the extras were replaced too.
		new AlarmReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
		assertEquals("Kitchen", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your cake is ready", n.extras.getString(Notification.EXTRA_TEXT));

		UnityPlayerActivity.SetLocalPush("Kitchen", "Cookies", "Your pie is ready", 60, 7);
		// Cancelling by ID alone removes the new alarm, though no texts are passed.
		UnityPlayerActivity.CancelLocalPush(7);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	// 9 and 10. Push token, advertising id
	@Test
	public void pushTokenAndAdvertisingId()
	{
		start();
		String token = UnityPlayerActivity.SetPushNotification("all");
		// The token must be non-empty and the same on a second call, and the topic passed must be
		// subscribed.
		assertFalse(token.isEmpty());
		assertEquals(token, UnityPlayerActivity.SetPushNotification("all"));
		assertTrue(FirebaseMessaging.getInstance().getTopics().contains("all"));
		assertEquals("", UnityPlayerActivity.GetGoogleADID());

		// The activity is launched again after each settings change before the id is read; with
		// limit_ad_tracking set to 1 a fixed message comes back in place of the id.
		Settings.Secure.putString(app.getContentResolver(), "advertising_id", "ad-id-1");
		start();
		assertEquals("ad-id-1", UnityPlayerActivity.GetGoogleADID());

		Settings.Secure.putInt(app.getContentResolver(), "limit_ad_tracking", 1);
		start();
		assertEquals("did not found GAID... sorry", UnityPlayerActivity.GetGoogleADID());
	}

	// 11 and 12. Country and the China check
	@Test
	@Config(qualifiers = "zh-rCN")
	public void chineseLocaleIsChina()
	{
		// The zh-rCN qualifier gives a Chinese locale, which alone makes the country CN and the
		// China check 1.
		start();
		assertEquals("CN", UnityPlayerActivity.GetCountryCode());
		assertEquals(1, UnityPlayerActivity.CheckCountryChina());
	}

	@Test
	public void chinaByNetworkOrSimCountryCode()
	{
		start();
		assertEquals(0, UnityPlayerActivity.CheckCountryChina());
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimOperator("46100");
		assertEquals(1, UnityPlayerActivity.CheckCountryChina());
		// Once a network operator is set it decides over the SIM: 45005 gives 0 although SIM 46100
		// alone gave 1, and 46002 gives 1 again.
		shadowOf(tm).setNetworkOperator("45005");
		assertEquals(0, UnityPlayerActivity.CheckCountryChina());
		shadowOf(tm).setNetworkOperator("46002");
		assertEquals(1, UnityPlayerActivity.CheckCountryChina());
	}

	// 13. Volume
	@Test
	public void volumeIsMutedThenSetBack()
	{
		start();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		run(UnityPlayerActivity::SetVolume);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		run(UnityPlayerActivity::OriginalVolume);
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	// 14. Permissions
	@Test
	public void permissionsAreCheckedAndOnlyMissingOnesRequested() throws Exception
	{
		UnityPlayerActivity activity = start();
		assertFalse(UnityPlayerActivity.CheckPermission());
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS, true);
		// Each value is the rationale flag for that permission; only GET_ACCOUNTS was set to true.
		assertEquals("{\"READ_EXTERNAL_STORAGE\":\"false\",\"WRITE_EXTERNAL_STORAGE\":\"false\",\"GET_ACCOUNTS\":\"true\"}", UnityPlayerActivity.CheckPermissionPrvious());

		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		UnityPlayerActivity.RequestPermission();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(Arrays.asList(Manifest.permission.GET_ACCOUNTS), Arrays.asList(request.requestedPermissions));
		// Storage was granted above, so only GET_ACCOUNTS is requested; the denial, fed back by
		// hand, must reach Unity as a JSON map from permission short name to "denied".
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals("KakaoTitleManager.ResponsePermission {\"GET_ACCOUNTS\":\"denied\"}", sent.get(0));

		shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
		assertTrue(UnityPlayerActivity.CheckPermission());
	}

	// 15 to 17. App info, clipboard, Google accounts
	@Test
	public void appInfoClipboardAndGoogleAccounts()
	{
		UnityPlayerActivity activity = start();
		run(UnityPlayerActivity::GoInfo);
		Intent info = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
		assertEquals("package:" + app.getPackageName(), info.getDataString());

		UnityPlayerActivity.SetClipBoard("invite-1234");
		assertEquals("invite-1234", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());

		AccountManager accounts = AccountManager.get(app);
		shadowOf(accounts).addAccount(new Account("a@gmail.com", "com.google"));
		shadowOf(accounts).addAccount(new Account("a@mail.example", "com.example"));
		shadowOf(accounts).addAccount(new Account("b@gmail.com", "com.google"));
		// Without GET_ACCOUNTS the result is empty; with it, only com.google accounts are listed,
		// comma-separated in the order added.
		assertEquals("", UnityPlayerActivity.GetGoogleAccount());
		shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
		assertEquals("a@gmail.com,b@gmail.com", UnityPlayerActivity.GetGoogleAccount());
	}
}
