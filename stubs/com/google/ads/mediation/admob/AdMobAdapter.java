// Stand-in for the Google Mobile Ads SDK, which no registry here serves; it does no network work.
package com.google.ads.mediation.admob;

/** Only names the adapter whose extras ("npa") a request carries. */
public class AdMobAdapter {
}
