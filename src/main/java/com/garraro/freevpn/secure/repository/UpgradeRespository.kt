/*
 * Asks the server for upgrade information; the request body carries only the app version.
 */
package com.garraro.freevpn.secure.repository

import com.garraro.freevpn.secure.model.BaseRequest
import com.garraro.freevpn.secure.model.Upgrade
import com.garraro.freevpn.secure.service.network.apiCall

object UpgradeRespository {
    suspend fun upgrade(): Result<Upgrade> = apiCall("upgrade error") { upgrade(BaseRequest()) }
}
