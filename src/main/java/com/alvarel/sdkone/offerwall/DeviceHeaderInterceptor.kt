/*
 * OkHttp interceptor that adds the device model and fixed SDK header values to every outgoing
 * request before passing it down the chain.
 */
package com.alvarel.sdkone.offerwall

import okhttp3.Interceptor
import okhttp3.Response

class DeviceHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()
        val request = requestBuilder.addHeader("x-device-model", DeviceInfo.getDeviceName())
            .addHeader("sdk-v", "0.02-rc1")
            .addHeader("sdk-n", "4")
            .build()

        return chain.proceed(request)
    }
}
