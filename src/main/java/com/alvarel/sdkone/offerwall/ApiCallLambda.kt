/*
 * Wraps a suspending request as a function of a coroutine scope and turns its outcome into a
 * NetworkResponse: the payload on success, the HTTP code and parsed error text on HTTP errors, and
 * the exception message otherwise.
 */
package com.alvarel.sdkone.offerwall

import com.alvarel.sdkone.offerwall.network.models.NetworkResponse
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.cancellation.CancellationException
import retrofit2.HttpException

class ApiCallLambda<T>(private val block: SuspendingRequest<T>) : suspend (CoroutineScope) -> NetworkResponse<T> {
    override suspend fun invoke(scope: CoroutineScope): NetworkResponse<T> {
        return try {
            val payload = block()

            NetworkResponse.success(payload)
        } catch (exception: Throwable) {
            // Cancellation is rethrown so coroutine cancellation still propagates.
            if (exception is CancellationException) throw exception
            if (exception is HttpException) {
                val code = exception.code()
                val error = ApiUtils.parseErrorResponse(exception)?.error

                NetworkResponse.failure(code, error)
            } else {
                NetworkResponse.failure(null, exception.message)
            }
        }
    }
}
