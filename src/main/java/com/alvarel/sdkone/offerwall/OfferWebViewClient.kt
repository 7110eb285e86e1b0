/*
 * Connects the offer wall's WebView to the rest of the SDK. A finished page tells the load
 * listener, and every request URL is offered to ImageResponseProvider. A failed main-frame load is
 * posted as a Failed event, which the manager relays to the host.
 */
package com.alvarel.sdkone.offerwall

import android.content.Context
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alvarel.sdkone.offerwall.models.OfferWallEvents

internal class OfferWebViewClient(
    private val context: Context,
    private val listener: LoadCompleteListener,
) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        listener.onLoadComplete()
    }

    /**
     * Images are answered by ImageResponseProvider; null lets the WebView load the rest itself.
     */
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        val url = request?.url?.toString() ?: return null
        return ImageResponseProvider(context).createResponse(url)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        // Failures of subresources such as images or scripts are ignored; only the page itself
        // failing counts as a failure of the wall.
        if (request?.isForMainFrame == true) {
            OfferWallManager.Companion.EventPublisher.post(
                OfferWallEvents.Failed("Offer wall page failed to load: ${error?.description}")
            )
        }
    }
}
