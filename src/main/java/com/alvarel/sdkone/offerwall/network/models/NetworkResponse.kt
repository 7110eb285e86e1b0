/*
 * Wraps a call's outcome as either Success, which holds a value, or Failure, which holds an
 * optional code and message.
 */
package com.alvarel.sdkone.offerwall.network.models

sealed class NetworkResponse<out T> {
    /**
     * Success response with body
     */
    data class Success<T>(val value: T) : NetworkResponse<T>()

    data class Failure<T>(val errorCode: Int?, val errorMessage: String? = null) : NetworkResponse<T>()
    companion object{
        /**
         * Both factories return the base type, so the branches of a call agree on one result type.
         */
        fun <T>success(value: T): NetworkResponse<T> = Success(value)
        fun <T>failure(errorCode: Int? = null, errorMessage: String? = null): NetworkResponse<T> = Failure(errorCode ,errorMessage)
    }
}
