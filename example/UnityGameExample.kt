import android.app.Activity
import com.alvarel.offerwallplugin.OfferWallListener
import com.alvarel.offerwallplugin.OfferWallUnity
import com.alvarel.sdkone.offerwall.Harness
import com.alvarel.sdkone.offerwall.ui.OfferWallActivity
import java.io.StringReader
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.api.OfferWallApiStub

/**
 * Stands in for the Unity game: it builds OfferWallUnity with its activity and a listener that
 * prints each callback, and calls the plugin as the game's C# code would, idling the main looper
 * as Unity's frames would. Robolectric plays the device; the API stand-in serves the game's app.
 */
@RunWith(RobolectricTestRunner::class)
class UnityGameExample {
    private var callbacks = 0

    private val listener = object : OfferWallListener {
        fun print(line: String) = println("Unity <- $line").also { callbacks++ }
        override fun onAppographyDataFetched(data: String) = print("onAppographyDataFetched($data)")
        override fun onDataEncrypted(data: String) = print("onDataEncrypted($data)")
        override fun onInitiated() = print("onInitiated()")
        override fun onInitSuccess() = print("onInitSuccess()")
        override fun onInitFailed(err: String) = print("onInitFailed($err)")
        override fun onFailed(err: String) = print("onFailed($err)")
        override fun onOfferWallShowed() = print("onOfferWallShowed()")
        override fun onOfferWallClosed() = print("onOfferWallClosed()")
        override fun onRewardClaimed(amount: String, currency: String) = print("onRewardClaimed($amount, $currency)")
    }

    /** Makes one call as [who] and runs frames until its callback has arrived. */
    private fun call(who: String, call: String, block: () -> Unit) {
        println("$who -> $call")
        val expected = callbacks + 1
        block()
        Harness.frames { callbacks >= expected }
    }

    @Test
    fun play() {
        val api = OfferWallApiStub(StringReader(GAME_APP))
        System.setProperty("offerwall.api.url", api.url())
        Harness.online(true)
        val game = Robolectric.buildActivity(Activity::class.java).setup().get()
        val plugin = OfferWallUnity(game, listener)

        call("Unity", "InitOfferWall(player-1, space-miner-key, 0, false)") {
            plugin.InitOfferWall("player-1", "space-miner-key", 0, false)
        }
        println("Unity -> ShowOfferWall()")
        plugin.ShowOfferWall()
        // Android opens the screen that the plugin launched; its page reports back on the bridge.
        val wall = Robolectric.buildActivity(OfferWallActivity::class.java, shadowOf(game).nextStartedActivity).setup().get()
        val page = Harness.bridge(wall)
        call("page", "offerWallShowed()") { page.offerWallShowed() }
        call("page", "rewardClaimed(250, ${page.getCurrencyName()}, reward-token-1)") {
            page.rewardClaimed(250f, page.getCurrencyName(), "reward-token-1")
        }
        call("page", "closeOfferWall()") { page.closeOfferWall() }
        call("Unity", "EncryptJson(player-1, {\"level\":12})") { plugin.EncryptJson("player-1", """{"level":12}""") }
        call("Unity", "GetAppographyData()") { plugin.GetAppographyData() }
        plugin.DisposeOfferWall()
        call("Unity", "DisposeOfferWall(), then ShowOfferWall()") { plugin.ShowOfferWall() }
        api.close()
    }

    private companion object {
        const val GAME_APP = """{"space-miner-key": {"url": "https://wall.example/space-miner/",
            "app_config": {"app_icon": "https://wall.example/space-miner/icon.png", "currency_name": "Crystals",
            "currency_icon": "https://wall.example/space-miner/crystal.png", "color_palette": []}}}"""
    }
}
