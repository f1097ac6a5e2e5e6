/*
 * Runs the payment page's requests in viewModelScope, each storing its Result in one LiveData.
 * Creating and checking an order also drive loading: it is set to true before the request and to
 * false after the Result is stored. Observers therefore see the Result before loading turns off.
 */
package com.garraro.freevpn.secure.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garraro.freevpn.secure.model.Goods
import com.garraro.freevpn.secure.model.OrderCheck
import com.garraro.freevpn.secure.model.OrderCreate
import com.garraro.freevpn.secure.model.PaymentList
import com.garraro.freevpn.secure.repository.PaymentRepository
import kotlinx.coroutines.launch

class PaymentViewModel : ViewModel() {
    private val _orderTypeRequest = MutableLiveData<Result<PaymentList>>()
    val orderTypeRequest: LiveData<Result<PaymentList>> = _orderTypeRequest
    private val _packageRequest = MutableLiveData<Result<List<Goods>>>()
    val packageRequest: LiveData<Result<List<Goods>>> = _packageRequest
    private val _orderCreateRequest = MutableLiveData<Result<OrderCreate>>()
    val orderCreateRequest: LiveData<Result<OrderCreate>> = _orderCreateRequest
    private val _orderCheckRequest = MutableLiveData<Result<OrderCheck>>()
    val orderCheckRequest: LiveData<Result<OrderCheck>> = _orderCheckRequest
    /**
     * Has no value until the first order request, so an observer receives nothing before that.
     */
    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> get() = _loading

    fun payType(token: String) {
        viewModelScope.launch { _orderTypeRequest.value = PaymentRepository.payType(token) }
    }

    /**
     * Fetches the goods for the token into packageRequest, with no change to loading.
     */
    fun package_(token: String) {
        viewModelScope.launch { _packageRequest.value = PaymentRepository.packageList(token) }
    }

    // 下单与查单期间显示 loading
    fun orderCreate(token: String, goodsId: String, payId: String) {
        viewModelScope.launch {
            _loading.value = true
            _orderCreateRequest.value = PaymentRepository.orderCreate(token, goodsId, payId)
            _loading.value = false
        }
    }

    fun orderCheck(token: String, orderNo: String) {
        viewModelScope.launch {
            _loading.value = true
            _orderCheckRequest.value = PaymentRepository.orderCheck(token, orderNo)
            _loading.value = false
        }
    }
}
