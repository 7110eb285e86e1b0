/*
 * An error body with a message and a numeric code, which Gson reads from the keys error and
 * err_code.
 */
package com.alvarel.sdkone.offerwall.network.models

import com.google.gson.annotations.SerializedName

internal data class ErrorResponse(
        @SerializedName("error") val error: String,
        @SerializedName("err_code") val errorCode: Int = -1
)
