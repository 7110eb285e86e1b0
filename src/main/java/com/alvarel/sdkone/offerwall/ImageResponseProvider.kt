/*
 * Builds WebView resource responses for image URLs. It picks an encoding and MIME type from the
 * URL's extension. Two loader images are served from local bitmaps, and any other image is
 * downloaded through ImageLoader and re-encoded. A null return means the URL was not handled as an
 * image here.
 */
package com.alvarel.sdkone.offerwall

import android.content.Context
import android.graphics.Bitmap.CompressFormat
import android.os.Build
import android.webkit.WebResourceResponse
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap

class ImageResponseProvider(private val context: Context) {

    fun createResponse(url: String): WebResourceResponse? {
        // Extension matching is a case-insensitive substring test, so a URL such as
        // .../photo.JPG?x=1 selects JPEG; URLs with none of these extensions return null at once.
        val format = when {
            url.contains(".jpg", true) || url.contains(".jpeg", true) -> CompressFormat.JPEG
            url.contains(".png", true) -> CompressFormat.PNG
            url.contains(".webp", true) -> {
                // WEBP_LOSSLESS exists only from API 30, so older devices use the plain WEBP
                // constant.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    CompressFormat.WEBP_LOSSLESS
                } else {
                    CompressFormat.WEBP
                }
            }
            else -> return null
        }

        val mimeType = when (format) {
            CompressFormat.JPEG -> "image/jpg"
            CompressFormat.PNG -> "image/png"
            else -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    when (format) {
                        CompressFormat.WEBP_LOSSLESS -> "image/webp"
                        CompressFormat.WEBP_LOSSY -> "image/webp"
                        else -> return null
                    }
                } else {
                    if (format == CompressFormat.WEBP) "image/webp" else return null
                }
            }
        }

        when {
            // The loader background prefers the bitmap held by LoaderBitmaps and falls back to the
            // bundled default_bg drawable.
            url.contains("/loader-bg.png") -> {
                val loaderBg = AppCompatResources.getDrawable(context, R.drawable.default_bg)
                    ?.toBitmap()

                val loaderBitmap = LoaderBitmaps.getLoaderBackgroundBitmap() ?: loaderBg

                val inputStream = ImageLoader.compressToStream(loaderBitmap, format)

                return WebResourceResponse(
                    mimeType,
                    "UTF-8",
                    inputStream
                )
            }
            // The loader icon prefers the stored foreground bitmap and falls back to the host
            // app's launcher icon.
            url.contains("/loader-icon.png") -> {
                val appIcon = AppCompatResources.getDrawable(
                    context,
                    context.applicationInfo.icon
                )?.toBitmap()

                val loaderBitmap = LoaderBitmaps.getLoaderForegroundBitmap() ?: appIcon

                val inputStream = ImageLoader.compressToStream(loaderBitmap, format)

                return WebResourceResponse(
                    mimeType,
                    "UTF-8",
                    inputStream
                )
            }
        }

        // A failed download returns null instead of an empty response.
        val bitmap = ImageLoader.loadBitmap(
            context,
            url
        ) ?: return null

        val inputStream = ImageLoader.compressToStream(bitmap, format)

        return WebResourceResponse(
            mimeType,
            "UTF-8",
            inputStream
        )
    }
}
