/*
 * Runs startup and login requests for a screen. Each method launches in viewModelScope, awaits one
 * repository call and stores its Result in one LiveData, which keeps the latest value for
 * observers that subscribe later. Pending requests end when the ViewModel is cleared.
 */
package com.garraro.freevpn.secure.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garraro.freevpn.secure.model.Api
import com.garraro.freevpn.secure.model.Locale
import com.garraro.freevpn.secure.model.Upgrade
import com.garraro.freevpn.secure.model.User
import com.garraro.freevpn.secure.repository.ApiRespository
import com.garraro.freevpn.secure.repository.UpgradeRespository
import com.garraro.freevpn.secure.repository.UserRepository
import kotlinx.coroutines.launch

class ApiViewModel : ViewModel() {
    /**
     * Each LiveData holds only the last Result; calling a method twice leaves whichever answer
     * arrived last.
     */
    private val _apiRequest = MutableLiveData<Result<Api>>()
    val apiRequest: LiveData<Result<Api>> = _apiRequest
    private val _langPackageRequest = MutableLiveData<Result<Locale>>()
    val langPackageRequest: LiveData<Result<Locale>> = _langPackageRequest
    private val _upgradeRequest = MutableLiveData<Result<Upgrade>>()
    val upgradeRequest: LiveData<Result<Upgrade>> = _upgradeRequest
    private val _loginResult = MutableLiveData<Result<User>>()
    val loginResult: LiveData<Result<User>> = _loginResult

    fun apiUrlList(deviceId: String) {
        viewModelScope.launch { _apiRequest.value = ApiRespository.apiUrlList(deviceId) }
    }

    fun langPackage() {
        viewModelScope.launch { _langPackageRequest.value = ApiRespository.langPackage() }
    }

    fun upgrade() {
        viewModelScope.launch { _upgradeRequest.value = UpgradeRespository.upgrade() }
    }

    /**
     * Passes all three values to UserRepository.login in one request; the answer lands in
     * loginResult.
     */
    fun autologin(username: String, password: String, token: String) {
        viewModelScope.launch { _loginResult.value = UserRepository.login(username, password, token) }
    }
}
