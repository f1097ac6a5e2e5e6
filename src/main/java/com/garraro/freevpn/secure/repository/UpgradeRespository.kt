package com.garraro.freevpn.secure.repository

import com.garraro.freevpn.secure.model.Upgrade
import com.garraro.freevpn.secure.service.network.apiCall
import unnamed.BaseRequest

object UpgradeRespository {
    suspend fun upgrade(): Result<Upgrade> = apiCall("upgrade error") { upgrade(BaseRequest()) }
}
