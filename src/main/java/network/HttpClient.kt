/*
 * Reads a server path as text on the IO dispatcher: only status 200 returns a body, other statuses
 * throw IOException, and the connection is disconnected either way; contentJson skips unknown
 * keys.
 */
package network

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

// JSON format of the content server's answers.
val contentJson = Json { ignoreUnknownKeys = true }

/** Fetches paths of the content server whose base URL it is given. */
class HttpClient(val baseUrl: String) {

    suspend fun get(path: String): String = withContext(Dispatchers.IO) {
        // trimEnd drops trailing slashes from the base, so a base ending in "/" plus "whitelist"
        // still joins with a single slash.
        val connection = URL(baseUrl.trimEnd('/') + "/" + path).openConnection() as HttpURLConnection
        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("HTTP ${connection.responseCode} for $path")
            }
            connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }
}
