/*
 * Checks what OfferWebViewClient.shouldInterceptRequest answers for an open wall. Loader images
 * come from LoaderBitmaps, other image files are decoded and served, and other URLs get null so
 * that the WebView fetches them itself. Each request runs on its own thread, as the WebView calls
 * the client off the main thread, while frames keeps the main looper going.
 */
package com.alvarel.sdkone.offerwall

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImageResponseTest {
    @After
    fun tearDown() = OfferWall.destroy()

    /** Asks the wall's WebViewClient on a background thread, as the WebView does. */
    private fun request(wall: com.alvarel.sdkone.offerwall.ui.OfferWallActivity, url: String): WebResourceResponse? {
        val client = shadowOf(wall.webView).webViewClient
        var response: WebResourceResponse? = null
        var done = false
        Thread { response = client.shouldInterceptRequest(wall.webView, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }); done = true }.start()
        // Waiting with frames rather than a join lets any work the provider posts to the main
        // looper run.
        Harness.frames { done }
        return response
    }

    /**
     * Describes a response as its MIME type and decoded size, for example image/png 7x5.
     */
    private fun size(response: WebResourceResponse?) =
        BitmapFactory.decodeStream(response!!.data).let { "${response.mimeType} ${it.width}x${it.height}" }

    @Test
    fun loaderImagesAreServedAndOtherImagesGoThroughGlide() {
        val wall = Harness.open(Harness.Events()).get()
        // With no background bitmap set, a 32x32 PNG is still served.
        LoaderBitmaps.setLoaderBackgroundBitmap(null)
        LoaderBitmaps.setLoaderForegroundBitmap(Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888))
        assertEquals("image/png 32x32", size(request(wall, "https://wall.example/loader-bg.png")))
        assertEquals("image/png 7x5", size(request(wall, "https://wall.example/loader-icon.png")))

        val photo = File.createTempFile("offer", ".webp")
        photo.outputStream().use { Bitmap.createBitmap(9, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The file holds PNG data, yet the type is image/webp, so the type follows the URL's
        // extension.
        assertEquals("image/webp 9x4", size(request(wall, Uri.fromFile(photo).toString())))
        assertNull(request(wall, "https://wall.example/app.js"))
    }
}
