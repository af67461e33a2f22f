// Stand-in for Google Mobile Ads, which no registry here serves: it holds only what the app calls
// and uses no network.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
