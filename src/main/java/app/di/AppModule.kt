/*
 * Builds the network chain in order: an HttpClient whose base URL is read from the system property
 * when called, so tests set it first, then an ApiFactory over that client, then its ContentApi.
 */
package app.di

import app.api.ContentApi
import client.ApiFactory
import network.HttpClient

class AppModule {
    companion object {
        // The content server's base URL, set with this system property.
        const val CONTENT_SERVER_PROPERTY = "content.server.url"

        fun provideHttpClient() =
            HttpClient(System.getProperty(CONTENT_SERVER_PROPERTY, "https://api.newspaper.example/"))

        fun provideApiFactory(httpClient: HttpClient) = ApiFactory(httpClient)

        fun provideContentApi(apiFactory: ApiFactory) = apiFactory.createContentApi()
    }
}
