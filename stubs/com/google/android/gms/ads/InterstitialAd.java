package com.google.android.gms.ads;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the ad network's full-screen interstitial ad, which this project does not ship:
 * show() puts up a plain "Advertisement" toast as a marker and fetches nothing.
 */
public class InterstitialAd {

    private final Context context;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void show() {
        Toast.makeText(context, "Advertisement", Toast.LENGTH_SHORT).show();
    }
}
