/*
 * Hosts the Unity player as the activity's only view and bridges calls from Unity scripts to
 * Android services: Play in-app billing through IabHelper, Kakao session, login, signup and
 * logout, runtime permissions, music volume, a launcher shortcut, local and Firebase push, the
 * clipboard and device or account identifiers. The static entry points called from Unity post a
 * Message to the static mHandler, and handleMessage runs the matching instance method on the main
 * thread. Results go back to Unity through UnitySendMessage to the "IAP", "KakaoTitleManager" and
 * "KakaoSDKManager" objects. A purchase runs from an inventory query, to either the owned purchase
 * or launchPurchaseFlow, to CheckConfirm, and later to consumption when PurchaseConfirm is called.
 * The static members m_Context and mHandler are assigned in onCreate, so the static methods that
 * use them need onCreate to have run first.
 */
package com.lanvara.cookingadventureforkakao;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cmplay.policy.gdpr.GDPRController;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lanvara.cookingadventureforkakao.util.Base64;
import com.lanvara.cookingadventureforkakao.util.IabHelper;
import com.lanvara.cookingadventureforkakao.util.IabResult;
import com.lanvara.cookingadventureforkakao.util.Inventory;
import com.lanvara.cookingadventureforkakao.util.Purchase;
import com.kakao.auth.ApiResponseCallback;
import com.kakao.auth.AuthType;
import com.kakao.auth.ErrorCode;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.game.GameAPI;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;
import com.kakao.util.exception.KakaoException;
import com.kakao.util.helper.StoryProtocol;
import com.kakao.util.helper.TalkProtocol;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class UnityPlayerActivity extends Activity
{
	/**
	 * These values are the msg.what codes that handleMessage switches on, so every code posted to
	 * mHandler must stay distinct. PURCHASE is also the request code that launchPurchaseFlow
	 * returns through onActivityResult.
	 */
	public static final int PURCHASE_INVENTORY          = 10000;
	public static final int PURCHASE                = 10001;
	public static final int PURCHASE_CONFIRM        = 10002;
	public static final int KAKAO_SESSION		    = 1000;
	public static final int KAKAO_LOGIN			    = 1001;
	public static final int KAKAO_LOGOUT			= 1002;
	public static final int GO_INFO					= 20000;
	/**
	 * Points at the handler of the most recently created instance, because onCreate overwrites it
	 * each time.
	 */
	public static Handler mHandler;

	/**
	 * RequestPermission sends this request code, and onRequestPermissionsResult reports back to
	 * Unity only when it sees this code.
	 */
	public static final int MY_PERMISSIONS_REQUEST = 1111;

    static final String TAG = "Unity";

	/**
	 * Holds the SKU of the purchase in progress. The PURCHASE message sets it, and
	 * PuchaseInventoryListener reads it.
	 */
	String m_szPID = "";

	/**
	 * Holds the last purchase that was found or completed. Each inventory or purchase result
	 * overwrites it, and PURCHASE_CONFIRM consumes whichever purchase is stored at that moment.
	 */
	Purchase	m_Purchase = null;
    IabHelper   m_Helper = null;
	static Context	m_Context;

	/**
	 * Holds the developer payload. It is static because the static Purchase method sets it before
	 * posting the message that later reads it.
	 */
	static String	m_szPayLoad = "";

	/**
	 * Stays empty until GetGAIDTask finishes. It can then hold the ID, an empty string, or a fixed
	 * message when ad tracking is limited.
	 */
	static String GoogleADID = "";

	protected UnityPlayer mUnityPlayer;


	public static final int VOLUME_CONTROL				= 1;
	public static final int VOLUME_ORIGINAL             = 2;

	/**
	 * A value of -1 means no volume has been saved yet, and _OriginalVolume restores nothing in
	 * that case.
	 */
	int					m_OriginalVolume = -1;
	/**
	 * Records the last Kakao request code. SessionCallback reads it so that a failed session open
	 * after a logout does not show the login button.
	 */
	int					m_CurrentCall = 0;



	/**
	 * Answers PURCHASE_INVENTORY. Only the first owned purchase is stored and sent for
	 * confirmation on each query. Any other owned purchase shows up on a later query, once the
	 * first one has been consumed. When nothing is owned, Unity is told the check is done.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
			Inventory inventory) {

			if (result.isFailure()) {
				UnityPlayer.UnitySendMessage("IAP", "Error", "Inventory");
			}
			else {
				List<Purchase> Purchases = inventory.getAllPurchases();

				if(Purchases.size() > 0)
				{
					m_Purchase = Purchases.get(0);

					CheckConfirm(m_Purchase, m_Purchase.getSignature());
				}
				else
				{
					UnityPlayer.UnitySendMessage("IAP", "DoneCheckInventory", "");
				}
			}
		}
	};

	/**
	 * Checks whether the requested SKU is already owned and not yet consumed before buying it. An
	 * owned item is sent for confirmation again instead of being bought a second time.
	 */
	IabHelper.QueryInventoryFinishedListener PuchaseInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
			Inventory inventory) {

			if (result.isFailure()) {
				UnityPlayer.UnitySendMessage("IAP", "Error", "PuchaseInventoryListener");
			}
			else
			{
				if(inventory.hasPurchase(m_szPID))
				{
					Purchase purchase = inventory.getPurchase(m_szPID);
					m_Purchase = purchase;
					CheckConfirm(purchase, purchase.getSignature());
				}
				else
				{
					// The result of the purchase flow arrives through onActivityResult and
					// m_Helper.handleActivityResult, which then invokes mPurchaseFinishedListener.
					m_Helper.launchPurchaseFlow(UnityPlayerActivity.this, m_szPID, PURCHASE, mPurchaseFinishedListener, m_szPayLoad);
				}
			}
		}
	};


	/**
	 * Tells Unity whether the user cancelled or another failure happened. On success it stores the
	 * purchase and hands it to CheckConfirm, just as the inventory paths do.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			if (result.isFailure()) {
				if(result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED)
				{
					UnityPlayer.UnitySendMessage("IAP", "Cancel", "");//canceled 
				}
				else
				{
					UnityPlayer.UnitySendMessage("IAP", "Error", "Purchase");//unknown error
				}
			}
			else
			{
				m_Purchase = purchase;

				if (result.isSuccess())
				{
					CheckConfirm(purchase, purchase.getSignature());
				}
				else
				{
					UnityPlayer.UnitySendMessage("IAP", "Error", "Purchase");//unknown error
				}
			}
		}
	};

	/**
	 * Reports the result of consuming m_Purchase to Unity. This listener is reached only through
	 * the PURCHASE_CONFIRM message.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {

		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (result.isSuccess())
			{
				UnityPlayer.UnitySendMessage("IAP", "SuccessConfirm", "");
			}
			else
			{
				UnityPlayer.UnitySendMessage("IAP", "Error", "Confirm");
			}
		}
	};



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Must come before setContentView. The platform rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();


		// Billing setup runs asynchronously, so m_Helper can be used before setup finishes. If
		// setup fails, the listener sets m_Helper to null, and the handler cases then catch the
		// exception and send Error to Unity.
		m_Helper = new IabHelper(this, "");
		m_Helper.enableDebugLogging(false);


		m_Helper.startSetup(new
		IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {

					m_Helper = null;

					// Oh well, billing is not available so we move on
					return;
				}

			}
		});

		// Exposes this instance's handler to the static entry points. The handler was built on the
		// main thread, so its messages run on the main thread.
		mHandler = handler;

		AddShortcut(this); // 바로가기 추가 함수

		GlobalApplication.setCurrentActivity(this); //**현재 Activity 등록

		m_Context = this;

		//이전 유저 정보 삭제
		SharedPreferences pref = getSharedPreferences("MyInfo", MODE_PRIVATE);
		// Deletes every entry in the "MyInfo" preferences on each launch, not only the first one.
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();





		// 최초 1회 GAID 구글 ADID 가져옴
		new GetGAIDTask().execute();
	}

	// google advertising id 가져와서 치환해줌
	private class GetGAIDTask extends AsyncTask<String, Integer, String> {
		/**
		 * Runs off the main thread because reading the advertising ID info blocks. The result is
		 * the ID, a fixed message when limit-ad-tracking is on, or an empty string when any of the
		 * three caught exceptions left adInfo null.
		 */
		@Override
		protected String doInBackground(String... strings) {
			AdvertisingIdClient.Info adInfo = null;
			try {
				adInfo = AdvertisingIdClient.getAdvertisingIdInfo(GlobalApplication.getGlobalApplicationContext());

				if (adInfo.isLimitAdTrackingEnabled() == true) {
					return "did not found GAID... sorry";
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (GooglePlayServicesNotAvailableException e) {
				e.printStackTrace();
			} catch (GooglePlayServicesRepairableException e) {
				e.printStackTrace();
			}

			if (adInfo == null) {
				return "";
			}

			return adInfo.getId();
		}

		@Override
		protected void onPostExecute(String s) {
			// Runs on the main thread once the ID has been read. Until then, GetGoogleADID returns
			// an empty string.
			GoogleADID = s;
		}
	}


	@Override
	protected void onNewIntent(Intent intent)
	{
		// Replaces the launch intent so that any later getIntent call sees the newest intent.
		setIntent(intent);
	}

	// Quit Unity

    @Override
    protected void onDestroy ()
    {
		// Disposes the billing helper and clears it before Unity quits. onActivityResult rebuilds
		// the helper if a result still arrives.
		if(m_Helper != null)
		{
			m_Helper.dispose();
		}
        m_Helper = null;

		if(mUnityPlayer != null)
		{
			mUnityPlayer.quit();
		}
        super.onDestroy();
    }

	// Pause Unity

	@Override
	protected void onPause()
	{
		super.onPause();
		if(mUnityPlayer != null)
		{
			mUnityPlayer.pause();
		}
	}

	// Resume Unity
	@Override
	protected void onResume()
	{
        super.onResume();

		if(mUnityPlayer != null)
		{
			mUnityPlayer.resume();
		}
	}


	@Override
	protected void onStart()
	{
		super.onStart();

		if(mUnityPlayer != null)
		{
			mUnityPlayer.start();
		}
	}


	@Override
	protected void onStop()
	{
		super.onStop();

		if(mUnityPlayer != null)
		{
			mUnityPlayer.stop();
		}
	}

	// Low Memory Unity
	@Override
    public void onLowMemory()
    {
        super.onLowMemory();
		if(mUnityPlayer != null)
		{
        	mUnityPlayer.lowMemory();
		}
    }

	// Trim Memory Unity
	@Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_RUNNING_CRITICAL is forwarded to Unity. All other trim levels are
        // passed to the base class only.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL && mUnityPlayer != null)
        {
            mUnityPlayer.lowMemory();
        }
    }

	// Notify Unity of the configuration change.
	@Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

		if(mUnityPlayer != null)
		{
			mUnityPlayer.configurationChanged(newConfig);
		}
    }

	// Notify Unity of the focus change.
	@Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

		if(mUnityPlayer != null)
		{
			mUnityPlayer.windowFocusChanged(hasFocus);
		}
    }

	// Force event injection of multiple key events by overriding dispatchKeyEvent().
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
		{
			return mUnityPlayer.injectEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	// Pass any events not handled by (unfocused) views straight to UnityPlayer
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event)     {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)   {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)          {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		// Recreates the billing helper when it is null, which happens when setup failed or the
		// helper was disposed, so that purchase results can still be routed to it.
		if(m_Helper == null)
		{
			m_Helper = new IabHelper(this, "");
			m_Helper.enableDebugLogging(false);

			// Start setup. This is asynchronous and the specified listener
			// will be called once setup completes.
			m_Helper.startSetup(new
			IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
						// Oh no, there was a problem.

						m_Helper = null;
						// Oh well, billing is not available so we move on
						return;
					}

				}
			});
		}


		// The Kakao session gets the first chance at the result, then the billing helper, then the
		// base activity. Each step returns true only for requests it recognises, so a login result
		// never reaches billing.
		if(!(Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)))
		{
			if (!m_Helper.handleActivityResult(requestCode, resultCode, data)) 
			{
				super.onActivityResult(requestCode, resultCode, data);
			}
			else 
			{
				Log.d(TAG, "onActivityResult handled by IABUtil.");
			}
		}
    }



	/**
	 * Builds the payload sent to the IAP object's Confirm method. The original purchase JSON is
	 * Base64-encoded so that its quotes cannot break the hand-built JSON, while the signature is
	 * inserted as is. Nothing is consumed here. Consumption waits for a later PurchaseConfirm
	 * call.
	 */
	void CheckConfirm(Purchase p, String Sign)
	{

		String		sz = p.getOriginalJson();
		String		szBase64 = Base64.encode(sz.getBytes());

		String param = "{\"purchaseData\":\"" + szBase64 + "\", \"dataSignature\":\"" + Sign + "\"}";

		UnityPlayer.UnitySendMessage("IAP", "Confirm", param);
	}


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
	    super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle b)
	{
		super.onSaveInstanceState(b);
	}


	public static String GetCountryCode()
	{
		// Returns the country of the current configuration locale, for example "KR" for ko_KR. The
		// result is empty when the locale has no country.
		Locale loc = m_Context.getResources().getConfiguration().locale;
		return loc.getCountry();
	}


	/**
	 * Subscribes to the given topic and returns the current token. An exception, or a null token
	 * that has not been generated yet, produces an empty string.
	 */
	public static String SetPushNotification(String tag)
	{

		String	Token = "";
		try
		{
			FirebaseMessaging.getInstance().subscribeToTopic(tag);
			Token = FirebaseInstanceId.getInstance().getToken();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		if(Token == null)
		{
			Token = "";
		}

		return Token;
	}



	/**
	 * Saves the current music stream volume and then sets it to 0. Calling this twice without a
	 * restore in between saves the muted 0 as the original volume.
	 */
	public void _SetVolume()
	{
		AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

		m_OriginalVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_PLAY_SOUND);
	}

	/**
	 * Restores the saved volume but does not reset m_OriginalVolume, so repeated calls restore the
	 * same value.
	 */
	public void _OriginalVolume()
	{
		if(m_OriginalVolume != -1)
		{
			AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

			audio.setStreamVolume(AudioManager.STREAM_MUSIC, m_OriginalVolume, AudioManager.FLAG_PLAY_SOUND);
		}
	}


	/**
	 * Sends the legacy launcher install-shortcut broadcast once per install. The "makeShortcut"
	 * flag is written only after the broadcast has been sent. If an exception is thrown earlier,
	 * for example while looking up the icon or label, the flag stays unset and the next launch
	 * tries again.
	 */
	private void AddShortcut ( Context context )
	{
		SharedPreferences pre = getSharedPreferences("cookingadventureforkakao", MODE_PRIVATE);
		boolean isFirst = pre.getBoolean("makeShortcut",false);

		if(isFirst == false) {
			// 첫 번째 실행일 경우에만 바로가기를 설치한다.
			try {
				String strPackageName = "com.lanvara.cookingadventureforkakao";
				PackageManager pm = context.getPackageManager();
				ApplicationInfo appInfo = pm.getApplicationInfo(strPackageName, 0);
				Resources res = pm.getResourcesForApplication(appInfo);

				String strName = res.getResourceName(appInfo.icon);
				String strAppName = res.getString(appInfo.labelRes);


				Intent shortCut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

				{
					shortCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, pm.getLaunchIntentForPackage(strPackageName));
					shortCut.putExtra(Intent.EXTRA_SHORTCUT_NAME, strAppName);
					Intent.ShortcutIconResource sir = new Intent.ShortcutIconResource();
					sir.packageName = strPackageName;
					sir.resourceName = strName;
					shortCut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, sir);
					// Asks the launcher not to add a second icon if one already exists.
					shortCut.putExtra("duplicate", false);

					context.sendBroadcast(shortCut);

					//Shared 에 바로가기를 설치했다고 저장.
					SharedPreferences.Editor ed = pre.edit();
					ed.putBoolean("makeShortcut", true);
					ed.commit();
				}

			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * Passes all arguments unchanged to a new AlarmReceiver. CancelLocalPush must be given the
	 * same ID to reach this alarm.
	 */
	public static void SetLocalPush(String App_title, String App_name, String Context, int Time, int ID)
	{
		AlarmReceiver receiver = new AlarmReceiver();
		receiver.startAlarm(App_title, App_name, Context, Time, ID);
	}

	public static void CancelLocalPush(int ID)
	{
		AlarmReceiver receiver = new AlarmReceiver();
		receiver.cancelAlarm(ID);
	}


	/**
	 * This method and the static methods below it are called from Unity and only post a message to
	 * mHandler. The billing, Kakao and activity work therefore runs on the main thread.
	 */
	public static void PurchaseInventory()
	{
		mHandler.sendMessage(Message.obtain(mHandler, PURCHASE_INVENTORY, ""));
	}

	public static void Purchase(String Sku, String PayLoad)
	{
		// The payload is stored before the message is posted, so the handler reads the new value.
		// A second Purchase call made before the first message runs overwrites both the payload
		// and the SKU.
		m_szPayLoad = PayLoad;

		mHandler.sendMessage(Message.obtain(mHandler, PURCHASE, Sku));
	}

	public static void PurchaseConfirm()
	{
		mHandler.sendMessage(Message.obtain(mHandler, PURCHASE_CONFIRM));
	}

	public static void KakaoSession()
	{
		mHandler.sendMessage(Message.obtain(mHandler, KAKAO_SESSION, ""));
	}

	public static void KakaoLogin()
	{
		mHandler.sendMessage(Message.obtain(mHandler, KAKAO_LOGIN, ""));
	}

	public static void KakaoLogOut()
	{
		mHandler.sendMessage(Message.obtain(mHandler, KAKAO_LOGOUT, ""));
	}


	public static void SetVolume()
	{
		mHandler.sendMessage(Message.obtain(mHandler, VOLUME_CONTROL, ""));
	}

	public static void OriginalVolume()
	{
		mHandler.sendMessage(Message.obtain(mHandler, VOLUME_ORIGINAL, ""));
	}

	public static void GoInfo()
	{
		mHandler.sendMessage(Message.obtain(mHandler, GO_INFO, ""));
	}


	/**
	 * Each case calls one member of the activity. The billing cases wrap their calls so that any
	 * exception, including one from a null helper, becomes an Error message to Unity instead of a
	 * crash.
	 */
	public Handler handler = new Handler() 
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case PURCHASE_INVENTORY:
					try
					{
						m_Helper.queryInventoryAsync(mGotInventoryListener);
					}
					catch(Exception e)
					{
						Log.d(TAG, "============PURCHASE_INVENTORY ===============" + e);
						UnityPlayer.UnitySendMessage("IAP", "Error", "Inventory");
					}
				break;

				case PURCHASE:
					m_szPID = (String)msg.obj;

					try
					{
						m_Helper.queryInventoryAsync(PuchaseInventoryListener);
					}
					catch(Exception e)
					{
						Log.d(TAG, "============PURCHASE ===============" + e);
						UnityPlayer.UnitySendMessage("IAP", "Error", "PuchaseInventoryListener");
					}
				break;

				case PURCHASE_CONFIRM:
					try
					{
						m_Helper.consumeAsync(m_Purchase, mConsumeFinishedListener);
					}
					catch(Exception e)
					{
						Log.d(TAG, "============PURCHASE_CONFIRM ===============" + e);
						UnityPlayer.UnitySendMessage("IAP", "Error", "Confirm");
					}
				break;

				case KAKAO_SESSION:
					// The callback is registered before the session check, so that an implicit
					// open reaches SessionCallback.onSessionOpened.
					_InitCallback();
					m_CurrentCall = KAKAO_SESSION;
					_KakaoSession();
				break;

				case KAKAO_LOGIN:
					m_CurrentCall = KAKAO_LOGIN;
					_KakaoLogin();
				break;

				case KAKAO_LOGOUT:
					m_CurrentCall = KAKAO_LOGOUT;
					_KakaoLogOut();
				break;

				case VOLUME_CONTROL:
					_SetVolume();
				break;

				case VOLUME_ORIGINAL:
					_OriginalVolume();
				break;

				case GO_INFO:
					_GoAppInfo();
				break;

				default:
				break;
			}
		} 
	};


	/**
	 * Receives session open results. A successful open fetches the user profile. A failed open
	 * shows the login button, unless the last request was a logout.
	 */
	private class SessionCallback implements ISessionCallback
	{

		@Override
		public void onSessionOpened()
		{
			_KakaoUserInfo();
		}

		@Override
		public void onSessionOpenFailed(KakaoException exception)
		{
			if(m_CurrentCall != KAKAO_LOGOUT)
			{
				UnityPlayer.UnitySendMessage("KakaoTitleManager", "ShowKakaoButton", "show_button");
			}
		}
	}

	/**
	 * Represents one row of the login chooser. The cancel row uses icon 0 and a null authType, and
	 * the click handler treats a null authType as "just dismiss".
	 */
	private static class Item
	{
		public final int textId;
		public final int icon;
		public final AuthType authType;

		public Item(int textId, Integer icon, AuthType authType)
		{
			this.textId = textId;
			this.icon = icon;
			this.authType = authType;
		}
	}

    private SessionCallback callback;


	public void _InitCallback()
	{
		Log.d("Unity", "_InitCallback ----------------------------->");
		if (callback == null)
		{
			callback = new SessionCallback();
			Session.getCurrentSession().addCallback(callback);
		}
	}

	public void _KakaoSession()
	{
		// When the stored session cannot be opened without user interaction, Unity is asked to
		// show the Kakao login button instead.
		if (!Session.getCurrentSession().checkAndImplicitOpen())
        {
			UnityPlayer.UnitySendMessage("KakaoTitleManager", "ShowKakaoButton", "show_button");
		}
	}

	public void _KakaoLogin()
	{
		// Opens the session directly when only one auth type remains. With two or more types, the
		// user chooses from a dialog.
		final List<AuthType> authTypes = getAuthTypes();
		if (authTypes.size() == 1)
        {
			Session.getCurrentSession().open(authTypes.get(0), GlobalApplication.getCurrentActivity());
		}
		else
        {
			onClickLoginButton(authTypes);
		}
	}

	public void _KakaoUserInfo()
	{
		// The profile JSON is filled inside a single try block, so a failed put leaves out that
		// key and every key after it. The partial JSON is still sent. A user who is not signed up
		// goes through requestSignUp, which calls this method again on success.
		UserManagement.requestMe(new MeResponseCallback()
		{
			@Override
			public void onFailure(ErrorResult errorResult)
			{
                ErrorCode.valueOf(errorResult.getErrorCode());

                UnityPlayer.UnitySendMessage("KakaoTitleManager", "ShowKakaoButton", "show_button");
			}

			@Override
			public void onSessionClosed(ErrorResult errorResult)
			{
				UnityPlayer.UnitySendMessage("KakaoTitleManager", "ShowKakaoButton", "show_button");
			}

			@Override
			public void onSuccess(UserProfile userProfile)
			{
				JSONObject obj = new JSONObject();

				try
				{
					obj.put("gameid", userProfile.getId());
					obj.put("nickname", userProfile.getNickname());
					obj.put("thumbnail", userProfile.getThumbnailImagePath());
					obj.put("profileimage", userProfile.getProfileImagePath());
					obj.put("serviceid", userProfile.getServiceUserId());
					obj.put("invitecount", userProfile.getRemainingInviteCount());
					obj.put("groupmsgcount", userProfile.getRemainingGroupMsgCount());
					obj.put("accesstoken", Session.getCurrentSession().getAccessToken());
				}
				catch(Exception e)
				{

				}

				UnityPlayer.UnitySendMessage("KakaoSDKManager", "KakaoCallBack", obj.toString());

                // 동의 화면 표시
                ShowAgreementView();
            }

			@Override
			public void onNotSignedUp()
			{
				// 자동가입이 아닐경우 동의창
				requestSignUp(null);
			}
		});
	}

	public void _KakaoLogOut()
	{
		UserManagement.requestLogout(new LogoutResponseCallback()
		{
			@Override
			public void onCompleteLogout()
			{
				UnityPlayer.UnitySendMessage("KakaoSDKManager", "KakaoLogoutCallBack", "success");
			}
		});
	}


    /**
     * A null properties map is passed straight to requestSignup. On success, the profile is
     * fetched again, so Unity receives KakaoCallBack just as it does for a user who is already
     * signed up.
     */
    public void requestSignUp(final Map<String, String> properties) {

        ApiResponseCallback<Long> signUpResponseCallback = new ApiResponseCallback<Long>() {

            @Override
            public void onNotSignedUp() {
                // empty
            }

            @Override
            public void onSuccess(Long result) {

                _KakaoUserInfo();
            }

            @Override
            public void onFailure(ErrorResult errorResult) {
                String message = "Kakao SignUp Error : " + errorResult;

                UnityPlayer.UnitySendMessage("KakaoSDKManager", "KakaoSignUpError", message);
            }

            @Override
            public void onSessionClosed(ErrorResult errorResult) {
            }
        };
        UserManagement.requestSignup(signUpResponseCallback, properties);
    }


	/**
	 * Rows are added in a fixed order, Talk then Story then Account, and the cancel row is always
	 * added last. That is why position equal to size minus 1 selects the cancel background.
	 * KAKAO_TALK_EXCLUDE_NATIVE_LOGIN never gets a row. For example, the types Talk,
	 * Talk-exclude-native and Account produce the rows Talk, Account and Cancel.
	 */
	private void onClickLoginButton(final List<AuthType> authTypes)
	{
		final List<Item> itemList = new ArrayList<Item>();
		if (authTypes.contains(AuthType.KAKAO_TALK))
        {
			itemList.add(new Item(R.string.com_kakao_kakaotalk_account, R.drawable.kakaotalk_icon, AuthType.KAKAO_TALK));
		}
		if (authTypes.contains(AuthType.KAKAO_STORY))
        {
			itemList.add(new Item(R.string.com_kakao_kakaostory_account, R.drawable.kakaostory_icon, AuthType.KAKAO_STORY));
		}
		if (authTypes.contains(AuthType.KAKAO_ACCOUNT))
        {
			itemList.add(new Item(R.string.com_kakao_other_kakaoaccount, R.drawable.kakaoaccount_icon, AuthType.KAKAO_ACCOUNT));
		}

		itemList.add(new Item(R.string.com_kakao_account_cancel, 0, null));

		final Item[] items = itemList.toArray(new Item[itemList.size()]);
		ListAdapter adapter = new ArrayAdapter<Item>(
				this,
				android.R.layout.select_dialog_item,
				android.R.id.text1,
				items)
        {
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
            {
				View v = super.getView(position, convertView, parent);
				TextView tv = v.findViewById(android.R.id.text1);
				tv.setText(items[position].textId);
				tv.setTextColor(Color.BLACK);
				tv.setTextSize(15.0f);
				tv.setGravity(Gravity.CENTER);
				if (position == itemList.size() - 1)
                {
					tv.setBackgroundResource(R.drawable.kakao_cancel_button_background);
				}
				else
                {
					tv.setBackgroundResource(R.drawable.kakao_account_button_background);
				}

				tv.setCompoundDrawablesWithIntrinsicBounds(items[position].icon, 0, 0, 0);
				// Converts 5dp to pixels, rounded to the nearest pixel. At density 1.5 this gives
				// (int)(7.5 + 0.5) = 8, and at density 2.0 it gives (int)(10 + 0.5) = 10.
				int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
				tv.setCompoundDrawablePadding(dp5);
				return v;
			}
		};

		new AlertDialog.Builder(GlobalApplication.getGlobalApplicationContext())
				.setAdapter(adapter, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int position)
					{
						AuthType authType = items[position].authType;
						if (authType != null)
						{
							Session.getCurrentSession().open(authType, GlobalApplication.getCurrentActivity());
						}
						dialog.dismiss();
					}
				})
				.create()
				.show();
	}


    /**
     * Starts from the login apps that are installed, plus the account login, and keeps only the
     * types the session allows. If nothing remains, it falls back to KAKAO_ACCOUNT, so the list is
     * never empty. For example, with Talk installed but the session allowing only KAKAO_ACCOUNT,
     * the result is the single KAKAO_ACCOUNT and login opens without a dialog.
     */
    private List<AuthType> getAuthTypes()
    {
        List<AuthType> availableAuthTypes = new ArrayList<AuthType>();

        if (TalkProtocol.existCapriLoginActivityInTalk(GlobalApplication.getGlobalApplicationContext(), Session.getCurrentSession().isProjectLogin()))
        {
            availableAuthTypes.add(AuthType.KAKAO_TALK);
            availableAuthTypes.add(AuthType.KAKAO_TALK_EXCLUDE_NATIVE_LOGIN);
        }

        if (StoryProtocol.existCapriLoginActivityInStory(GlobalApplication.getGlobalApplicationContext(), Session.getCurrentSession().isProjectLogin()))
        {
            availableAuthTypes.add(AuthType.KAKAO_STORY);
        }

        availableAuthTypes.add(AuthType.KAKAO_ACCOUNT);

        AuthType[] selectedAuthTypes = Session.getCurrentSession().getAuthTypes();
        availableAuthTypes.retainAll(Arrays.asList(selectedAuthTypes));

        if (availableAuthTypes.size() == 0)
        {
            availableAuthTypes.add(AuthType.KAKAO_ACCOUNT);
        }

        return availableAuthTypes;
    }


	/**
	 * Reports, as "true" or "false" strings, whether the platform would show a rationale for each
	 * permission. That is true after an earlier denial where the user did not choose "don't ask
	 * again". Keys are matched by position in the permissions array, so that array's order must
	 * match the cases, and any entry beyond the third gets no key.
	 */
	public static String CheckPermissionPrvious()
	{
		JSONObject 	jobj = new JSONObject();

		Activity alActivity = GlobalApplication.getCurrentActivity();

		int idx = 0;

		for(String permission : permissions)
		{
			boolean v = ActivityCompat.shouldShowRequestPermissionRationale(alActivity, permission);

			String	szV = (v ? "true" : "false");

			switch(idx)
			{
				case 0:
					try
					{
						jobj.put("READ_EXTERNAL_STORAGE",szV);
					}
					catch (Exception e)
					{
					}						
				break;

				case 1:
					try
					{
						jobj.put("WRITE_EXTERNAL_STORAGE", szV);
					}
					catch (Exception e)
					{
					}
				break;

				case 2:
					try
					{
						jobj.put("GET_ACCOUNTS", szV);
					}
					catch (Exception e)
					{
					}
				break;
			}
			
			idx++;
		}

		return jobj.toString();
	}


    public void ShowAgreementView()
	{
		GameAPI.requestShowAgreementView(this, new ResponseCallback<Map<String, String>>()
		{
			@Override
			public void onSuccess(Map<String, String> result)
			{
				// 동의 성공

			}

			@Override
			public void onFailure(ErrorResult errorResult)
			{
				// 동의 실패
			}
		});
	}



	/**
	 * Returns true only when every listed permission is granted. It stops at the first permission
	 * that is not granted.
	 */
	public static boolean CheckPermission()
	{
		boolean bReturn = true;

		for(String permission : permissions)
		{
			int v = PermissionChecker.checkSelfPermission(m_Context, permission);

			if(v != PermissionChecker.PERMISSION_GRANTED)
			{
				bReturn = false;
				break;
			}
		}
				
		return bReturn;
	}

	/**
	 * CheckPermissionPrvious depends on this order through its index switch.
	 */
	public static final String[] permissions =
	{
		Manifest.permission.READ_EXTERNAL_STORAGE,
		Manifest.permission.WRITE_EXTERNAL_STORAGE,
		Manifest.permission.GET_ACCOUNTS
	};


    /**
     * Each JSON key is the text after the last dot of the permission name, for example
     * "android.permission.GET_ACCOUNTS" becomes "GET_ACCOUNTS". Only the permissions that were
     * requested appear. A grant code outside the three cases adds no key, and an empty grant array
     * sends "{}".
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
		switch(requestCode)
		{
			case MY_PERMISSIONS_REQUEST:
			{
				JSONObject 	jobj = new JSONObject();
				String	szKey = "";
				
				for(int i=0;i<grantResults.length;i++)
				{
					try
					{
						szKey = permissions[i].substring(permissions[i].lastIndexOf('.') + 1);

						switch(grantResults[i])
						{
							case PackageManager.PERMISSION_GRANTED:
								jobj.put(szKey, "granted");
							break;

							case PackageManager.PERMISSION_DENIED:
								jobj.put(szKey, "denied");
							break;

							case PermissionChecker.PERMISSION_DENIED_APP_OP:
								jobj.put(szKey, "appop");
							break;
						}
					}
					catch (Exception e)
					{
					}						
				}

				UnityPlayer.UnitySendMessage("KakaoTitleManager", "ResponsePermission", jobj.toString());
			}	
			break;
		}
    }

	/**
	 * Requests only the permissions that are not yet granted. The result arrives in
	 * onRequestPermissionsResult under MY_PERMISSIONS_REQUEST.
	 */
	public static void RequestPermission()
	{
		ArrayList<String> alPermissions = new ArrayList<String>();

		for(String permission : permissions)
		{
			int v = PermissionChecker.checkSelfPermission(m_Context, permission);

			if(v != PermissionChecker.PERMISSION_GRANTED)
			{
				alPermissions.add(permission);
			}
		}

		Activity alActivity = GlobalApplication.getCurrentActivity();
		
		ActivityCompat.requestPermissions(alActivity, alPermissions.toArray(new String[0]), MY_PERMISSIONS_REQUEST);
	}


	/**
	 * Opens this package's app details settings page. If no activity can handle that action, it
	 * falls back to the general list of applications.
	 */
	public void _GoAppInfo()
	{
		try
		{
			Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.parse("package:com.lanvara.cookingadventureforkakao"));
			startActivity(intent);

		}
		catch(ActivityNotFoundException e)
		{
			Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
			startActivity(intent);
		}
	}

	/**
	 * Replaces the primary clip with a plain-text clip that has the fixed label "label".
	 */
	public static void SetClipBoard(String szString)
	{
		ClipboardManager cb = (ClipboardManager) m_Context.getSystemService(m_Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("label", szString);
		cb.setPrimaryClip(clip);
	}

	/**
	 * Returns an empty string unless GET_ACCOUNTS is granted. Otherwise it joins the names of
	 * accounts whose type contains "google" with commas, for example "name1,name2". The result is
	 * still empty when no account matches.
	 */
	public static String GetGoogleAccount()
	{
		String szReturn = "";
		if(ActivityCompat.checkSelfPermission(m_Context, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED )
		{
			AccountManager accountManager = AccountManager.get(m_Context);
			Account[] accounts = accountManager.getAccounts();

			for (Account account : accounts) 
			{
				if(0 <= account.type.indexOf("google"))
				{
					if (!szReturn.equals("")) 
					{
						szReturn = szReturn + ",";
						// Google 이메일이 , 로 구분하여 입력
					}
					szReturn = szReturn + account.name;	
				}
			}
		}
		return szReturn;
	}

	public static String GetGoogleADID()
	{
		return GoogleADID;
	}

	/**
	 * Returns 1 when the MCC, turned into a string, equals either of the two listed codes. It also
	 * returns 1 when the country is "CN" and the language is "zh" together. In every other case it
	 * returns 0. Null country or language values become empty strings first, so for example "CN"
	 * with "en" and any other MCC gives 0.
	 */
	public static int CheckCountryChina(){
		String mcc = GDPRController.getMCCInt(m_Context) + "";

		String country=GDPRController.getCountry(m_Context);

		String language=GDPRController.getLanguage(m_Context);

		if(country==null)
			country="";

		if(language==null)
			language="";

		boolean bInChina=false;

		if(mcc.equals("460")||mcc.equals("461")) {
			//로컬 모두 중국.
			bInChina = true;
		}
		else if(country.equals("CN")&&language.equals("zh")) {
			//로컬 모두 중국.
			bInChina = true;
		}

		if(bInChina)
			return 1;
		else
			return 0;
	}
}
