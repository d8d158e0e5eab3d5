/*
 * Stand-in for the mobile ads SDK (not served by any registry): the error of a failed ad load.
 */
package com.google.android.gms.ads;

/**
 * Has no code or message, unlike the SDK's.
 */
public final class LoadAdError {
}
