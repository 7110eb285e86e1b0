/*
 * Fetches the init response by suspending the caller and passing its continuation, the dispatcher
 * and the fetchInit call to ApiUtils.callOnDispatcher.
 */
package com.alvarel.sdkone.offerwall

import com.alvarel.sdkone.offerwall.network.models.InitResponseBody
import com.alvarel.sdkone.offerwall.network.models.NetworkResponse

import kotlinx.coroutines.CoroutineDispatcher
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

internal class InitRepository(private val apiService: OfferWallService, private val dispatcher: CoroutineDispatcher) {
    suspend fun fetchInitResponse(payload: String): NetworkResponse<InitResponseBody> {
        // Whatever callOnDispatcher returns decides the outcome: the suspension marker parks the
        // caller, and any other value is returned at once as the result.
        return suspendCoroutineUninterceptedOrReturn {
            ApiUtils.callOnDispatcher(dispatcher, { apiService.fetchInit(payload) }, it)
        }
    }
}
