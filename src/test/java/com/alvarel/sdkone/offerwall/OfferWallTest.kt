/*
 * Tests the offer wall SDK's init, launch and destroy under Robolectric. Each test turns the
 * network on or off through Harness, runs init with an app key, and launches on a host activity.
 * It then reads the OfferWallConfigData parcel from the started intent, or checks the failure
 * texts collected by a Harness.Events listener.
 */
package com.alvarel.sdkone.offerwall

import android.os.Looper
import com.alvarel.sdkone.offerwall.models.OfferWallConfigData
import com.alvarel.sdkone.offerwall.models.OfferWallEvents
import com.alvarel.sdkone.offerwall.models.errors.MissingConfigException
import com.alvarel.sdkone.offerwall.network.models.NetworkResponse
import java.io.IOException
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class OfferWallTest {
    /**
     * Destroying after each test keeps one test's init from carrying into the next, because init
     * on an already initialized SDK answers success without asking the API.
     */
    @After
    fun tearDown() = OfferWall.destroy()

    @Test
    fun initAsksTheApiOnceAndLaunchOpensTheWallWithItsConfig() {
        Harness.online(true)
        assertEquals("success", Harness.init("test-app-key"))
        // Already initialized: success without a new request, so even an unknown key passes.
        assertEquals("success", Harness.init("unknown-key"))

        val host = Harness.host()
        OfferWall.launch(host, Harness.Events())
        // nextStartedActivity returns the intent Robolectric recorded for the launch; without a
        // launch the intent is null and the next line fails.
        val intent = shadowOf(host).nextStartedActivity
        val data = intent.getParcelableExtra<OfferWallConfigData>("offer_wall_config_data")!!
        assertEquals("https://wall.example/test-app/", data.offerWallUrl)
        assertEquals("test-app-key", data.appKey)
        assertEquals("Rewards", data.appConfig.offerWallTitle)
        assertEquals("Coins", data.appConfig.currencyName)
        assertEquals("user-1", data.trackingData.gadid)
        assertEquals(false, data.isFullscreen)
    }

    @Test
    fun initWithoutUniqueIdGoesOnWithoutAnAdvertisingId() {
        Harness.online(true)
        assertEquals("success", Harness.init("test-app-key", uniqueId = null))
        val host = Harness.host()
        OfferWall.launch(host, Harness.Events())
        val data = shadowOf(host).nextStartedActivity.getParcelableExtra<OfferWallConfigData>("offer_wall_config_data")!!
        assertEquals(null, data.trackingData.gadid)
    }

    @Test
    fun initFailuresCarryTheServerText() {
        // The key "nope" gets back the server's error text as the init result instead of
        // "success".
        assertEquals("No app is registered for the key nope.", Harness.init("nope"))
        // A 502 whose body is HTML can't be read as the error JSON, so the generic message comes
        // back.
        val notJson = HttpException(Response.error<Any>(502, "<html>Bad gateway</html>".toResponseBody()))
        assertEquals("Something went wrong.", ApiUtils.parseErrorResponse(notJson).error)
        // The IOException thrown inside the call comes back as a Failure with a null first field
        // and the exception's message; it is not rethrown.
        val refused = runBlocking { ApiCallLambda<String> { throw IOException("Connection refused") }.invoke(this) }
        assertEquals(NetworkResponse.Failure<String>(null, "Connection refused"), refused)
        // An empty app key makes build throw.
        assertThrows(MissingConfigException::class.java) {
            OfferWallConfig.Builder(RuntimeEnvironment.getApplication(), "").build()
        }
    }

    @Test
    fun launchIsRefusedBeforeInitWithoutNetworkAndAfterDestroy() {
        val events = Harness.Events()
        OfferWall.launch(Harness.host(), events)

        Harness.init("test-app-key")
        Harness.online(false)
        OfferWall.launch(Harness.host(), events)

        Harness.online(true)
        // This launch succeeds and adds nothing to events.list, which is why the list holds only
        // three entries.
        OfferWall.launch(Harness.host(), events)
        OfferWall.destroy()
        OfferWallManager.Companion.EventPublisher.post(OfferWallEvents.Closed)
        // Idling runs the queued main-looper work, so a Closed event that reached the listener
        // would be in the list before the assertion.
        shadowOf(Looper.getMainLooper()).idle()
        // After destroy the SDK counts as uninitialized again, which gives the third entry.
        OfferWall.launch(Harness.host(), events)
        val notInitialized = "failed Offer Wall SDK must be initialized before the offer wall can be launched."
        // The wall launched in between got no event after destroy.
        assertEquals(
            listOf(notInitialized, "failed Network not available. Can't connect to offerwall.", notInitialized),
            events.list
        )
    }
}
