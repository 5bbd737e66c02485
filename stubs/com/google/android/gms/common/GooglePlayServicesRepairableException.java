// Stand-in for Google Play services' advertising id (an ad service, not rebuilt here): only what the app calls.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception
{
}
