package com.alvarel.sdkone.offerwall

/**
 * A request that ApiUtils.callOnDispatcher runs on its dispatcher.
 */
fun interface SuspendingRequest<T> {
    suspend operator fun invoke(): T
}
