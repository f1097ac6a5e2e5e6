/*
 * A list of payment methods, plus the fields of one method.
 */
package com.garraro.freevpn.secure.model

data class PaymentList(val list: List<PayMethod>)

data class PayMethod(val id: String?, val title: String?, val call_type: String?, val logo: String?)
