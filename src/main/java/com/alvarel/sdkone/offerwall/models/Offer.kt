package com.alvarel.sdkone.offerwall.models

import com.google.gson.annotations.SerializedName

/**
 * The offer that the page starts; Gson fills it from the snake_case keys of the offer JSON.
 */
internal data class Offer(
        @SerializedName("offer_id") val offerId: Int,
        @SerializedName("android_package_name") val androidPackageName: String?
)
