// Stand-in for Google Play services' advertising id (an ad service, not rebuilt here): only what the app calls.
// The id and the limit-ad-tracking choice are the ones the device holds in Settings.Secure.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient
{
	public static Info getAdvertisingIdInfo(Context context) throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException
	{
		String id = Settings.Secure.getString(context.getContentResolver(), "advertising_id");
		if (id == null)
		{
			throw new GooglePlayServicesNotAvailableException(1);
		}
		return new Info(id, Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking", 0) != 0);
	}

	public static class Info
	{
		private final String id;
		private final boolean limitAdTracking;

		public Info(String id, boolean limitAdTracking)
		{
			this.id = id;
			this.limitAdTracking = limitAdTracking;
		}

		public String getId()
		{
			return id;
		}

		public boolean isLimitAdTrackingEnabled()
		{
			return limitAdTracking;
		}
	}
}
