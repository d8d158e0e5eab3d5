/*
 * Stand-in for the mobile ads SDK (not served by any registry): an ad request that carries nothing.
 */
package com.google.android.gms.ads;

/**
 * Carries no targeting or other settings, unlike the SDK's request.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
