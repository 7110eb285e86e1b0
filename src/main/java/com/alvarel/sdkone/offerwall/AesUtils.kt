/*
 * Encrypts bytes with AES in CFB mode, using a key made from a string's raw bytes and putting the
 * random IV in front of the ciphertext. The result is then encoded as URL-safe Base64 text.
 */
package com.alvarel.sdkone.offerwall

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesUtils {
    fun encodeEncryptedText(secureData: ByteArray): String {
        return Base64.encode(secureData, Base64.URL_SAFE).decodeToString()
    }

    fun generateAESKey(key: String): SecretKeySpec {
        return SecretKeySpec(key.toByteArray(), "AES")
    }

    fun encrypt(key: SecretKeySpec, textToEncrypt: ByteArray): ByteArray {
        val random = SecureRandom()
        val iv = ByteArray(16)
        random.nextBytes(iv)
        val ivspec = IvParameterSpec(iv)
        val cipher = Cipher.getInstance("AES/CFB/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key, ivspec)
        val encryptedMessage = cipher.doFinal(textToEncrypt)
        // The output holds the 16 IV bytes first, then the ciphertext. CFB with NoPadding keeps
        // the input length, so 10 input bytes give 26 output bytes.
        val ivMessage = ByteArray(16 + encryptedMessage.size)
        System.arraycopy(iv, 0, ivMessage, 0, 16)
        System.arraycopy(encryptedMessage, 0, ivMessage, 16, encryptedMessage.size)
        return ivMessage
    }
}
