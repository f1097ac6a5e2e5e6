package com.garraro.freevpn.secure.service.network

import com.garraro.freevpn.secure.model.Api
import com.garraro.freevpn.secure.model.ApiListRequest
import com.garraro.freevpn.secure.model.BaseRequest
import com.garraro.freevpn.secure.model.ConnectConfig
import com.garraro.freevpn.secure.model.ConnectRequest
import com.garraro.freevpn.secure.model.Goods
import com.garraro.freevpn.secure.model.Line
import com.garraro.freevpn.secure.model.Locale
import com.garraro.freevpn.secure.model.LoginRequest
import com.garraro.freevpn.secure.model.OrderCheck
import com.garraro.freevpn.secure.model.OrderCheckRequest
import com.garraro.freevpn.secure.model.OrderCreate
import com.garraro.freevpn.secure.model.OrderCreateRequest
import com.garraro.freevpn.secure.model.PasswordRequest
import com.garraro.freevpn.secure.model.PaymentList
import com.garraro.freevpn.secure.model.Promotion
import com.garraro.freevpn.secure.model.PromotionRequest
import com.garraro.freevpn.secure.model.RegisterRequest
import com.garraro.freevpn.secure.model.TokenRequest
import com.garraro.freevpn.secure.model.Upgrade
import com.garraro.freevpn.secure.model.User
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** Body of every answer: code 0 is success, otherwise message says why. */
data class ApiResponse<T>(val code: Int, val message: String?, val data: T?)

/**
 * Suspend methods returning Response do not throw for HTTP error codes, only for transport or
 * parsing failures, and apiCall catches those.
 */
interface ApiService {
    @POST("api/apiList")
    suspend fun apiList(@Body request: ApiListRequest): Response<ApiResponse<Api>>

    @POST("api/langPackage")
    suspend fun langPackage(@Body request: BaseRequest): Response<ApiResponse<Locale>>

    @POST("api/upgrade")
    suspend fun upgrade(@Body request: BaseRequest): Response<ApiResponse<Upgrade>>

    @POST("api/login")
    suspend fun login(@Body request: LoginRequest): Response<ApiResponse<User>>

    @POST("api/register")
    suspend fun register(@Body request: RegisterRequest): Response<ApiResponse<User>>

    @POST("api/userInfo")
    suspend fun userInfo(@Body request: TokenRequest): Response<ApiResponse<User>>

    @POST("api/receive")
    suspend fun receive(@Body request: TokenRequest): Response<ApiResponse<User>>

    @POST("api/changePassword")
    suspend fun changePassword(@Body request: PasswordRequest): Response<ApiResponse<User>>

    @POST("api/lineList")
    suspend fun lineList(@Body request: BaseRequest): Response<ApiResponse<List<Line>>>

    @POST("api/connectInfo")
    suspend fun connectInfo(@Body request: ConnectRequest): Response<ApiResponse<ConnectConfig>>

    @POST("api/promotion")
    suspend fun promotion(@Body request: PromotionRequest): Response<ApiResponse<Promotion>>

    @POST("api/payType")
    suspend fun payType(@Body request: TokenRequest): Response<ApiResponse<PaymentList>>

    @POST("api/package")
    suspend fun packageList(@Body request: TokenRequest): Response<ApiResponse<List<Goods>>>

    @POST("api/orderCreate")
    suspend fun orderCreate(@Body request: OrderCreateRequest): Response<ApiResponse<OrderCreate>>

    @POST("api/orderCheck")
    suspend fun orderCheck(@Body request: OrderCheckRequest): Response<ApiResponse<OrderCheck>>
}

/** Runs one call the way MiscRepository does: success only for HTTP success with code 0 and data. */
suspend fun <T> apiCall(error: String, call: suspend ApiService.() -> Response<ApiResponse<T>>): Result<T> {
    // Worked cases: HTTP 200 with code 0 and data gives success. Code 3 with message "expired"
    // gives a failure carrying "expired". A non-2xx reply has a null body in Retrofit, so the
    // failure carries the label.
    return try {
        val response = NetworkManager.createService(ApiService::class.java).call()
        val body = response.body()
        if (response.isSuccessful && body?.code == 0) {
            // data is asserted non-null; if it is null this throws, and the catch below turns the
            // throw into a failure.
            Result.success(body.data!!)
        } else {
            Result.failure(Exception(body?.message ?: error))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }
}
