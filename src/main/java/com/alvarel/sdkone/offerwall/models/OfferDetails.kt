/*
 * Wraps the single Offer read from the JSON key "offer".
 */
package com.alvarel.sdkone.offerwall.models

import com.google.gson.annotations.SerializedName

internal data class OfferDetails(@SerializedName("offer") val offer: Offer)
