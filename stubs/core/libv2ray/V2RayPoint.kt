/*
 * Stand-in for the V2Ray core library (libv2ray), outside code that cannot be had here. It has only
 * the members the VPN service calls: it reads the config it is given, takes the first outbound
 * server from it and reports running or stopped. It moves no traffic.
 */
package libv2ray

import org.json.JSONObject

class V2RayPoint {
    var configureFileContent: String = ""
    var isRunning = false
        private set

    /** "address:port" of the server the config points at, once running. */
    var domainName = ""
        private set

    fun runLoop() {
        val outbound = JSONObject(configureFileContent).getJSONArray("outbounds").getJSONObject(0)
        val server = outbound.getJSONObject("settings").getJSONArray("vnext").getJSONObject(0)
        domainName = server.getString("address") + ":" + server.getInt("port")
        isRunning = true
    }

    fun stopLoop() {
        isRunning = false
    }
}
