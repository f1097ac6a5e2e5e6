/*
 * Tests of the network layer. The encrypt and decrypt interceptors are checked against a plain
 * AES/CBC/PKCS5Padding cipher built from NetworkConfig's key and IV. UserRepository.login is
 * checked against the stub server for both a right and a wrong password.
 */
package com.garraro.freevpn.secure

import android.util.Base64
import com.garraro.freevpn.secure.config.NetworkConfig
import com.garraro.freevpn.secure.repository.UserRepository
import com.garraro.freevpn.secure.service.network.DecryptInterceptor
import com.garraro.freevpn.secure.service.network.EncryptInterceptor
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class NetworkTest : AppTest() {
    @Test
    fun bodiesAreAesEncryptedBothWays() {
        val sealed = EncryptInterceptor.encrypt("""{"a":1}""".toByteArray())
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(NetworkConfig.AES_KEY.toByteArray(), "AES"),
            IvParameterSpec(NetworkConfig.AES_IV.toByteArray()))
        // Decrypting with the JDK cipher shows encrypt returns Base64, without line breaks, of
        // AES-CBC ciphertext; the next line checks the interceptors' own round trip.
        assertEquals("""{"a":1}""", String(cipher.doFinal(Base64.decode(sealed, Base64.NO_WRAP))))
        assertEquals("""{"a":1}""", String(DecryptInterceptor.decrypt(sealed)))
    }

    @Test
    fun loginChecksThePasswordOnTheServer() {
        val registered = signIn("bob", "secret1")
        // login returns a Result, and getOrThrow fails the test if the login failed.
        val user = runBlocking { UserRepository.login("bob", "secret1", "") }.getOrThrow()
        assertEquals("bob", user.username)
        assertNotEquals(registered.token, user.token)
        val wrong = runBlocking { UserRepository.login("bob", "nope", "") }
        // The server's error text must become the message of the failed Result.
        assertEquals("Wrong username or password", wrong.exceptionOrNull()?.message)
    }
}
