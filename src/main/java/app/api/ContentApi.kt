/*
 * Wraps two content-server reads: each fetches its path through the shared HttpClient and decodes
 * the JSON body with contentJson, so HTTP and decoding errors reach the caller.
 */
package app.api

import model.Article
import network.HttpClient
import network.contentJson

/** The content server's calls that the use cases make. */
class ContentApi(private val httpClient: HttpClient) {

    suspend fun whitelistedUrls(): List<String> =
        contentJson.decodeFromString(httpClient.get("whitelist"))

    suspend fun widgetArticles(widgetId: Long): List<Article> =
        contentJson.decodeFromString(httpClient.get("widgets/$widgetId/articles"))
}
