/*
 * Wraps the saved token as the request sent by the promotion call.
 */
package com.garraro.freevpn.secure.model

import com.garraro.freevpn.secure.util.StorageUtil

/**
 * The default token is read anew each time an instance is built without one.
 */
data class PromotionRequest(
    val token: String = StorageUtil.token.toString(),
) : BaseRequest()
