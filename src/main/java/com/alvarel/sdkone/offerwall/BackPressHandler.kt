/*
 * Gives the offer wall double-press-to-exit back handling. Back steps through the WebView history
 * while it has any. Otherwise the first press arms a two-second window, and a second press within
 * it closes the activity.
 */
package com.alvarel.sdkone.offerwall

import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import com.alvarel.sdkone.offerwall.ui.OfferWallActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class BackPressHandler(
    private val activity: OfferWallActivity,
) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        if (activity.webView.canGoBack()) {
            activity.isTransitioning = false
            activity.webView.goBack()
        } else {
            if (activity.isTransitioning) {
                activity.closeActivity()
            } else {
                activity.isTransitioning = true
                Toast.makeText(activity, "Press back again to exit", Toast.LENGTH_SHORT).show()
                // The flag clears 2000 ms later, so a press after that only shows the toast again.
                CoroutineScope(Dispatchers.Default).launch {
                    delay(2000)
                    activity.isTransitioning = false
                }
            }
        }
    }
}
