/*
 * One selectable line with title, flag and a free marker.
 */
package com.garraro.freevpn.secure.model

data class Line(val id: String?, val title: String?, val flag: String?, val is_free: String?)
