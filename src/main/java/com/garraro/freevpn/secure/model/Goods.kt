/*
 * One purchasable package; every field is nullable text from the server.
 */
package com.garraro.freevpn.secure.model

data class Goods(val id: String?, val name: String?, val money: String?, val summary: String?, val hot: String?)
