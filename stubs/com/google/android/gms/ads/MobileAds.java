package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads, which is an ad service and is not rebuilt here. It has only the
 * call the app makes, and does nothing with the app id.
 */
public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
