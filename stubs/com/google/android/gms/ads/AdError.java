// Stand-in for the Google Mobile Ads SDK, which no registry here serves; it does no network work.
package com.google.android.gms.ads;

/**
 * No code, message or domain here, unlike the SDK's AdError.
 */
public class AdError {
}
