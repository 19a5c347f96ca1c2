/*
 * Wraps the widget-articles call in a Result: Success carries the decoded list, and any Exception,
 * whether an HTTP status, I/O or decoding failure, becomes Failure.
 */
package domain

import app.api.ContentApi
import model.Article

/** Fetches the articles of one widget. */
class GetWidgetArticlesUseCase(private val contentApi: ContentApi) {

    sealed class Result {
        data class Success(val articles: List<Article>) : Result()
        object Failure : Result()
    }

    suspend fun execute(widgetId: Long): Result = try {
        Result.Success(contentApi.widgetArticles(widgetId))
    } catch (e: Exception) {
        Result.Failure
    }
}
