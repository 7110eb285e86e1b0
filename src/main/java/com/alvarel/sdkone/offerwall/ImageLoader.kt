/*
 * Fetches remote images as bitmaps through Glide and re-encodes bitmaps into in-memory streams for
 * callers that need raw bytes.
 */
package com.alvarel.sdkone.offerwall

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

object ImageLoader {

    fun loadBitmap(context: Context, url: String): Bitmap? {
        return try {
            Glide.with(context)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .load(url)
                .submit()
                .get()
        } catch (exception: Exception) {
            null
        }
    }

    fun compressToStream(
        bitmap: Bitmap?,
        compressFormat: CompressFormat,
    ): ByteArrayInputStream {
        val outputStream = ByteArrayOutputStream()
        // A null bitmap writes nothing, so the returned stream is empty rather than failing.
        bitmap?.compress(compressFormat, 100, outputStream)

        val byteArray = outputStream.toByteArray()

        return ByteArrayInputStream(byteArray)
    }

}
