/*
 * Declares the Retrofit endpoint that fetches init data, sending the key as an app-key request
 * header.
 */
package com.alvarel.sdkone.offerwall

import com.alvarel.sdkone.offerwall.network.models.InitResponseBody
import retrofit2.http.GET
import retrofit2.http.Header

internal interface OfferWallService {

    @GET("/v1/offerwall-apps/app/init")
    suspend fun fetchInit(@Header("app-key") key: String): InitResponseBody

}
