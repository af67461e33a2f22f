// Stand-in for Google Mobile Ads, which no registry here serves: it holds only what the app calls
// and uses no network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** Nothing to set up: the stand-in serves no ads. */
    public static void initialize(Context context, String applicationCode) {
    }
}
