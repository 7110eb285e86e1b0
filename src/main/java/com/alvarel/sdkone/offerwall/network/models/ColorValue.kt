/*
 * One color_palette entry from JSON: a palette id, read from key pallet_id, with its hex color.
 */
package com.alvarel.sdkone.offerwall.network.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ColorValue(
        @SerializedName("pallet_id") val paletteId: String,
        @SerializedName("color_hex") val colorHex: String
) : Serializable
