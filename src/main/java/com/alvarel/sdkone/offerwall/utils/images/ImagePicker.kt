/*
 * Lets the owner open the system photo picker limited to images and passes each non-null chosen
 * Uri to a listener. The launcher is registered once the observed lifecycle reaches onCreate, so
 * launchPicker must only run after that, or the lateinit access throws.
 */
package com.alvarel.sdkone.offerwall.utils.images

import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

internal class ImagePicker(private val registry: ActivityResultRegistry) : DefaultLifecycleObserver {

    private var callback: ((Uri) -> Unit)? = null
    private lateinit var activityResultLauncher: ActivityResultLauncher<PickVisualMediaRequest>

    /**
     * A cancelled pick arrives as null and is dropped, as is any result that arrives before a
     * listener is set.
     */
    private fun deliverResult(uri: Uri?) {
        if (uri != null) {
            callback?.invoke(uri)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        activityResultLauncher = registry.register(
            "alvarel-offerwall-image-picker",
            owner,
            ActivityResultContracts.PickVisualMedia(),
            this::deliverResult
        )
    }

    internal fun launchPicker() {
        activityResultLauncher.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
        )
    }

    internal fun setUriListener(listener: (Uri) -> Unit) {
        callback = listener
    }
}
