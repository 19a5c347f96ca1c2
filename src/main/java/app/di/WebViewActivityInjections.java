/*
 * Static setters that write injected dependencies straight into WebViewActivity's fields;
 * ActivityComponentImpl calls both, notification service first, and each call overwrites the
 * field.
 */
package app.di;

import domain.WhitelistedUrlsUseCase;

import com.zenlaria.zenlaria.WebViewActivity;

public final class WebViewActivityInjections {

    public static void injectGetWhitelistedUrlsUseCase(final WebViewActivity object, final WhitelistedUrlsUseCase getWhitelistedUrlsUseCase) {
        object.getWhitelistedUrlsUseCase = getWhitelistedUrlsUseCase;
    }

    public static void injectNewsNotificationService(final WebViewActivity object, final NewsNotificationService newsNotificationService) {
        object.newsNotificationService = newsNotificationService;
    }
}
