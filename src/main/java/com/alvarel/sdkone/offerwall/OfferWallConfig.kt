package com.alvarel.sdkone.offerwall

import android.content.Context
import android.graphics.Bitmap
import com.alvarel.sdkone.offerwall.models.errors.MissingConfigException

/**
 * OfferWallConfig is the class that contains the configuration data of the offer wall.
 * Instances are created with the builder class
 */
public class OfferWallConfig private constructor(builder: Builder) {

    var uniqueId: String? = builder.uniqueId
    var title: String? = builder.title
    var sdkApiKey: String? = builder.sdkApiKey
    var loaderBackgroundBitmap: Bitmap? = builder.loaderBackgroundBitmap
    var loaderForegroundBitmap: Bitmap? = builder.loaderForegroundBitmap
    var isFullscreen = builder.isFullscreenEnabled
    var context: Context = builder.context

    init {
        if(builder.sdkApiKey.isEmpty()) throw MissingConfigException("SDK API Key cannot be null or empty.")
    }

    /**
     * The builder class for the [OfferWallConfig]
     */
    public class Builder(private val baseContext: Context, internal val sdkApiKey: String) {

        internal val context get() = baseContext.applicationContext
        internal var uniqueId: String? = null
            private set
        internal var title: String? = null
            private set
        internal var loaderBackgroundBitmap: Bitmap? = null
            private set
        internal var loaderForegroundBitmap: Bitmap? = null
            private set
        internal var isFullscreenEnabled: Boolean = false
            private set

        /**
         * Sets the [uniqueId] - which is a unique string representing a single user in your app.
         */
        public fun setUniqueId(uniqueId: String): Builder {
            this.uniqueId = uniqueId
            return this
        }

        /**
         * Sets the offer wall [title].
         */
        public fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        /**
         * Sets the [loaderBackgroundBitmap] - which is the background image of the loader.
         */
        public fun setLoaderBackgroundBitmap(bitmap: Bitmap): Builder {
            this.loaderBackgroundBitmap = bitmap
            return this
        }

        /**
         * Sets the [loaderForegroundBitmap] - which is the image shown in the foreground of
         * the loader.
         */
        public fun setLoaderForegroundBitmap(bitmap: Bitmap): Builder {
            this.loaderForegroundBitmap = bitmap
            return this
        }

        /**
         * Sets the [isFullscreenEnabled] flag that controls whether the offerwall is launched in
         * full-screen mode. By default, offerwall is not fullscreen.
         */
        public fun setFullscreenEnabled(enabled: Boolean): Builder {
            this.isFullscreenEnabled = enabled
            return this
        }

        /**
         * Creates an [OfferWallConfig] object with configured properties
         */
        public fun build(): OfferWallConfig {
            return OfferWallConfig(this)
        }


    }


}
