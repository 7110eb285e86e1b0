package com.example.encrypt

import android.content.Context
import com.alvarel.sdkone.offerwall.AppManager
import com.google.gson.Gson

class DeviceIdentificationUtils {
    /**
     * Hands the callback this device's app data: its non-system apps with their install times, as
     * JSON.
     */
    fun fetchAppographyData(context: Context, callback: (String) -> Unit) {
        callback(Gson().toJson(AppManager(context).getPackages()))
    }
}
