package com.garraro.freevpn.secure.model

/** A user as the server sends it; usertype "0" is a guest, received "1" a claimed reward. */
data class User(
    val username: String?,
    val vip_time_: String?,
    val usertype: String?,
    val received: String?,
    val left_time: Long?,
    val token: String?,
    val user: String?,
)
