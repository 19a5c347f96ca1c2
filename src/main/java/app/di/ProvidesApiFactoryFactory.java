/*
 * Supplies an ApiFactory built from an HttpClient by AppModule.Companion; the component calls the
 * static method directly, while get() first pulls a client from its provider. A null result throws
 * NullPointerException.
 */
package app.di;

import client.ApiFactory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import network.HttpClient;

public final class ProvidesApiFactoryFactory implements Provider<ApiFactory> {
    private final Provider<HttpClient> httpClientProvider;

    public ProvidesApiFactoryFactory(Provider<HttpClient> httpClientProvider) {
        this.httpClientProvider = httpClientProvider;
    }

    @Override
    public ApiFactory get() {
        return provideApiFactory(httpClientProvider.get());
    }

    public static ApiFactory provideApiFactory(HttpClient httpClient) {
        return Preconditions.checkNotNullFromProvides(AppModule.Companion.provideApiFactory(httpClient));
    }
}
