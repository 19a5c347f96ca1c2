// Stand-in for the site's content server: a small HTTP server on the JDK that answers the app's
// calls (whitelist, widgets/<id>/articles, notifications) from a JSON data file, read anew on
// every request. Run: see the README.
package contentserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class ContentServer(private val dataFile: File, port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val data = Json.parseToJsonElement(dataFile.readText()).jsonObject
        val path = exchange.requestURI.path.trim('/').split('/')
        val body: ByteArray? = when {
            path == listOf("whitelist") -> data["whitelist"]?.toString()?.toByteArray()
            path == listOf("notifications") -> data["notifications"]?.toString()?.toByteArray()
            path.size == 3 && path[0] == "widgets" && path[2] == "articles" ->
                widgetArticles(data, path[1])?.toString()?.toByteArray()
            path.size == 2 && path[0] == "media" -> File(dataFile.parentFile, "media.png").takeIf { it.isFile }?.readBytes()
            else -> null
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1)
            return
        }
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.write(body)
    }

    // The articles listed for the widget id, in order, with media paths made absolute on this server.
    private fun widgetArticles(data: JsonObject, widgetId: String) = data["articles"]?.jsonArray?.let { articles ->
        JsonArray(articles.map { it.jsonObject }
            .filter { article -> article["widgets"]?.jsonArray.orEmpty().any { it.jsonPrimitive.content == widgetId } }
            .map { article ->
                val image = article["imageUrl"]?.jsonPrimitive?.contentOrNull
                if (image != null && image.startsWith("/")) JsonObject(article + ("imageUrl" to JsonPrimitive(url + image.drop(1)))) else article
            })
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val server = ContentServer(File(args.getOrElse(0) { "stubs/host/contentserver/content.json" }), args.getOrElse(1) { "8088" }.toInt()).start()
            println("Content server on ${server.url}")
        }
    }
}
