package com.alvarel.sdkone.offerwall

import com.alvarel.sdkone.offerwall.network.models.NetworkResponse
import retrofit2.HttpException

class ApiCallLambda(private val block: suspend () -> Any?) {
    suspend operator fun invoke(): NetworkResponse {
        return try {
            val payload = block()

            NetworkResponse.success(payload)
        } catch (exception: Throwable) {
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
