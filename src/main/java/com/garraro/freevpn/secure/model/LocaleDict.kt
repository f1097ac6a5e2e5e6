/*
 * One language choice: code, display label and an optional flag.
 */
package com.garraro.freevpn.secure.model

data class LocaleDict(val code: String, val label: String, val flag: String?)
