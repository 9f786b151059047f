// Stand-in for the Google consent SDK, which no registry here serves; it does no network work.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
