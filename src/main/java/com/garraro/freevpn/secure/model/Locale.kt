/*
 * A locale answer carrying two required strings, zip and md5.
 */
package com.garraro.freevpn.secure.model

data class Locale(val zip: String, val md5: String)
