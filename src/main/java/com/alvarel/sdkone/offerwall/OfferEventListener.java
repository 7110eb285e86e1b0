package com.alvarel.sdkone.offerwall;

import com.alvarel.sdkone.offerwall.models.OfferDetails;
import com.alvarel.sdkone.offerwall.models.Reward;

/**
 * Offer wall events: offer selection, wall readiness and claimed rewards.
 */
public interface OfferEventListener {
    void onOfferSelected(OfferDetails offerDetails, String data);

    void onOfferWallReady();

    void onRewardClaimed(Reward reward);
}
