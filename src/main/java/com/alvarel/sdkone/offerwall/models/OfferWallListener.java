package com.alvarel.sdkone.offerwall.models;

/**
 * The host app's callbacks for the events of a launched offer wall.
 */
public interface OfferWallListener {
    void onOfferWallShowed();

    void onOfferWallClosed();

    void onRewardClaimed(Reward reward);

    void onFailed(String reason);
}
