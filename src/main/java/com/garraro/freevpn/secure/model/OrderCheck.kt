/*
 * Order check answer, which wraps a single User record.
 */
package com.garraro.freevpn.secure.model

data class OrderCheck(val userInfo: User)
