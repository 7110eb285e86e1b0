/*
 * Produces the device advertising ID as a deferred string. It first asks Google Play Services
 * synchronously. If that yields a null or empty ID, it registers a callback on the AndroidX
 * provider's future, which completes the same deferred later on an executor backed by the IO
 * dispatcher.
 */
package com.alvarel.sdkone.offerwall

import android.content.Context
import androidx.ads.identifier.AdvertisingIdInfo
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.Futures
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.completeWith

internal class AdvertisingIdFetcher(private val context: Context) {

    @OptIn(ExperimentalCoroutinesApi::class)
    fun fetch(): CompletableDeferred<String> {
        val gaId = CompletableDeferred<String>()

        val advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
        // A null ID is mapped to empty, so one emptiness check below chooses the fallback path.
        val googleId = advertisingIdInfo.id ?: ""

        if (googleId.isNotEmpty()) {
            gaId.completeWith(Result.success(googleId))
        } else {
            // Falls back to the AndroidX advertising ID provider when Play Services gives no ID
            val androidXAdvertisingId =
                androidx.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context)
            Futures.addCallback(
                androidXAdvertisingId,
                AdvertisingIdCallback(gaId),
                Dispatchers.IO.asExecutor()
            )
        }

        // On the fallback path this is returned still incomplete; callers must await it, and it
        // may complete exceptionally.
        return gaId
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    private class AdvertisingIdCallback(val deferred: CompletableDeferred<String>) :
        FutureCallback<AdvertisingIdInfo> {

        override fun onSuccess(result: AdvertisingIdInfo?) {
            val id = result?.id
            // Null or empty IDs become a failure, so the deferred never completes with an empty
            // string.
            val gaId = if (id.isNullOrEmpty()) {
                Result.failure(IllegalStateException("Unable to fetch user's gaId"))
            } else {
                Result.success(id)
            }
            deferred.completeWith(gaId)
        }

        override fun onFailure(t: Throwable) {
            deferred.completeWith(Result.failure(t))
        }
    }
}
