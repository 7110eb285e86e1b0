package com.alvarel.sdkone.offerwall.models;

import com.alvarel.sdkone.offerwall.models.errors.InitError;

/**
 * The host app's callbacks for the result of OfferWall.init.
 */
public interface OfferWallInitListener {
    void onInitSuccess();

    void onInitFailed(InitError error);
}
