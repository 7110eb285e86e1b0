package com.alvarel.sdkone.offerwall.ui.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.ValueCallback
import android.webkit.WebView
import com.alvarel.sdkone.offerwall.AppInstalledNotifier
import com.alvarel.sdkone.offerwall.SdkLogger

class CustomWebView  (context: Context, attrs: AttributeSet) :  WebView(context,attrs)
{
    val appInstalledNotifier = AppInstalledNotifier(this)

    // Wraps the command in an immediately invoked function so its return value reaches the callback
    fun evaluateCommand(callback: ((String) -> Unit)?, command: String) {
        // The command is pasted unescaped after return, so it must be a single JavaScript
        // expression; with a null callback the result is discarded.
        evaluateJavascript("(function() { return $command; })();",
            callback?.let { ValueCallback<String> { value -> it(value) } }
        )
    }

    fun pauseOfferwall() {
        evaluateCommand(null, "owPause()")
    }

    fun resumeOfferwall() {
        evaluateCommand(null, "owResume()")
    }

    companion object {
        @JvmField
        val INITIAL_VALUE = 0

        @JvmStatic
        fun notifyLoaderComplete(webView: CustomWebView) {
            webView.evaluateCommand(null, "onLoaderComplete()")
        }
    }

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true

        // This switch is process-wide, so every WebView in the app becomes inspectable whenever
        // SdkLogger.debugEnabled is set.
        if(SdkLogger.debugEnabled) WebView.setWebContentsDebuggingEnabled(true)
    }

    override fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>) {
        super.loadUrl(url, additionalHttpHeaders)
    }


}
