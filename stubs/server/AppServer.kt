/*
 * Stand-in for the app's own server (default host api.example, which can't be had here) and for the
 * two WeChat steps of the login (the code behind /api/weixinapi/gettokenbycode and WeChat's
 * /sns/userinfo, whose host LoginCallback reads from the pref TAG_WX_API_HOST) and for the config
 * file host (config.example, read from the pref TAG_CONFIG_HOST).
 * A small HTTP server on a loopback port (JDK com.sun.net.httpserver + Gson) answering the
 * endpoints of com.gb.jalrotor.net.Server from its own in-memory state: registered devices, a
 * version table with the update files it serves (Content-Length, Range, MD5), channels, activation
 * codes (each usable once) granting VIP days, WeChat users with Bearer tokens, uploaded items,
 * orders (a billing stand-in: never paid unless markPaid is called) and its config; it also serves the
 * app's two web pages, /pay/ (a button per VIP plan calling the page bridge's pay(vipId)) and /feedback/
 * (a plain form whose posts it keeps).
 * Use: val base = AppServer(activationCodes = mapOf("CODE1" to 30)).start(); put base in the
 * pref DATA/TAG_DOMAIN; stop() when done.
 */
package appserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.UUID

/** An update of the version table; [file] is served at [path]. */
class AppVersion(
    val v: Int,
    val file: ByteArray,
    val desc: String? = null,
    val isForce: Int = 0,
    val pkg: String = "com.gb.jalrotor"
) {
    val path = "/download/$pkg-$v.apk"
    val md5 = md5Hex(file)
}

/** A seller channel as fetchchannel answers it; [channel_conf] is JSON text (keys s, shop, onlinePay). */
class Channel(
    val id: Int,
    val channel: String,
    val channelName: String,
    val wechat: String,
    val channel_conf: String,
    val channelContact: String = "",
    val phone: String = "",
    val createTime: String = "",
    val updateTime: String = ""
)

fun md5Hex(bytes: ByteArray): String =
    MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

class AppServer(
    /** activation code -> VIP days; none exist unless given here */
    activationCodes: Map<String, Int> = emptyMap(),
    private val versions: List<AppVersion> = emptyList(),
    channels: List<Channel> = listOf(Channel(1, "official", "官方", "g_ggggg-gg", "{\"onlinePay\":1}")),
    /** createOrder vipid -> VIP days granted once the order is paid */
    private val vipPlans: Map<Int, Int> = mapOf(1 to 30, 2 to 365),
    /** fetchConfig's answer; "domain" is always this server's base URL */
    private val config: Map<String, Any> = mapOf("2D" to 1, "3D" to 1, "shopName" to "购买实体罗盘"),
    /** milliseconds now; a test may move it on to let VIP time run out */
    private val clock: () -> Long = System::currentTimeMillis
) {
    private class User(val uid: String, val openid: String, var profile: JsonObject) {
        var vipUntil = 0L // epoch seconds, 0 = never VIP
        var items: JsonArray? = null
    }

    private class WxProfile(val openid: String, var nickname: String, val unionid: String)
    private class WxToken(val openid: String, val expires: Long)
    private class Order(val uid: String, val days: Int, var paid: Boolean = false)
    private class ApiError(val status: Int, val code: Int, message: String) : Exception(message)

    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val codes = HashMap(activationCodes)
    private val channels = channels.associateBy { it.channel }
    private val devices = LinkedHashMap<String, JsonObject>()
    private val users = HashMap<String, User>()
    private val tokens = HashMap<String, String>() // Bearer token -> uid
    private val wxProfiles = HashMap<String, WxProfile>()
    private val wxCodes = HashMap<String, String>() // WeChat auth code -> openid
    private val wxTokens = HashMap<String, WxToken>()
    private val orders = HashMap<String, Order>()
    private val feedback = ArrayList<String>()
    private var nextUid = 10001
    private var http: HttpServer? = null
    var baseUrl = ""
        private set

    /** Starts on 127.0.0.1 (port 0 = any free port) and returns the base URL, e.g. http://127.0.0.1:40123 */
    fun start(port: Int = 0): String {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        server.createContext("/") { handle(it) }
        server.start()
        http = server
        baseUrl = "http://127.0.0.1:${server.address.port}"
        return baseUrl
    }

    fun stop() {
        http?.stop(0)
        http = null
    }

    /** What the WeChat app does after the user agrees: a one-time auth code for that WeChat user. */
    @Synchronized
    fun issueWeChatCode(openid: String, nickname: String): String {
        wxProfiles.getOrPut(openid) { WxProfile(openid, nickname, "union-$openid") }.nickname = nickname
        return newId().also { wxCodes[it] = openid }
    }

    /** The payment provider's notice that the order (the prepayid createOrder gave) was paid. */
    @Synchronized
    fun markPaid(orderId: String) {
        val order = orders[orderId] ?: throw IllegalArgumentException("no order $orderId")
        if (!order.paid) {
            order.paid = true
            users[order.uid]?.let { grant(it, order.days) }
        }
    }

    /** prepayid -> paid, for each order createOrder made */
    @Synchronized
    fun orders(): Map<String, Boolean> = orders.mapValues { it.value.paid }

    @Synchronized
    fun devices(): List<JsonObject> = devices.values.toList()

    @Synchronized
    fun hasUser(uid: String) = users.containsKey(uid)

    @Synchronized
    fun uploadedItems(uid: String): JsonArray? = users[uid]?.items

    private fun now() = clock() / 1000

    private fun newId() = UUID.randomUUID().toString().replace("-", "")

    private fun secondsLeft(user: User?) = if (user == null || user.vipUntil == 0L) 0L else user.vipUntil - now()

    private fun grant(user: User, days: Int) {
        user.vipUntil = maxOf(user.vipUntil, now()) + days * 86400L
    }

    private fun initData(user: User?, ic: Int = 0) =
        mapOf("ic" to ic, "lt" to secondsLeft(user).toInt(), "tk" to "", "vi" to if (secondsLeft(user) > 0) 1 else 0)

    private fun bearer(ex: HttpExchange) =
        ex.requestHeaders.getFirst("Authorization")?.takeIf { it.startsWith("Bearer ") }?.substring(7)

    private fun user(ex: HttpExchange): User =
        bearer(ex)?.let { tokens[it] }?.let { users[it] } ?: throw ApiError(401, 401, "unauthorized")

    private fun fail(code: Int, message: String): Nothing = throw ApiError(200, code, message)

    private fun JsonObject.str(key: String) = get(key)?.takeIf { it.isJsonPrimitive }?.asString ?: ""

    private fun handle(ex: HttpExchange) {
        try {
            try {
                val path = ex.requestURI.path
                val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
                // --- asset host (compass-face images, banner; added by the charge helper): any .png path ---
                if (path.endsWith(".png")) return serveFile(ex, png(path))
                if (path == "/pay/" || path == "/feedback/") return synchronized(this) { servePage(ex, path, body) }
                val version = versions.find { it.path == path }
                if (version != null) return serveFile(ex, version.file)
                val query = (ex.requestURI.rawQuery ?: "").split("&").filter { "=" in it }.associate {
                    it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
                }
                val reply = synchronized(this) { route(ex, path, query, body) }
                send(ex, 200, reply)
            } catch (e: ApiError) {
                send(ex, e.status, mapOf("code" to e.code, "message" to e.message))
            } catch (e: Exception) {
                send(ex, 500, mapOf("code" to 500, "message" to e.toString()))
            }
        } finally {
            ex.close()
        }
    }

    /** Answers {code:0, message:"", data} (WeChat's own /sns/userinfo answers its raw JSON). */
    private fun route(ex: HttpExchange, path: String, query: Map<String, String>, body: String): Any {
        val json = { JsonParser.parseString(body).asJsonObject }
        val data: Any = when (path) {
            "/api/sys/init" -> {
                val device = json()
                devices[listOf("pkg", "aid", "ii", "ds", "dm", "db").joinToString("|") { device.str(it) }] = device
                val token = bearer(ex)
                val user = token?.let { tokens[it] }?.let { users[it] }
                // ic 2: the token the app still holds is no longer valid here
                initData(user, if (token != null && user == null) 2 else 0)
            }
            "/api/appv/fetchVersion" -> {
                val req = json()
                val v = versions.filter { it.pkg == req.str("pkg") && it.v > req.get("code").asInt }.maxByOrNull { it.v }
                if (v == null) emptyMap<String, Any>() else mapOf(
                    "md5" to v.md5, "url" to baseUrl + v.path, "v" to v.v, "desc" to v.desc,
                    "size" to (v.file.size + (1 shl 20) - 1) / (1 shl 20), "isForce" to v.isForce
                )
            }
            "/api/channel/fetchchannel" -> channels[json().str("channel")] ?: fail(1, "渠道不存在")
            "/api/compass/active" -> {
                val user = user(ex)
                val days = codes.remove(json().str("code")) ?: fail(1, "兑换码无效或已被使用")
                grant(user, days)
                initData(user)
            }
            "/api/compass/wxlogin" -> {
                val req = json()
                val openid = req.str("openid")
                if (!wxProfiles.containsKey(openid)) fail(1, "微信授权无效")
                val user = users.values.find { it.openid == openid }
                    ?: User((nextUid++).toString(), openid, req).also { users[it.uid] = it }
                user.profile = req
                val token = newId()
                tokens[token] = user.uid
                mapOf("uid" to user.uid, "t" to token)
            }
            "/api/compass/logoff" -> {
                val user = user(ex)
                users.remove(user.uid)
                tokens.values.removeAll { it == user.uid }
                initData(null)
            }
            "/api/compass/login_u" -> {
                val user = user(ex)
                user.items = JsonParser.parseString(body).asJsonArray
                initData(user)
            }
            "/api/compass/getuserinfo" -> {
                val user = user(ex)
                val left = secondsLeft(user)
                mapOf("vi" to if (left > 0) 1 else 0, "lt" to left, "st" to now(), "localT" to 0)
            }
            "/api/pay/createOrder" -> {
                val user = user(ex)
                val req = json()
                val days = vipPlans[req.get("vipid")?.asInt] ?: fail(1, "套餐不存在")
                val orderId = newId()
                orders[orderId] = Order(user.uid, days)
                val order = sortedMapOf(
                    "appid" to req.str("appid"), "noncestr" to newId(), "package" to "Sign=WXPay",
                    "partnerid" to "stand-in-merchant", "prepayid" to orderId, "timestamp" to now().toString()
                )
                val sign = md5Hex(order.entries.joinToString("&").toByteArray()).uppercase()
                mapOf(
                    "wxappid" to order["appid"], "noncestr" to order["noncestr"], "timestamp" to order["timestamp"],
                    "sign" to sign, "partnerid" to order["partnerid"], "prepayid" to orderId, "package" to order["package"]
                )
            }
            "/api/weixinapi/gettokenbycode" -> {
                val openid = wxCodes.remove(query["code"]) ?: fail(40029, "invalid code")
                val accessToken = newId()
                wxTokens[accessToken] = WxToken(openid, now() + 7200)
                mapOf(
                    "access_token" to accessToken, "expires_in" to 7200, "refresh_token" to newId(),
                    "openid" to openid, "scope" to "snsapi_userinfo", "unionid" to wxProfiles[openid]!!.unionid
                )
            }
            "/sns/userinfo" -> {
                val token = wxTokens[query["access_token"]]
                if (token == null || token.openid != query["openid"] || token.expires < now()) {
                    return mapOf("errcode" to 40001, "errmsg" to "invalid credential, access_token is invalid or not latest")
                }
                val p = wxProfiles[token.openid]!!
                return mapOf(
                    "openid" to p.openid, "nickname" to p.nickname, "sex" to 0, "province" to "", "city" to "",
                    "country" to "", "headimgurl" to "", "privilege" to emptyList<String>(), "unionid" to p.unionid
                )
            }
            "/api/compass/fetchConfig" -> gson.toJson(config + ("domain" to baseUrl))
            // the config file the app reads first (its host: the pref TAG_CONFIG_HOST), as plain JSON
            "/config.json", "/xjlp.json" -> return config + ("domain" to baseUrl)
            else -> throw ApiError(404, 404, "no such path $path")
        }
        return mapOf("code" to 0, "message" to "", "data" to data)
    }

    // --- asset host (added by the charge helper) ---
    /** A small PNG of one colour picked from [name]: what the asset host's images stand for. */
    private fun png(name: String): ByteArray {
        val img = java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 16) for (y in 0 until 16) img.setRGB(x, y, name.hashCode() and 0xFFFFFF)
        return java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(img, "png", it) }.toByteArray()
    }

    /** The web pages the app opens in its WebActivity screens. */
    private fun servePage(ex: HttpExchange, path: String, body: String) {
        val content = if (path == "/pay/") {
            vipPlans.entries.joinToString("") { "<p><button onclick=\"android.pay(${it.key})\">${it.value}天会员</button></p>" }
        } else if (ex.requestMethod == "POST") {
            feedback += URLDecoder.decode(body.substringAfter("content="), "UTF-8")
            "<p>感谢您的反馈</p>"
        } else {
            "<form method=\"post\"><textarea name=\"content\"></textarea><button>提交</button></form>"
        }
        val bytes = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>$content</body></html>".toByteArray()
        ex.responseHeaders.set("Content-Type", "text/html; charset=utf-8")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    /** The whole file, or from a `Range: bytes=N-` / `bytes=N-M` offset with 206. */
    private fun serveFile(ex: HttpExchange, file: ByteArray) {
        val range = Regex("bytes=(\\d+)-(\\d*)").matchEntire(ex.requestHeaders.getFirst("Range")?.trim() ?: "")
        ex.responseHeaders.add("Accept-Ranges", "bytes")
        if (range == null) {
            ex.sendResponseHeaders(200, file.size.toLong())
            ex.responseBody.write(file)
            return
        }
        val start = range.groupValues[1].toLong()
        val end = minOf(range.groupValues[2].toLongOrNull() ?: Long.MAX_VALUE, file.size - 1L)
        if (start >= file.size || end < start) {
            ex.responseHeaders.add("Content-Range", "bytes */${file.size}")
            ex.sendResponseHeaders(416, -1)
            return
        }
        ex.responseHeaders.add("Content-Range", "bytes $start-$end/${file.size}")
        ex.sendResponseHeaders(206, end - start + 1)
        ex.responseBody.write(file, start.toInt(), (end - start + 1).toInt())
    }

    private fun send(ex: HttpExchange, status: Int, reply: Any) {
        val bytes = gson.toJson(reply).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }
}
