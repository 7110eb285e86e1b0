package com.alvarel.sdkone.offerwall;

import com.alvarel.sdkone.offerwall.models.OfferDetails;
import com.alvarel.sdkone.offerwall.models.Reward;

/**
 * Offer wall events: offer selection, the wall closing and claimed rewards.
 */
public interface OfferEventListener {
    void onOfferSelected(OfferDetails offerDetails, String data);

    void onOfferWallClosed();

    void onRewardClaimed(Reward reward);
}
