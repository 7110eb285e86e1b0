/*
 * A reply body that pairs the offer wall URL, read from key url, with the app_config settings.
 */
package com.alvarel.sdkone.offerwall.network.models

import com.google.gson.annotations.SerializedName

internal data class InitResponseBody(
        @SerializedName("url") val offerwallURL: String,
        @SerializedName("app_config") val appConfig: AppConfig
)
