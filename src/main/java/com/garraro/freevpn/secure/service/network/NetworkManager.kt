/*
 * Creates Retrofit service proxies that all share one OkHttpClient. OkHttp runs interceptors in
 * the order added for requests and in reverse for responses. The logger is added last, so it sees
 * traffic after EncryptInterceptor on the way out and before DecryptInterceptor on the way back.
 */
package com.garraro.freevpn.secure.service.network

import com.garraro.freevpn.secure.config.NetworkConfig
import com.garraro.freevpn.secure.service.network.DecryptInterceptor
import com.garraro.freevpn.secure.service.network.EncryptInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object NetworkManager {

    /**
     * A public mutable flag that starts as true.
     */
    var networkIsVailed = true

    /**
     * Connect attempts give up after 3 seconds, while reads and writes may each wait up to 30
     * seconds.
     */
    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(3, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .addInterceptor(EncryptInterceptor())
        .addInterceptor(DecryptInterceptor())
        .addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY })
        .build()

    /**
     * Builds a new Retrofit on each call but reuses the shared client, so every service gets the
     * same timeouts and interceptors.
     */
    private fun getRetrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl(NetworkConfig.BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    fun <T> createService(serviceClass: Class<T>): T {
        return getRetrofit().create(serviceClass)
    }

}
