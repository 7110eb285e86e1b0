package com.alvarel.sdkone.offerwall

import com.alvarel.sdkone.offerwall.ui.webview.CustomWebView

/**
 * To notify webview whenever a new package is installed on device.
 */
class AppInstalledNotifier(val webView: CustomWebView) {
    fun notifyAppInstalled(offerId: Int?) {
        if(offerId != null) {
            webView.evaluateCommand(null, "offerAppInstalled()");
        }
    }
}
