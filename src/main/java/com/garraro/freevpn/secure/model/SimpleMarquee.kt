/*
 * One marquee entry: required text and an optional url.
 */
package com.garraro.freevpn.secure.model

data class SimpleMarquee(val text: String, val url: String?)
