/*
 * Writes SDK log lines with tags built from a shared prefix and the SDK version; verbose output
 * and per-caller tags appear only when debug is enabled.
 */
package com.alvarel.sdkone.offerwall

import android.util.Log

object SdkLogger {
    /**
     * Read once, when the object is first initialized.
     */
    val debugEnabled: Boolean = DebugConfig.isDebugEnabled()

    // Debug builds put the caller's tag into the log tag; release builds use a fixed one
    @JvmStatic
    fun buildTag(tag: String): String {
        // For example, tag "Bridge" gives "SDKOneOW[Bridge][0.02-rc1]" in debug and
        // "SDKOneOW[OfferWall][0.02-rc1]" otherwise.
        val baseTag = if (debugEnabled) {
            "SDKOneOW[$tag"
        } else {
            "SDKOneOW[OfferWall"
        }
        return "$baseTag][0.02-rc1]"
    }

    @JvmStatic
    fun logError(tag: String, msg: String) {
        val name = buildTag(tag)

        Log.e(name, msg)
    }

    @JvmStatic
    fun logVerbose(tag: String, vararg msg: String) {
        if (debugEnabled) {
            val name = buildTag(tag)

            Log.v(name, msg.joinToString("\n"))
        }
    }

    @JvmStatic
    fun logInfo(tag: String, msg: String) {
        val name = buildTag(tag)

        Log.i(name, msg)
    }

    fun simpleNameOf(any: Any): String {
        return any.javaClass.simpleName
    }
}
