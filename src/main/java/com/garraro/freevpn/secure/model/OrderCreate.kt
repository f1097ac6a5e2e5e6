/*
 * Order creation answer: an optional order number and a parameter holding a url.
 */
package com.garraro.freevpn.secure.model

data class OrderCreate(val param: OrderParam?, val order_no: String?)

data class OrderParam(val url: String?)
