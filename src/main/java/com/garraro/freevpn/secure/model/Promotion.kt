/*
 * Promotion answer holding an optional list of marquee entries.
 */
package com.garraro.freevpn.secure.model

data class Promotion(val marquee: List<SimpleMarquee>?)
