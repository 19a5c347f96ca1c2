/*
 * Fetches the whitelist and keeps each URL's host, dropping entries with none, such as a bare
 * path; a URL on host h with path /news yields h, and any exception gives Failure.
 */
package domain

import android.net.Uri
import app.api.ContentApi
import network.HttpClient

/** Fetches the whitelisted URLs and gives their hosts. */
class WhitelistedUrlsUseCase(private val contentApi: ContentApi, httpClient: HttpClient) {

    sealed class Result {
        data class Success(val urls: List<String>) : Result()
        object Failure : Result()
    }

    suspend fun execute(): Result = try {
        Result.Success(contentApi.whitelistedUrls().mapNotNull { Uri.parse(it).host })
    } catch (e: Exception) {
        Result.Failure
    }
}
