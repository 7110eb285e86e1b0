/*
 * Routes offer wall events to the hosting activity, its view model and the shared event stream.
 * Closing ends the activity. Selecting an offer records it, starts waiting for an install,
 * publishes OfferStarted and opens the call-to-action URL in an external browsable app.
 */
package com.alvarel.sdkone.offerwall

import android.content.Intent
import android.net.Uri
import com.alvarel.sdkone.offerwall.models.OfferDetails
import com.alvarel.sdkone.offerwall.models.OfferWallEvents
import com.alvarel.sdkone.offerwall.models.Reward
import com.alvarel.sdkone.offerwall.ui.OfferWallActivity

/**
 * Handlers for the events that are dispatched by the OfferWall.
 */
internal class OfferWallCallbacks(private val activity: OfferWallActivity) : OfferEventListener {
    override fun onOfferWallClosed() {
        activity.closeActivity()
    }

    override fun onOfferSelected(offerDetails: OfferDetails, ctaUrl: String) {
        // track offer initiate event
        activity.viewModel.onOfferSelected(offerDetails)
        val uri = Uri.parse(ctaUrl)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        // The new-task flag is required because the intent is started from the application context
        // rather than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // track offer initiate successful event
        activity.viewModel.startWaitingForInstall()
        OfferWallManager.Companion.EventPublisher.post(OfferWallEvents.OfferStarted(offerDetails.offer.offerId.toString()))
        activity.applicationContext.startActivity(intent)
    }

    override fun onRewardClaimed(reward: Reward) {
        OfferWallManager.Companion.EventPublisher.post(OfferWallEvents.RewardClaimed(reward))
    }
}
