/*
 * Wraps two setup calls in apiCall: the API list request, which carries a device id, and the
 * language package request, which sends a bare BaseRequest. When the server sends no message, each
 * call's error label becomes the failure message.
 */
package com.garraro.freevpn.secure.repository

import com.garraro.freevpn.secure.model.Api
import com.garraro.freevpn.secure.model.ApiListRequest
import com.garraro.freevpn.secure.model.BaseRequest
import com.garraro.freevpn.secure.model.Locale
import com.garraro.freevpn.secure.service.network.apiCall

object ApiRespository {
    suspend fun apiUrlList(deviceId: String): Result<Api> =
        apiCall("api list error") { apiList(ApiListRequest(deviceId)) }

    suspend fun langPackage(): Result<Locale> =
        apiCall("language package error") { langPackage(BaseRequest()) }
}
