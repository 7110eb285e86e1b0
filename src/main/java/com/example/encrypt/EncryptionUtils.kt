/*
 * Encrypts a request body with an AES key derived from a user id, returning single-line URL-safe
 * Base64 text, or null when the key comes out empty. The key is the id wrapped in a fixed pattern
 * and hashed with MD5 three times; its 32 hex characters give a 32-byte AES key.
 */
package com.example.encrypt

import android.content.Context
import com.alvarel.sdkone.offerwall.AesUtils as AES
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object EncryptionUtils {

    fun encryptBody(id: String, body: String): String? {
        val postBody = body.toByteArray()
        val key = generateUserKey(id)
        // The key is empty only when the last toMd5 call fails, and encryption is skipped then.
        if (key.isEmpty())
            return null
        val keySpec = AES.generateAESKey(key)
        val secureData = AES.encrypt(keySpec, postBody)
        // Base64 output may contain line breaks, which are removed to keep the result on one line.
        return AES.encodeEncryptedText(secureData).replace("\n", "")
    }

    private fun generateUserKey(offerWallUserId: String): String {
        // For the id "ab", the hashed input is "#ab_2_ab#".
        val key = "#${offerWallUserId}_${offerWallUserId.length}_${offerWallUserId}#"
        return key.toMd5().toMd5().toMd5()
    }

    fun String.toMd5(): String {
        return try {
            val md = MessageDigest.getInstance("MD5")
            md.update(this.toByteArray())
            val digest = md.digest()
            val output = StringBuilder()
            for (i in digest.indices) {
                var h = Integer.toHexString(0xFF and digest[i].toInt())
                // Left-pads each byte to two hex digits, so 0x0a gives "0a" and the full digest
                // gives 32 characters.
                while (h.length < 2) h = "0$h"
                output.append(h)
            }
            output.toString()
        } catch (t: Throwable) {
            t.printStackTrace()
            ""
        }
    }


    private suspend fun writeBasketData(context: Context, data: String): File =
        withContext(Dispatchers.IO) {
            val dir = File(context.cacheDir, "user_cache")
            val file = File(dir, "file.txt")
            file
        }

    fun ByteArray.toHexString(): String {
        return joinToString("", transform = { "%02x".format(it) })
    }



}
