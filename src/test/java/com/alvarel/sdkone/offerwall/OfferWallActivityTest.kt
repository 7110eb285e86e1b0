/*
 * Exercises OfferWallActivity through Harness.open, which inits with test-app-key and builds the
 * screen from the launch intent. The tests check the window setup, the page's JsBridge calls and
 * what reaches the host's Harness.Events. Most checks read Robolectric shadows: the WebView's
 * loaded URL and last evaluated JavaScript, started activities, toasts, and the package,
 * usage-stats and app-ops managers. Bridge calls that notify the host are relayed later, so those
 * tests wait with Harness.frames on the event count.
 */
package com.alvarel.sdkone.offerwall

import android.app.AppOpsManager
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.os.Process
import android.provider.MediaStore
import android.provider.Settings
import android.util.Base64
import android.view.View
import android.view.WindowManager
import com.example.encrypt.EncryptionUtils.toMd5
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowUsageStatsManager

@RunWith(RobolectricTestRunner::class)
class OfferWallActivityTest {
    private val events = Harness.Events()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = OfferWall.destroy()

    @Test
    fun screenShowsThePageOnceLoadedAndTheIntroEnded() {
        val controller = Harness.open(events)
        val wall = controller.get()
        val web = shadowOf(wall.webView)
        assertEquals("https://wall.example/test-app/", web.lastLoadedUrl)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, wall.requestedOrientation)
        // Without fullscreen the cutout mode stays at the default.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT, wall.window.attributes.layoutInDisplayCutoutMode)
        // The WebView stays hidden until the page has finished and the loader's intro has ended.
        assertEquals(View.INVISIBLE, wall.webView.visibility)

        // Calling the client's onPageFinished stands in for the page finishing; frames then draws
        // the loader's window on each pass until the loader is gone.
        web.webViewClient.onPageFinished(wall.webView, web.lastLoadedUrl)
        val loader = wall.findViewById<View>(R.id.loader)
        Harness.frames(loader) { loader.visibility == View.GONE }
        assertEquals(View.VISIBLE, wall.webView.visibility)
        // The page is told that the loader is done through a wrapped call to onLoaderComplete.
        assertEquals("(function() { return onLoaderComplete(); })();", web.lastEvaluatedJavascript)

        // Pausing and resuming the activity are passed on to the page as owPause and owResume.
        controller.pause()
        assertEquals("(function() { return owPause(); })();", web.lastEvaluatedJavascript)
        controller.resume()
        assertEquals("(function() { return owResume(); })();", web.lastEvaluatedJavascript)
    }

    @Test
    fun fullscreenWallDrawsIntoTheCutout() {
        val wall = Harness.open(events, fullscreen = true).get()
        // Fullscreen lets the window draw into short-edge cutouts.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, wall.window.attributes.layoutInDisplayCutoutMode)
    }

    @Test
    fun pageReadsAppAndSdkFacts() {
        val bridge = Harness.bridge(Harness.open(events).get())
        assertEquals(app.packageName, bridge.getPackageName())
        assertEquals(app.packageManager.getApplicationLabel(app.applicationInfo).toString(), bridge.getAppName())
        assertEquals(Build.VERSION.SDK_INT.toString(), bridge.getAndroidVersion())
        // The SDK version and number are joined with a space so one assertion covers both.
        assertEquals("0.02-rc1 4", bridge.getSDKV() + " " + bridge.getSDKN())
        assertEquals("test-app-key", bridge.getAppKey())
        assertEquals("https://wall.example/test-app/icon.png", bridge.getAppIconUrl())
        assertEquals("Coins https://wall.example/test-app/coin.png", bridge.getCurrencyName() + " " + bridge.getCurrencyIconUrl())
        assertEquals("PORTRAIT", bridge.getOrientation())
        // Harness.init passes user-1 as the unique id, so the tracking data holds it as gadid and
        // no advertising ID is fetched.
        assertEquals("""{"gadid":"user-1"}""", bridge.getTrackingData())
        assertEquals("${Build.MANUFACTURER} ${Build.MODEL}", bridge.getUserDeviceName())
        // The test checks only that the build number parses as a non-negative integer.
        assertTrue(bridge.getAppBuildNumber().toInt() >= 0)
    }

    @Test
    fun startedOfferOpensItsLinkAndHearsOnlyItsOwnInstall() {
        val wall = Harness.open(events).get()
        // The offer JSON nests the offer under the offer key, and the second argument is the link
        // that opens in the browser.
        Harness.bridge(wall).startOffer("""{"offer":{"offer_id":42,"android_package_name":"com.game.one"}}""", "https://cta.example/42")
        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://cta.example/42", browser.dataString)

        val web = shadowOf(wall.webView)
        // Broadcasts go through the looper, so each is idled before its effect is checked; an
        // install of another package must not notify the page.
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.app")))
        shadowOf(Looper.getMainLooper()).idle()
        assertNotEquals("(function() { return offerAppInstalled(); })();", web.lastEvaluatedJavascript)
        // Only the started offer's package, com.game.one, makes the page call offerAppInstalled.
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.game.one")))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("(function() { return offerAppInstalled(); })();", web.lastEvaluatedJavascript)
    }

    @Test
    fun rewardShownAndClosedReachTheHost() {
        val wall = Harness.open(events).get()
        val bridge = Harness.bridge(wall)
        bridge.offerWallShowed()
        // Each bridge call reaches the host later, so the next call waits until the list has grown
        // by one.
        Harness.frames { events.list.size == 1 }
        bridge.rewardClaimed(12.5f, "Coins", "token-1")
        Harness.frames { events.list.size == 2 }
        bridge.closeOfferWall()
        Harness.frames { events.list.size == 3 }
        // The float 12.5 arrives unchanged with its currency and token, and closing the wall
        // finishes the screen.
        assertEquals(listOf("showed", "reward 12.5 Coins token-1", "closed"), events.list)
        assertTrue(wall.isFinishing)
    }

    @Test
    fun pageChecksOfferApps() {
        val bridge = Harness.bridge(Harness.open(events).get())
        // A package counts as installed and launchable only once it has a launcher activity:
        // installing the bare package still gives the App not found toast and starts nothing.
        assertFalse(bridge.isAppInstalled("com.game.one"))
        bridge.launchOfferApp("com.game.one")
        assertEquals("App not found.", ShadowToast.getTextOfLatestToast())

        val game = ComponentName("com.game.one", "com.game.one.Main")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.game.one" })
        ShadowToast.reset()
        bridge.launchOfferApp("com.game.one")
        assertEquals("App not found.", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)
        shadowOf(app.packageManager).addActivityIfNotPresent(game)
        shadowOf(app.packageManager).addIntentFilterForActivity(game, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        assertTrue(bridge.isAppInstalled("com.game.one"))
        bridge.launchOfferApp("com.game.one")
        assertEquals("com.game.one", shadowOf(app).nextStartedActivity.`package`)

        // Whether the app was opened today is read from usage stats; a record last used 500 ms ago
        // makes it true.
        assertFalse(bridge.wasAppOpenedToday("com.game.one"))
        val now = java.util.Calendar.getInstance().timeInMillis
        val usage = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.game.one")
            .setFirstTimeStamp(now - 1000).setLastTimeStamp(now - 500).setLastTimeUsed(now - 500).build()
        shadowOf(app.getSystemService(UsageStatsManager::class.java)).addUsageStats(UsageStatsManager.INTERVAL_BEST, usage)
        assertTrue(bridge.wasAppOpenedToday("com.game.one"))

        val appOps = shadowOf(app.getSystemService(AppOpsManager::class.java))
        // The usage-stats permission follows the app-ops mode for this app's uid: false when the
        // mode is ignored and true when it is allowed.
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_IGNORED)
        assertFalse(bridge.isUsageStatsPermissionGranted())
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        assertTrue(bridge.isUsageStatsPermissionGranted())
        // Asking for the permission opens the usage-access settings screen.
        bridge.getUsageAccessPermission()
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).nextStartedActivity.action)
    }

    @Test
    fun encryptedSignalDecryptsWithTheUserKey() {
        val bridge = Harness.bridge(Harness.open(events).get())
        // The key is the bytes of a text built around user-7, after three rounds of toMd5.
        val key = "#user-7_6_user-7#".toMd5().toMd5().toMd5().toByteArray()
        fun decrypt(text: String): String {
            // Each ciphertext is URL-safe Base64 of a 16-byte IV followed by the AES-CFB bytes,
            // which need no padding.
            val bytes = Base64.decode(text, Base64.URL_SAFE)
            val cipher = Cipher.getInstance("AES/CFB/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(bytes.copyOf(16)))
            return String(cipher.doFinal(bytes.copyOfRange(16, bytes.size)))
        }
        // The int overload encrypts a JSON object of the offer and reward ids, here 42 and 7.
        assertEquals("""{"offer_id":42,"reward_id":7}""", decrypt(bridge.encrypt("user-7", 42, 7)!!))
        val first = bridge.encrypt("user-7", "hello")!!
        assertEquals("hello", decrypt(first))
        // Encrypting the same text twice gives different output, so the IV changes with each call.
        assertNotEquals(first, bridge.encrypt("user-7", "hello"))
    }

    @Test
    fun pageHelpersToastAndOpenTheBrowser() {
        val bridge = Harness.bridge(Harness.open(events).get())
        bridge.showToastMessage("Offer unlocked")
        // The helpers toast the given text and open the given URL with a view intent.
        assertEquals("Offer unlocked", ShadowToast.getTextOfLatestToast())
        bridge.openUrlInBrowser("https://help.example/faq")
        assertEquals("https://help.example/faq", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun fileInputOpensThePhotoPickerAndHandsBackTheUri() {
        val wall = Harness.open(events).get()
        var picked: Array<Uri>? = null
        // A lambda serves as the ValueCallback; the params are null, and the chrome client does
        // not read them.
        shadowOf(wall.webView).webChromeClient.onShowFileChooser(wall.webView, { picked = it }, null)
        val request = shadowOf(wall).nextStartedActivityForResult
        // The picker is asked for images with the system photo-picker action.
        assertEquals(MediaStore.ACTION_PICK_IMAGES, request.intent.action)
        val photo = Uri.parse("content://media/picker/0/photo/9")
        // Delivering RESULT_OK with a data URI hands that one URI back as a one-element array.
        shadowOf(wall).receiveResult(request.intent, android.app.Activity.RESULT_OK, Intent().setData(photo))
        assertEquals(listOf(photo), picked?.toList())
    }

    @Test
    fun backWalksHistoryThenNeedsTwoPressesWithinTwoSeconds() {
        val wall = Harness.open(events).get()
        val web = shadowOf(wall.webView)
        web.pushEntryToHistory("https://wall.example/test-app/")
        web.pushEntryToHistory("https://wall.example/test-app/offer/42")
        // With two history entries, back goes back in the WebView instead of leaving the screen.
        wall.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, web.goBackInvocations)

        wall.webView.clearHistory()
        // With no history, the first press only shows a toast and arms the exit.
        wall.onBackPressedDispatcher.onBackPressed()
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast())
        assertFalse(wall.isFinishing)
        // Waiting 2.3 s, past the two-second window, makes the next press a first press again, so
        // only the fourth press finishes the screen.
        Thread.sleep(2300)
        wall.onBackPressedDispatcher.onBackPressed()
        assertFalse(wall.isFinishing)
        wall.onBackPressedDispatcher.onBackPressed()
        assertTrue(wall.isFinishing)
        // Leaving by back reports closed to the host, and nothing else.
        Harness.frames { events.list == listOf("closed") }
    }
}
