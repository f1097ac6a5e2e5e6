/*
 * Server-sent list of domains and link paths, nested three levels deep.
 */
package com.garraro.freevpn.secure.model

data class Api(val domain: List<String>, val path: ApiPath)

data class ApiPath(val link: ApiLink)

data class ApiLink(val customer: String, val help: String)
