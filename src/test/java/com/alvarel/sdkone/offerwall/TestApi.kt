package com.alvarel.sdkone.offerwall

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import stubs.api.OfferWallApiStub

/** The API stand-in, started once per JVM; NetworkClient reads its address once. */
object TestApi {
    val server: OfferWallApiStub by lazy {
        OfferWallApiStub(javaClass.getResourceAsStream("/offerwall-apps.json")!!.reader()).also {
            System.setProperty("offerwall.api.url", it.url())
        }
    }

    /** Runs the main looper, as the app's frames would, until [done] holds or 10 s pass. */
    fun awaitMain(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        check(done()) { "timed out" }
    }
}
