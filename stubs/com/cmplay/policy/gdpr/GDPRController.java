// Replacement for the GDPR policy library's controller (no registry serves it): the calls that the app makes, doing their real work.
package com.cmplay.policy.gdpr;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class GDPRController
{
	/** The mobile country code of the network operator, else of the SIM, 0 where neither is known. */
	public static int getMCCInt(Context context)
	{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null)
		{
			return 0;
		}
		String mcc = mcc(tm.getNetworkOperator());
		if (mcc == null)
		{
			mcc = mcc(tm.getSimOperator());
		}
		return mcc == null ? 0 : Integer.parseInt(mcc);
	}

	private static String mcc(String operator)
	{
		return operator != null && operator.matches("\\d{3}.*") ? operator.substring(0, 3) : null;
	}

	public static String getCountry(Context context)
	{
		return locale(context).getCountry();
	}

	public static String getLanguage(Context context)
	{
		return locale(context).getLanguage();
	}

	private static Locale locale(Context context)
	{
		return context.getResources().getConfiguration().locale;
	}
}
