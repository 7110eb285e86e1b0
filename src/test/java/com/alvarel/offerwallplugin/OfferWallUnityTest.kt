/*
 * Drives OfferWallUnity as a Unity game would and checks what reaches its listener. The listener
 * records each callback as one line in calls, so a test can compare the whole order at once. Calls
 * that finish later are followed by Harness.frames, which runs the main looper until the expected
 * line or count appears. tearDown calls OfferWall.destroy so that init state does not carry into
 * the next test.
 */
package com.alvarel.offerwallplugin

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import com.alvarel.sdkone.offerwall.Harness
import com.alvarel.sdkone.offerwall.LoaderBitmaps
import com.alvarel.sdkone.offerwall.OfferWall
import com.alvarel.sdkone.offerwall.models.OfferWallConfigData
import com.alvarel.sdkone.offerwall.ui.OfferWallActivity
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OfferWallUnityTest {
    private val calls = mutableListOf<String>()
    private val game = Harness.host()
    private val plugin = OfferWallUnity(game, object : OfferWallListener {
        override fun onAppographyDataFetched(data: String) { calls += "appography $data" }
        override fun onDataEncrypted(data: String) { calls += "encrypted $data" }
        override fun onInitiated() { calls += "initiated" }
        override fun onInitSuccess() { calls += "init success" }
        override fun onInitFailed(err: String) { calls += "init failed $err" }
        override fun onFailed(err: String) { calls += "failed $err" }
        override fun onOfferWallShowed() { calls += "showed" }
        override fun onOfferWallClosed() { calls += "closed" }
        override fun onRewardClaimed(amount: String, currency: String) { calls += "reward $amount $currency" }
    })

    @After
    fun tearDown() = OfferWall.destroy()

    private fun init(key: String) {
        Harness.api
        plugin.InitOfferWall("player-3", key, 0, false)
        Harness.frames { calls.any { it.startsWith("init") } }
    }

    @Test
    fun initWithThePluginLoaderThenShowRelaysTheWallEvents() {
        Harness.online(true)
        // Showing before init fails at once, which is why that failure heads the expected list.
        plugin.ShowOfferWall()
        init("test-app-key")
        // After the plugin's init the loader bitmaps are set: 48 wide in front and 32 behind.
        assertEquals(48, LoaderBitmaps.getLoaderForegroundBitmap().width)
        assertEquals(32, LoaderBitmaps.getLoaderBackgroundBitmap().width)

        plugin.ShowOfferWall()
        val intent = shadowOf(game).nextStartedActivity
        // The launch intent carries the config as a parcel, and its title here is Offer Wall.
        assertEquals("Offer Wall", intent.getParcelableExtra<OfferWallConfigData>("offer_wall_config_data")!!.appConfig.offerWallTitle)
        val wall = Robolectric.buildActivity(OfferWallActivity::class.java, intent).setup().get()
        val page = Harness.bridge(wall)
        page.offerWallShowed()
        // The count includes the earlier failure and the init success, so showed is the third
        // line; the float 250 arrives as the text 250.0.
        Harness.frames { calls.size == 3 }
        page.rewardClaimed(250f, "Gems", "t")
        Harness.frames { calls.size == 4 }
        page.closeOfferWall()
        Harness.frames { calls.size == 5 }
        assertEquals(
            listOf(
                "failed Offer Wall SDK must be initialized before the offer wall can be launched.",
                "init success", "showed", "reward 250.0 Gems", "closed"
            ), calls
        )

        // Disposing undoes init, so showing fails again with the same message, and it is delivered
        // without waiting for frames.
        plugin.DisposeOfferWall()
        plugin.ShowOfferWall()
        assertEquals("failed Offer Wall SDK must be initialized before the offer wall can be launched.", calls.last())
    }

    @Test
    fun initFailureHandsOnTheErrorText() {
        init("unknown-key")
        assertEquals(listOf("init failed NetworkIssue: No app is registered for the key unknown-key."), calls)
    }

    @Test
    fun encryptsAndReadsAppographyData() {
        plugin.EncryptJson("player-3", """{"score":10}""")
        // If the output takes the same form as the bridge's encrypt, 16 IV bytes plus the 12 bytes
        // of the JSON make 28 bytes, which Base64 writes as 38 characters and two pad signs.
        assertTrue(calls.single().matches(Regex("encrypted [A-Za-z0-9_-]{38}=*")))

        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.game.two"
            firstInstallTime = 1_700_000_000_000
            applicationInfo = ApplicationInfo().apply { packageName = "com.game.two" }
        })
        plugin.GetAppographyData()
        // The installed package appears with its first install time in milliseconds, under the
        // package_name and install_time keys.
        assertTrue(calls.last(), calls.last().contains("""{"package_name":"com.game.two","install_time":1700000000000}"""))
    }

    @Test
    fun readsWrappedBase64AsOneLine() {
        val file = File.createTempFile("key", ".b64")
        file.writeText("QUJD\nREVG\r\nR0g=\n")
        // Line breaks of either kind are dropped and the pieces are joined in order.
        assertEquals("QUJDREVGR0g=", OfferWallUnity.readBase64FromFile(file.path))
    }
}
