package com.garraro.freevpn.secure.model

import unnamed.User

data class OrderCheck(val userInfo: User)
