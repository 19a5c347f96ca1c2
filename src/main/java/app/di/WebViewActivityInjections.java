package app.di;

import domain.WhitelistedUrlsUseCase;

import com.zenlaria.zenlaria.WebViewActivity;

/**
 * Field setters used during member injection; each one overwrites whatever value the field already
 * held.
 */
public final class WebViewActivityInjections {

    public static void setWebViewStore(final WebViewActivity object, final WhitelistedUrlsUseCase store) {
        object.getWhitelistedUrlsUseCase = store;
    }

    public static void setWebViewConfig(final WebViewActivity object, final NewsNotificationService config) {
        object.newsNotificationService = config;
    }
}
