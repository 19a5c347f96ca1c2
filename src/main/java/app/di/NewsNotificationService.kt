/*
 * Fetches the notification list anew each time the flow is collected and emits the items one by
 * one; any exception while fetching or decoding gives an empty list, so collectors get no items
 * instead of an error.
 */
package app.di

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.Serializable
import network.HttpClient
import network.contentJson

/** The news notifications of the content server; a failed fetch gives none. */
class NewsNotificationService(private val httpClient: HttpClient) {

    @Serializable
    data class NewsNotification(val title: String, val url: String)

    val notifications: Flow<NewsNotification> = flow {
        val fetched = try {
            contentJson.decodeFromString<List<NewsNotification>>(httpClient.get("notifications"))
        } catch (e: Exception) {
            emptyList()
        }
        /**
         * Emitting outside the try keeps an exception thrown by the collector from being swallowed
         * as a failed fetch.
         */
        fetched.forEach { emit(it) }
    }
}
