/*
 * Two modes, GLOBAL and RULE, each carrying a fixed integer value.
 */
package com.garraro.freevpn.secure.config

enum class LineMode(val value: Int) {
    GLOBAL(0),
    RULE(1)
}
