package com.alvarel.sdkone.offerwall.models

/**
 * Events that the offer wall screen posts to the manager, which relays them to the host listener.
 */
internal sealed class OfferWallEvents {
    data class OfferStarted(val offerId: String) : OfferWallEvents()
    data class RewardClaimed(val reward: Reward) : OfferWallEvents()
    data class Failed(val message: String) : OfferWallEvents()
    object Closed : OfferWallEvents()
    object Showed : OfferWallEvents()
}
