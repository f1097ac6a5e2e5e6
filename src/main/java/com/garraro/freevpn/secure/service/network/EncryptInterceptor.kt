/*
 * Encrypts each outgoing request body. It copies the body into a buffer, AES-CBC encrypts the
 * bytes with the shared key and IV, Base64-encodes them without line breaks, and sends the result
 * as text/plain with the same method. A request without a body passes through unchanged.
 * DecryptInterceptor reuses cipher, so both directions share one setup.
 */
package com.garraro.freevpn.secure.service.network

import android.util.Base64
import com.garraro.freevpn.secure.config.NetworkConfig
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer

/** Replaces each request body with its AES encryption, Base64 encoded. */
class EncryptInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val body = request.body ?: return chain.proceed(request)
        val plain = Buffer().also { body.writeTo(it) }.readByteArray()
        val sealed = encrypt(plain).toRequestBody("text/plain".toMediaType())
        return chain.proceed(request.newBuilder().method(request.method, sealed).build())
    }

    companion object {
        /**
         * A new Cipher is made on each call because a Cipher keeps state and calls may run on
         * several threads. The key must encode to 16, 24 or 32 bytes and the IV to 16, or init
         * throws.
         */
        fun cipher(mode: Int): Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
            init(mode, SecretKeySpec(NetworkConfig.AES_KEY.toByteArray(), "AES"),
                IvParameterSpec(NetworkConfig.AES_IV.toByteArray()))
        }

        fun encrypt(plain: ByteArray): String =
            Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain), Base64.NO_WRAP)
    }
}
