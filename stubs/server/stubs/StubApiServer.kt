/*
 * Stand-in for the app's own API server, which cannot be had here. It runs on okhttp's
 * MockWebServer at 127.0.0.1 with a free port, decrypts each request and encrypts each answer as
 * the app's interceptors expect, keeps users, tokens, rewards and orders in memory, and reads its
 * lines, packages, pay methods, promotions, language texts and settings from stubs/data. Orders stay
 * unpaid: it is also the billing stand-in, and only a test's own call to pay() pays one.
 */
package stubs

import com.garraro.freevpn.secure.service.network.DecryptInterceptor
import com.garraro.freevpn.secure.service.network.EncryptInterceptor
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

class StubApiServer : Dispatcher() {
    class Account(val id: Int, val name: String, var password: String, val type: String, var vipUntil: Long) {
        var received = "0"
    }

    class Order(val no: String, val account: Account, val goods: JsonObject) {
        var paid = false
    }

    private class Failure(message: String) : Exception(message)

    private val gson = Gson()
    val server = MockWebServer()
    private val ids = AtomicInteger()
    val settings = data("settings.json").asJsonObject
    private val lines = data("lines.json").asJsonArray.map { it.asJsonObject }
    val accounts = ConcurrentHashMap<String, Account>()
    val orders = ConcurrentHashMap<String, Order>()
    private val tokens = ConcurrentHashMap<String, Account>()

    /** One listening socket per line server: the test servers the app probes before connecting. */
    val nodes = lines.flatMap { it["servers"].asJsonArray.map { id -> id.asString } }
        .associateWith { ServerSocket(0, 50, InetAddress.getLoopbackAddress()) }

    private val langZip = zipLanguages()
    private val langMd5 = MessageDigest.getInstance("MD5").digest(langZip).joinToString("") { "%02x".format(it) }

    val url: String get() = server.url("/").toString()

    fun start(): StubApiServer {
        server.dispatcher = this
        server.start(InetAddress.getLoopbackAddress(), 0)
        return this
    }

    fun stop() {
        server.shutdown()
        nodes.values.forEach { it.close() }
    }

    /** The billing side: marks an order paid and adds its days to the buyer. */
    fun pay(orderNo: String) {
        val order = orders.getValue(orderNo)
        order.paid = true
        val account = order.account
        account.vipUntil = maxOf(account.vipUntil, now()) + order.goods["days"].asLong * 86400
    }

    private fun data(name: String) = JsonParser.parseString(
        StubApiServer::class.java.getResource("/stubs/$name")!!.readText())

    private fun now() = System.currentTimeMillis() / 1000

    private fun zipLanguages(): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            val names = listOf("config") + data("lang/config.json").asJsonArray.map { it.asJsonObject["code"].asString }
            for (name in names) {
                zip.putNextEntry(ZipEntry("$name.json"))
                zip.write(data("lang/$name.json").toString().toByteArray())
                zip.closeEntry()
            }
        }
        return out.toByteArray()
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath
        return when {
            path == "/files/lang.zip" -> MockResponse().setBody(Buffer().write(langZip))
            path == "/files/app.apk" -> MockResponse().setBody("apk ${settings["latest_version"].asString}")
            path.startsWith("/page/") -> MockResponse().setHeader("Content-Type", "text/html")
                .setBody(page(path.removePrefix("/page/"), request.requestUrl!!.query))
            path.startsWith("/api/") -> {
                val body = JsonParser.parseString(String(DecryptInterceptor.decrypt(request.body.readUtf8()))).asJsonObject
                val answer = try {
                    mapOf("code" to 0, "message" to "ok", "data" to handle(path.removePrefix("/api/"), body))
                } catch (e: Failure) {
                    mapOf("code" to 1, "message" to e.message)
                }
                MockResponse().setBody(EncryptInterceptor.encrypt(gson.toJson(answer).toByteArray()))
            }
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun page(name: String, query: String?): String {
        val text = if (name == "pay") {
            val order = orders[query?.substringAfter("order_no=")] ?: throw IllegalArgumentException("no order")
            "${order.goods["name"].asString}: ${order.goods["money"].asString}, ${if (order.paid) "paid" else "waiting for payment"}"
        } else {
            "$name ${query ?: ""}"
        }
        return "<html><body><h1>$text</h1></body></html>"
    }

    private fun JsonObject.str(key: String) = get(key)?.takeIf { !it.isJsonNull }?.asString ?: ""

    private fun account(body: JsonObject) = tokens[body.str("token")] ?: throw Failure("Please log in again")

    private fun newAccount(name: String, password: String, type: String): Map<String, Any?> {
        val account = Account(ids.incrementAndGet(), name, password, type, now() + settings["trial_seconds"].asLong)
        accounts[name] = account
        return user(account, issue(account))
    }

    private fun issue(account: Account): String {
        val token = UUID.randomUUID().toString()
        tokens[token] = account
        return token
    }

    private fun user(account: Account, token: String?) = mapOf(
        "username" to account.name,
        "vip_time_" to SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(account.vipUntil * 1000)),
        "usertype" to account.type,
        "received" to account.received,
        "left_time" to maxOf(0, account.vipUntil - now()),
        "token" to token,
        "user" to account.id.toString(),
    )

    private fun handle(call: String, body: JsonObject): Any? = when (call) {
        "apiList" -> mapOf("domain" to listOf(url),
            "path" to mapOf("link" to mapOf("customer" to url + "page/customer", "help" to url + "page/help")))
        "langPackage" -> mapOf("zip" to url + "files/lang.zip", "md5" to langMd5)
        "upgrade" -> {
            val latest = settings["latest_version"].asString
            val newer = compareVersions(latest, body.str("version")) > 0
            mapOf("up" to if (newer) 1 else 0, "force" to settings["force"].asString,
                "summary" to "$latest: ${settings["summary"].asString}", "down_load_url" to url + "files/app.apk")
        }
        "login" -> when {
            body.str("token").isNotEmpty() -> account(body).let { user(it, body.str("token")) }
            body.str("username").isEmpty() && body.str("password").isEmpty() ->
                newAccount("guest" + ids.incrementAndGet(), "", "0")
            else -> accounts[body.str("username")]?.takeIf { it.password == body.str("password") }
                ?.let { user(it, issue(it)) } ?: throw Failure("Wrong username or password")
        }
        "register" -> {
            val name = body.str("username")
            if (name.isEmpty() || body.str("password").length < 6) throw Failure("Invalid username or password")
            if (accounts.containsKey(name)) throw Failure("The username is taken")
            newAccount(name, body.str("password"), "1")
        }
        "userInfo" -> user(account(body), body.str("token"))
        "receive" -> {
            val account = account(body)
            if (account.received == "1") throw Failure("The reward was already received")
            account.received = "1"
            account.vipUntil = maxOf(account.vipUntil, now()) + settings["reward_seconds"].asLong
            user(account, body.str("token"))
        }
        "changePassword" -> {
            val account = account(body)
            if (account.password != body.str("old_password")) throw Failure("The old password is wrong")
            if (body.str("new_password").length < 6) throw Failure("Invalid password")
            account.password = body.str("new_password")
            user(account, body.str("token"))
        }
        "lineList" -> lines.map { line -> line.entrySet().filter { it.key != "servers" }.associate { it.key to it.value.asString } }
        "promotion" -> mapOf("marquee" to data("promotions.json").asJsonArray.map { it.asJsonObject }.map {
            mapOf("text" to it.str("text"), "url" to it.str("page").takeIf { p -> p.isNotEmpty() }?.let { p -> url + "page/" + p })
        })
        "connectInfo" -> connectInfo(body)
        "payType" -> account(body).let { mapOf("list" to data("pay_methods.json")) }
        "package" -> account(body).let { data("goods.json") }
        "orderCreate" -> {
            val account = account(body)
            val goods = data("goods.json").asJsonArray.map { it.asJsonObject }.find { it.str("id") == body.str("goods_id") }
                ?: throw Failure("No such package")
            val method = data("pay_methods.json").asJsonArray.map { it.asJsonObject }.find { it.str("id") == body.str("pay_id") }
                ?: throw Failure("No such payment method")
            val order = Order("N" + ids.incrementAndGet(), account, goods)
            orders[order.no] = order
            // Only a web payment has a page to open
            val page = if (method.str("call_type") == "webview") url + "page/pay?order_no=" + order.no else null
            mapOf("order_no" to order.no, "param" to mapOf("url" to page))
        }
        "orderCheck" -> {
            val account = account(body)
            val order = orders[body.str("order_no")]?.takeIf { it.account === account } ?: throw Failure("No such order")
            if (!order.paid) throw Failure("The order is not paid yet")
            mapOf("userInfo" to user(account, body.str("token")))
        }
        else -> throw Failure("Unknown call $call")
    }

    /** A config for the line's first server not in the ignore list, which the answer extends. */
    private fun connectInfo(body: JsonObject): Map<String, Any?> {
        val account = account(body)
        val line = lines.find { it.str("id") == body.str("id") } ?: throw Failure("No such line")
        if (account.vipUntil <= now()) {
            return mapOf("type" to "1", "config" to "", "test" to mapOf("server_ip" to null, "server_port" to 0))
        }
        val ignored = body.str("ignore_server_ids").split(",").filter { it.isNotEmpty() }
        val server = line["servers"].asJsonArray.map { it.asString }.firstOrNull { it !in ignored }
            ?: throw Failure("No server of this line is available")
        val port = nodes.getValue(server).localPort
        val routing = if (body.str("mode") == "0") "global" else "rule"
        val config = mapOf(
            "inbounds" to listOf(mapOf("protocol" to "socks", "port" to 10808)),
            "outbounds" to listOf(mapOf("protocol" to "vmess", "tag" to "line${line.str("id")}-$server",
                "settings" to mapOf("vnext" to listOf(mapOf("address" to "127.0.0.1", "port" to port,
                    "users" to listOf(mapOf("id" to body.str("token")))))))),
            "routing" to mapOf("domainStrategy" to if (routing == "rule") "IPIfNonMatch" else "AsIs", "mode" to routing),
        )
        return mapOf("config" to gson.toJson(config), "test" to mapOf("server_ip" to "127.0.0.1", "server_port" to port),
            "ignore_server_ids" to (ignored + server).joinToString(","))
    }

    private fun compareVersions(a: String, b: String): Int {
        val x = a.split(".").map { it.toIntOrNull() ?: 0 }
        val y = b.split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val c = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }
}
