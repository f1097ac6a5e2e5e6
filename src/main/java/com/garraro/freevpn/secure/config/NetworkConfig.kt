package com.garraro.freevpn.secure.config

import com.garraro.freevpn.secure.util.StorageUtil

object NetworkConfig {
    /** The API server. A run or test points this setting at its own server. */
    var BASE_URL = System.getProperty("freevpn.base_url") ?: "http://127.0.0.1:8080/"

    /** Key and IV of the AES body encryption shared with the server. */
    const val AES_KEY = "nejumper-api-key"
    const val AES_IV = "nejumper-api-iv0"

    /** Points BASE_URL at the first domain of the API list stored from the server. */
    fun updateApiPathsWithLocal() {
        StorageUtil.api?.domain?.firstOrNull()?.let {
            BASE_URL = if (it.last() != '/') "$it/" else it
        }
    }
}
