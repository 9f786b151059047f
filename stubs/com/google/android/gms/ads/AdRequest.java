// Stand-in for the Google Mobile Ads SDK, which no registry here serves; it does no network work.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdRequest {
    private final Map<Class<?>, Bundle> networkExtras;

    private AdRequest(Map<Class<?>, Bundle> networkExtras) {
        this.networkExtras = networkExtras;
    }

    /** What the stand-ins log for each request, the extras such as "npa" included. */
    @Override
    public String toString() {
        return "AdRequest" + networkExtras;
    }

    /**
     * Only network extras can be set, unlike the SDK's builder.
     */
    public static class Builder {
        private final Map<Class<?>, Bundle> networkExtras = new LinkedHashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(networkExtras);
        }
    }
}
