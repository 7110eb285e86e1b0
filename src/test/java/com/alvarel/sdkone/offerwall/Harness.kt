package com.alvarel.sdkone.offerwall

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import com.alvarel.sdkone.offerwall.models.OfferWallInitListener
import com.alvarel.sdkone.offerwall.models.OfferWallListener
import com.alvarel.sdkone.offerwall.models.Reward
import com.alvarel.sdkone.offerwall.models.errors.InitError
import com.alvarel.sdkone.offerwall.ui.OfferWallActivity
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.api.OfferWallApiStub

/** The host app's side of the tests: the API stand-in, the network, init, launch and frames. */
internal object Harness {
    /** Started once per JVM, as NetworkClient reads its address once. */
    val api: OfferWallApiStub by lazy {
        // The apps served come from the offerwall-apps.json test resource.
        OfferWallApiStub(javaClass.getResourceAsStream("/offerwall-apps.json")!!.reader()).also {
            System.setProperty("offerwall.api.url", it.url())
        }
    }

    fun online(internet: Boolean) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        // Without the internet capability the active network still exists, but
        // NetworkUtils.isConnected reports offline.
        if (internet) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }

    fun host(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** OfferWall.init as a host calls it; gives "success" or the failure's message. */
    fun init(key: String, fullscreen: Boolean = false, uniqueId: String? = "user-1"): String? {
        api
        // pending marks that no callback has come yet; a failure whose message is null also ends
        // the wait and returns null.
        var result: String? = "pending"
        val builder = OfferWallConfig.Builder(RuntimeEnvironment.getApplication(), key)
        uniqueId?.let { builder.setUniqueId(it) }
        val config = builder.setTitle("Rewards").setFullscreenEnabled(fullscreen).build()
        OfferWall.init(config, object : OfferWallInitListener {
            override fun onInitSuccess() { result = "success" }
            override fun onInitFailed(error: InitError) { result = error.message }
        })
        frames { result != "pending" }
        return result
    }

    /** Init, launch from a host activity, and the offer-wall screen that the launch started. */
    fun open(events: Events, fullscreen: Boolean = false): ActivityController<OfferWallActivity> {
        online(true)
        // check makes a failed init stop the test here with an IllegalStateException.
        check(init("test-app-key", fullscreen) == "success")
        val host = host()
        OfferWall.launch(host, events)
        return Robolectric.buildActivity(OfferWallActivity::class.java, shadowOf(host).nextStartedActivity).setup()
    }

    /**
     * The activity registers its JsBridge under the name Android, the name the page calls it by.
     */
    fun bridge(wall: OfferWallActivity) = shadowOf(wall.webView).getJavascriptInterface("Android") as JsBridge

    /** Runs the main looper and its clock, drawing [view]'s window as the app's frames would, until [done]. */
    fun frames(view: View? = null, done: () -> Boolean) {
        val canvas = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        // The loop gives up after ten seconds of wall time, and check then throws timed out.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            view?.rootView?.draw(canvas)
            // Each pass moves the looper clock 16 ms, about one 60 Hz frame, and the 2 ms sleep
            // lets background threads progress; a 500 ms delay therefore takes about 32 passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(2)
        }
        check(done()) { "timed out" }
    }

    /**
     * Records host callbacks as text lines so that tests can compare the sequence.
     */
    class Events : OfferWallListener {
        val list = mutableListOf<String>()
        override fun onOfferWallShowed() { list += "showed" }
        override fun onOfferWallClosed() { list += "closed" }
        override fun onRewardClaimed(reward: Reward) { list += "reward ${reward.amount} ${reward.currency} ${reward.token}" }
        override fun onFailed(reason: String) { list += "failed $reason" }
    }
}
