/*
 * Runs the four payment calls through apiCall, each keyed by the user token: payment methods,
 * packages, creating an order for one package and one method, and checking an order. OrderCreate
 * carries an order_no, and orderCheck takes an order number together with the token. Each failure
 * holds the server message or the call's own label.
 */
package com.garraro.freevpn.secure.repository

import com.garraro.freevpn.secure.model.Goods
import com.garraro.freevpn.secure.model.OrderCheck
import com.garraro.freevpn.secure.model.OrderCheckRequest
import com.garraro.freevpn.secure.model.OrderCreate
import com.garraro.freevpn.secure.model.OrderCreateRequest
import com.garraro.freevpn.secure.model.PaymentList
import com.garraro.freevpn.secure.model.TokenRequest
import com.garraro.freevpn.secure.service.network.apiCall

object PaymentRepository {
    suspend fun payType(token: String): Result<PaymentList> =
        apiCall("pay type error") { payType(TokenRequest(token)) }

    suspend fun packageList(token: String): Result<List<Goods>> =
        apiCall("package error") { packageList(TokenRequest(token)) }

    suspend fun orderCreate(token: String, goodsId: String, payId: String): Result<OrderCreate> =
        apiCall("order error") { orderCreate(OrderCreateRequest(token, goodsId, payId)) }

    suspend fun orderCheck(token: String, orderNo: String): Result<OrderCheck> =
        apiCall("order check error") { orderCheck(OrderCheckRequest(token, orderNo)) }
}
