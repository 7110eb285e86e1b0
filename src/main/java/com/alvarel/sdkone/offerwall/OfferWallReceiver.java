/*
 * Broadcast receiver bound to one OfferWallActivity that passes every intent it receives to the
 * activity's view model as a package-installed event.
 */
package com.alvarel.sdkone.offerwall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alvarel.sdkone.offerwall.ui.OfferWallActivity;

public final class OfferWallReceiver extends BroadcastReceiver {
    public final OfferWallActivity activity;

    public OfferWallReceiver(OfferWallActivity offerWallActivity) {
        this.activity = offerWallActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.activity.getViewModel().onPackageInstalled(intent);
    }
}
