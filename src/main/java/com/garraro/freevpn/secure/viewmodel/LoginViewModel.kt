/*
 * Runs login and registration requests for the UI on viewModelScope and publishes each Result
 * through its own LiveData. Both operations share one loading flag. Observers watch loginResult or
 * registerResult for the outcome and loading for progress.
 */
package com.garraro.freevpn.secure.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garraro.freevpn.secure.model.User
import com.garraro.freevpn.secure.repository.ApiRespository
import com.garraro.freevpn.secure.repository.UpgradeRespository
import com.garraro.freevpn.secure.repository.UserRepository

import kotlinx.coroutines.launch

class LoginViewModel : ViewModel() {
    private val userRepository: UserRepository = UserRepository
    private val apiRespository = ApiRespository
    private val upgradeRespository = UpgradeRespository

    /**
     * The mutable backing fields stay private so only this class sets values, and the public
     * LiveData give read-only views of them.
     */
    private val _loginResult = MutableLiveData<Result<User>>()
    private val _registerResult = MutableLiveData<Result<User>>()
    val loginResult: LiveData<Result<User>> = _loginResult
    val registerResult: LiveData<Result<User>> = _registerResult


    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> get() = _loading
    fun login(username: String, password: String, token: String) {
        viewModelScope.launch {
        // Loading is set before the call and cleared in finally, so it returns to false even if
        // the repository throws or the coroutine is cancelled.
        _loading.value = true
        try {
            // viewModelScope runs on the main dispatcher, which is why value can be assigned
            // directly instead of using postValue.
            _loginResult.value = userRepository.login(username, password, token)
        } finally {
            _loading.value = false
        }
    }
    }

    // 注册
    fun register(username: String, password: String) {
        viewModelScope.launch {
            _loading.value = true
            try {
            _registerResult.value = userRepository.register(username, password)
        } finally {
            _loading.value = false
        }
    }
    }


}
