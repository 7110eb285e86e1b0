package com.alvarel.sdkone.offerwall

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.ComponentActivity
import com.alvarel.sdkone.offerwall.utils.images.ImagePicker

/**
 * Opens the photo picker for a file input on the page. Built in onCreate, so the picker registers
 * before the activity starts.
 */
internal class OfferWebChromeClient(activity: ComponentActivity) : WebChromeClient() {
    private val imagePicker = ImagePicker(activity.activityResultRegistry).also {
        activity.lifecycle.addObserver(it)
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?,
    ): Boolean {
        imagePicker.setUriListener { uri -> filePathCallback?.onReceiveValue(arrayOf(uri)) }
        imagePicker.launchPicker()
        return true
    }
}
