package com.alvarel.sdkone.offerwall

import android.util.Log

object DebugConfig {
    /**
     * Debug logging is on when the SDK's tag is loggable at DEBUG, e.g. after
     * `adb shell setprop log.tag.SDKOneOW DEBUG`.
     */
    fun isDebugEnabled(): Boolean = Log.isLoggable("SDKOneOW", Log.DEBUG)
}
