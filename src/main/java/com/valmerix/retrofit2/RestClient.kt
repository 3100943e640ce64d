/*
 * Hands out one Retrofit ApiService and rebuilds it only when the base URL setting changes between
 * calls.
 */
package com.valmerix.retrofit2

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The backend client. Its base URL is the setting `valmerix.baseUrl` (a system property), by
 * default the stub backend on this machine; replies come back on the main thread.
 */
object RestClient {

    private var baseUrl: String? = null
    private lateinit var api: ApiService

    @JvmStatic
    @Synchronized
    fun getApi(): ApiService {
        // This is read on every call, so a changed property takes effect at the next getApi;
        // Retrofit rejects a base URL that doesn't end in a slash.
        val url = System.getProperty("valmerix.baseUrl", "http://127.0.0.1:8080/")
        // The first call always builds, because baseUrl starts null and url never is.
        if (url != baseUrl) {
            val mainThread = Handler(Looper.getMainLooper())
            api = Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor { mainThread.post(it) }
                .build()
                .create(ApiService::class.java)
            baseUrl = url
        }
        return api
    }
}
