/*
 * Supplies a ContentApi built from an ApiFactory by AppModule.Companion; the component calls the
 * static method directly, while get() first pulls a factory from its provider. A null result
 * throws NullPointerException.
 */
package app.di;

import app.api.ContentApi;

import client.ApiFactory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvidesContentApiFactory implements Provider<ContentApi> {
    private final Provider<ApiFactory> apiFactoryProvider;

    public ProvidesContentApiFactory(Provider<ApiFactory> apiFactoryProvider) {
        this.apiFactoryProvider = apiFactoryProvider;
    }

    @Override
    public ContentApi get() {
        return provideContentApi(apiFactoryProvider.get());
    }

    public static ContentApi provideContentApi(ApiFactory apiFactory) {
        return Preconditions.checkNotNullFromProvides(AppModule.Companion.provideContentApi(apiFactory));
    }
}
