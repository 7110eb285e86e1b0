/*
 * Holds app display settings that Gson reads from JSON, each property bound to the snake_case key
 * in its annotation.
 */
package com.alvarel.sdkone.offerwall.network.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * colorPalette and offerWallTitle may be null; the other three are typed non-null.
 */
data class AppConfig(
        @SerializedName("app_icon") var appIcon: String,
        @SerializedName("currency_name") var currencyName: String,
        @SerializedName("currency_icon") var currencyIcon: String,
        @SerializedName("color_palette") var colorPalette: List<ColorValue>?,
        @SerializedName("offer_wall_title") var offerWallTitle: String?

) : Serializable
