// Stand-in for Google Play services' advertising id (an ad service, not rebuilt here): only what the app calls.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception
{
	public final int errorCode;

	public GooglePlayServicesNotAvailableException(int errorCode)
	{
		this.errorCode = errorCode;
	}
}
