/*
 * Runs the account calls through apiCall: login, register, user info, receive and password change.
 * Each returns the User the server sends, and every call but login and register is keyed by a
 * token string. On failure the Result holds the server message or that call's label.
 */
package com.garraro.freevpn.secure.repository

import com.garraro.freevpn.secure.model.LoginRequest
import com.garraro.freevpn.secure.model.PasswordRequest
import com.garraro.freevpn.secure.model.RegisterRequest
import com.garraro.freevpn.secure.model.TokenRequest
import com.garraro.freevpn.secure.model.User
import com.garraro.freevpn.secure.service.network.apiCall

object UserRepository {
    // 登录：用户名密码，或已存的 token；全部为空时是游客登录
    suspend fun login(username: String, password: String, token: String): Result<User> =
        apiCall("login error") { login(LoginRequest(username, password, token)) }

    suspend fun register(username: String, password: String): Result<User> =
        apiCall("register error") { register(RegisterRequest(username, password)) }

    suspend fun userInfo(token: String): Result<User> =
        apiCall("user info error") { userInfo(TokenRequest(token)) }

    suspend fun receive(token: String): Result<User> =
        apiCall("receive error") { receive(TokenRequest(token)) }

    suspend fun changePassword(token: String, oldPassword: String, newPassword: String): Result<User> =
        apiCall("password error") { changePassword(PasswordRequest(token, oldPassword, newPassword)) }
}
