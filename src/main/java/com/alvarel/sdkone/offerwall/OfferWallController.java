/*
 * Contract for the offer wall entry points: configure it with init, open it from an activity with
 * launch, and release it with destroy.
 */
package com.alvarel.sdkone.offerwall;

import android.app.Activity;

import com.alvarel.sdkone.offerwall.models.OfferWallInitListener;
import com.alvarel.sdkone.offerwall.models.OfferWallListener;

public interface OfferWallController {
    void destroy();

    void init(OfferWallConfig offerWallConfig, OfferWallInitListener offerWallInitListener);

    void launch(Activity activity, OfferWallListener offerWallListener);
}
