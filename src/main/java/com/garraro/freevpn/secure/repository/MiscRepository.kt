/*
 * Fetches the current promotion over the network and returns the outcome as a Result, so request
 * and parsing errors come back as a failure rather than being thrown.
 */
package com.garraro.freevpn.secure.repository

import com.garraro.freevpn.secure.model.Promotion
import com.garraro.freevpn.secure.model.PromotionRequest
import com.garraro.freevpn.secure.service.network.ApiService
import com.garraro.freevpn.secure.service.network.NetworkManager

object MiscRepository {
    // 推广
    suspend fun promotion(): Result<Promotion> {
        return try {
            val apiService = NetworkManager.createService(ApiService::class.java)
            val promotionRequest = PromotionRequest()
            val response = apiService.promotion(request = promotionRequest)
            // Success needs both an HTTP 2xx status and a body code of 0. Otherwise the body's
            // message, or the fixed fallback text, becomes the failure.
            if (response.isSuccessful && response.body()?.code == 0) {
                val promotion = response.body()?.data
                // If data is null, !! throws, and the catch below returns that as a failure.
                Result.success(promotion!!)
            } else {
                val errorMessage = response.body()?.message ?: "promotion error"
                Result.failure(Exception(errorMessage))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
