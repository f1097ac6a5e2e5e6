/*
 * Upgrade answer: the integer up, plus optional force, summary and download url.
 */
package com.garraro.freevpn.secure.model

data class Upgrade(val up: Int, val force: String?, val summary: String?, val down_load_url: String?)
