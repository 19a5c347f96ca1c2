/*
 * Every call makes a new ContentApi, all sharing the one HttpClient given here.
 */
package client

import app.api.ContentApi
import network.HttpClient

class ApiFactory(private val httpClient: HttpClient) {
    fun createContentApi() = ContentApi(httpClient)
}
