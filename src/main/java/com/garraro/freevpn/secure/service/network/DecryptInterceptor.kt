/*
 * Works on the response side of the OkHttp chain. It reads the whole body as text, Base64-decodes
 * and AES-decrypts it with the cipher setup shared with EncryptInterceptor, and returns a copy of
 * the response carrying the plain bytes as JSON. A response without a body passes through
 * unchanged.
 */
package com.garraro.freevpn.secure.service.network

import android.util.Base64
import javax.crypto.Cipher
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/** Turns each Base64 AES response body back into the JSON it carries. */
class DecryptInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val body = response.body ?: return response
        val json = decrypt(body.string())
        return response.newBuilder().body(json.toResponseBody("application/json".toMediaType())).build()
    }

    companion object {
        fun decrypt(sealed: String): ByteArray =
            EncryptInterceptor.cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(sealed, Base64.NO_WRAP))
    }
}
