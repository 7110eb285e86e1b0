/*
 * Builds, on first access, the single Retrofit service for offer wall API calls. It runs on an
 * HTTP/1.1 OkHttp client that adds device headers and logs traffic through SdkLogger.
 */
package com.alvarel.sdkone.offerwall

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object NetworkClient {
    internal val service: OfferWallService

    init {
        val logger =
            HttpLoggingInterceptor.Logger { message: String ->
                logMessage(
                    message
                )
            }
        val headerInterceptor = DeviceHeaderInterceptor()
        val httpLoggingInterceptor = HttpLoggingInterceptor(logger)
        // BODY level logs full request and response headers and bodies, and passes each line to
        // logMessage.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)

        val clientBuilder = OkHttpClient.Builder().apply {
            protocols(listOf(Protocol.HTTP_1_1))
            connectTimeout(60, TimeUnit.SECONDS)
            writeTimeout(60, TimeUnit.SECONDS)
            readTimeout(30, TimeUnit.SECONDS)
            // The header interceptor is added before the logger, so the logger sees each request
            // as the header interceptor passes it on.
            addInterceptor(headerInterceptor)
            addInterceptor(httpLoggingInterceptor)
        }

        // A JVM system property can override the base URL; otherwise the default is used.
        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty("offerwall.api.url", "https://api-ow.example/"))
            .addConverterFactory(GsonConverterFactory.create())
            .client(clientBuilder.build())
            .build()

        service = retrofit.create(OfferWallService::class.java)
    }

    fun logMessage(message: String) {
        SdkLogger.logVerbose("Network", message)
    }

}
