/*
 * Marks the offer wall activity's page as loaded when notified, then asks the activity to show
 * itself if ready.
 */
package com.alvarel.sdkone.offerwall;

import com.alvarel.sdkone.offerwall.ui.OfferWallActivity;

public final class LoadCompleteHandler implements LoadCompleteListener {
    public final OfferWallActivity activity;

    public LoadCompleteHandler(OfferWallActivity offerWallActivity) {
        this.activity = offerWallActivity;
    }

    @Override
    public final void onLoadComplete() {
        // The flag is set first so showWhenReady sees it.
        this.activity.pageLoaded = true;
        this.activity.showWhenReady();
    }
}
