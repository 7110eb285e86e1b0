/*
 * Pairs an offer id and a reward id under snake_case JSON keys.
 */
package com.alvarel.sdkone.offerwall.models

import com.google.gson.annotations.SerializedName

internal data class SignalModel(@SerializedName("offer_id") val offerId: Int, @SerializedName("reward_id") val rewardId: Int)
