/*
 * Connection config text plus a test server and ids to skip.
 */
package com.garraro.freevpn.secure.model

data class ConnectConfig(val type: String?, val config: String, val test: TestServer, val ignore_server_ids: String?)

data class TestServer(val server_ip: String?, val server_port: Int)
