// Stand-in for the ad service: the listener of an interstitial, which does nothing unless overridden.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }
}
