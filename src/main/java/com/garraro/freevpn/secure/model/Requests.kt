/*
 * Request bodies sent to the server, one class per call. Each extends BaseRequest, so every body
 * also carries the app version, which is read from the package manager when the request object is
 * built.
 */
package com.garraro.freevpn.secure.model

data class ApiListRequest(val device_id: String) : BaseRequest()

data class LoginRequest(val username: String, val password: String, val token: String) : BaseRequest()

data class RegisterRequest(val username: String, val password: String) : BaseRequest()

data class TokenRequest(val token: String) : BaseRequest()

data class ConnectRequest(
    val id: String,
    val token: String,
    val mode: String,
    val ignore_server_ids: String,
) : BaseRequest()

data class OrderCreateRequest(val token: String, val goods_id: String, val pay_id: String) : BaseRequest()

data class OrderCheckRequest(val token: String, val order_no: String) : BaseRequest()

data class PasswordRequest(val token: String, val old_password: String, val new_password: String) : BaseRequest()
