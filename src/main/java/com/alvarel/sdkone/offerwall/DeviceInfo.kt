package com.alvarel.sdkone.offerwall

import android.content.Context
import android.os.Build
import com.alvarel.sdkone.offerwall.models.TrackingData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object DeviceInfo {
    fun getDeviceName(): String = "${Build.MANUFACTURER} ${Build.MODEL}"

    /**
     * The given id, else the advertising ID; the fetch blocks, so it runs on the IO dispatcher.
     * Without either, the tracking data holds no id.
     */
    internal suspend fun trackingData(gadid: String?, context: Context): TrackingData {
        if (!gadid.isNullOrEmpty()) return TrackingData(gadid)
        return try {
            TrackingData(withContext(Dispatchers.IO) { AdvertisingIdFetcher(context).fetch().await() })
        } catch (exception: Exception) {
            SdkLogger.logError("DeviceInfo", "Advertising ID unavailable: ${exception.message}")
            TrackingData()
        }
    }
}
