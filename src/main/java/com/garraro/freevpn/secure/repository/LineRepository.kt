/*
 * Fetches the line list and a line's connection config through apiCall. connectInfo packs its four
 * strings into a ConnectRequest in the same order; a failure carries the server message or the
 * call's label.
 */
package com.garraro.freevpn.secure.repository

import com.garraro.freevpn.secure.model.BaseRequest
import com.garraro.freevpn.secure.model.ConnectConfig
import com.garraro.freevpn.secure.model.ConnectRequest
import com.garraro.freevpn.secure.model.Line
import com.garraro.freevpn.secure.service.network.apiCall

object LineRepository {
    suspend fun lineList(): Result<List<Line>> = apiCall("line list error") { lineList(BaseRequest()) }

    suspend fun connectInfo(id: String, token: String, mode: String, ignoreIds: String): Result<ConnectConfig> =
        apiCall("connect error") { connectInfo(ConnectRequest(id, token, mode, ignoreIds)) }
}
