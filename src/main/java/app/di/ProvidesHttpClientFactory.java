/*
 * Supplies the HttpClient from AppModule.Companion with no inputs; both get() and the static
 * method throw NullPointerException on a null result.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import network.HttpClient;

public final class ProvidesHttpClientFactory implements Provider<HttpClient> {
    @Override
    public HttpClient get() {
        return provideHttpClient();
    }

    public static HttpClient provideHttpClient() {
        return Preconditions.checkNotNullFromProvides(AppModule.Companion.provideHttpClient());
    }
}
